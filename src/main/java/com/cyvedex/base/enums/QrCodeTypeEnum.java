/*
 * QR code kinds; getIndex returns the Integer of its sole constant, 1.
 */
package com.cyvedex.base.enums;

public enum QrCodeTypeEnum {
	COURSE_CHECKIN(1); // 课程签到

	private Integer index;

	QrCodeTypeEnum(Integer index) {
		this.index = index;
	}

	public Integer getIndex() {
		return this.index;
	}
}
