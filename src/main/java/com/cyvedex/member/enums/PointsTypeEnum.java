/*
 * Points flow directions, each exposing a lowercase string through value().
 */
package com.cyvedex.member.enums;

public enum PointsTypeEnum {
	INCOME("income"), // 收入
	DEDUCT("deduct"); // 扣减

	private String value;

	PointsTypeEnum(String value) {
		this.value = value;
	}

	public String value() {
		return this.value;
	}
}
