/*
 * Source kinds numbered 1 and 2, each Integer read through getIndex.
 */
package com.cyvedex.base.enums;

public enum SourceTypeEnum {
	COURSE(1), // 课程
	ACTIVITY(2); // 活动

	private Integer index;

	SourceTypeEnum(Integer index) {
		this.index = index;
	}

	public Integer getIndex() {
		return this.index;
	}
}
