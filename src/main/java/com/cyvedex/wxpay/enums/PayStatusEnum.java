/*
 * Pay status codes; PayService writes SUCCESS's value 1 on a successful payment.
 */
package com.cyvedex.wxpay.enums;

public enum PayStatusEnum {
	SUCCESS(1), // 成功
	FAIL(2); // 失败

	private Integer value;

	PayStatusEnum(Integer value) {
		this.value = value;
	}

	public Integer value() {
		return this.value;
	}
}
