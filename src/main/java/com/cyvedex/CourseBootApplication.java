package com.cyvedex;

public class CourseBootApplication {
	public static void main(String[] args) {
    }
}
