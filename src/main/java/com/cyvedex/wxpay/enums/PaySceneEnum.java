/*
 * Pay scene codes: value() gives 1 for TRADE, 2 for REFUND.
 */
package com.cyvedex.wxpay.enums;

public enum PaySceneEnum {
	TRADE(1), // 支付
	REFUND(2); // 退款

	private Integer value;

	PaySceneEnum(Integer value) {
		this.value = value;
	}

	public Integer value() {
		return this.value;
	}
}
