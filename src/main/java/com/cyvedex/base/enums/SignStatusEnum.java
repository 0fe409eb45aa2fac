/*
 * Four sign statuses numbered 1 to 4 in declaration order, read through getIndex.
 */
package com.cyvedex.base.enums;

public enum SignStatusEnum {
	NOT_AUDIT(1), // 待审核
	NOT_PAY(2), // 待支付
	SIGN(3), // 已报名
	CANCEL(4); // 已取消

	private Integer index;

	SignStatusEnum(Integer index) {
		this.index = index;
	}

	public Integer getIndex() {
		return this.index;
	}
}
