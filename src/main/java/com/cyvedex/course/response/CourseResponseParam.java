/*
 * Serializable response bean pairing an id and member id with a Course and a sign-in point count.
 */
package com.cyvedex.course.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.course.domain.Course;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Null fields are left out of the JSON, but signPoint starts at 0 and so is written unless set to
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class CourseResponseParam implements Serializable{

	private static final long serialVersionUID = -4000990354541300124L;

	private String id;
	
	private String memberId;
	
	private Course course;
	
	/**
	 * 签到积分
	 */
	private Integer signPoint = 0;
	
}
