/*
 * Order kinds; value() returns each constant's int, 1 for the only constant.
 */
package com.cyvedex.base.enums;

public enum OrderTypeEnum {
	COURSE(1); // 课程报名

	private int value;

	OrderTypeEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
}
