/*
 * Two course ordering modes numbered 1 and 2, read via getIndex.
 */
package com.cyvedex.course.enums;

public enum CourseOrderTypeEnum {
	SORT(1), // 按排序值
	CREATE_TIME(2); // 按创建时间

	private Integer index;

	CourseOrderTypeEnum(Integer index) {
		this.index = index;
	}

	public Integer getIndex() {
		return this.index;
	}
}
