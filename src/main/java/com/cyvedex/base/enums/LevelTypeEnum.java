/*
 * Two level kinds, each mapped by getIndex to a fixed Integer: 1 and 2.
 */
package com.cyvedex.base.enums;

public enum LevelTypeEnum {
	STUDY(1), // 学习值
	INFLUENCE(2); // 影响力

	private Integer index;

	LevelTypeEnum(Integer index) {
		this.index = index;
	}

	public Integer getIndex() {
		return this.index;
	}
}
