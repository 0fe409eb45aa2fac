/*
 * Distributer status strings; value() gives the lowercase text stored per constant.
 */
package com.cyvedex.distribute.enums;

public enum DistributerStatusEnum {
	AUDITED("audited"); // 已审核

	private String value;

	DistributerStatusEnum(String value) {
		this.value = value;
	}

	public String value() {
		return this.value;
	}
}
