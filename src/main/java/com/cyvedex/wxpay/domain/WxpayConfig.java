/*
 * Row of the wxpay_config table: one merchant's id, type, app id, key and certificate path, found
 * by WxpayConfigService; isDeleted is @Transient and not stored.
 */
package com.cyvedex.wxpay.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "wxpay_config")
public class WxpayConfig extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String merchantId;
	private Integer merchantType;
	private String mchAppId;
	private String mchKey;
	private String certPath;

	@Transient
	private Boolean isDeleted;
}
