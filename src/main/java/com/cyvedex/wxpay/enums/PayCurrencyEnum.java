/*
 * Integer currency codes: value() gives 1 for CNY and 2 for TKT.
 */
package com.cyvedex.wxpay.enums;

public enum PayCurrencyEnum {
	CNY(1), // 人民币
	TKT(2); // 优惠券

	private int value;

	PayCurrencyEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
}
