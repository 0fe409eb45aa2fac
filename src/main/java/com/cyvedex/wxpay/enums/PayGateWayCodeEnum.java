/*
 * Gateway codes; PayUtil matches a channel string against JOIN's description "join".
 */
package com.cyvedex.wxpay.enums;

public enum PayGateWayCodeEnum {
	JOIN("join"); // 汇聚支付

	private String description;

	PayGateWayCodeEnum(String description) {
		this.description = description;
	}

	public String description() {
		return this.description;
	}
}
