/*
 * Business reasons for a points flow, each with the snake_case string that value() returns.
 */
package com.cyvedex.member.enums;

public enum PointsBusinessTypeEnum {
	COURSE_SIGN("course_sign"), // 课程报名
	SHARE_COURSE("share_course"), // 分享课程
	INVITE_COURSE_SIGN("invite_course_sign"); // 邀请报名课程

	private String value;

	PointsBusinessTypeEnum(String value) {
		this.value = value;
	}

	public String value() {
		return this.value;
	}
}
