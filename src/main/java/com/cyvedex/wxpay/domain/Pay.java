/*
 * Row of the pay table: the member, order, merchant, channel, amount, currency, scene and status
 * of one payment, with outTradeNumber recorded when PayService marks it paid; isDeleted is
 * @Transient and so not mapped to a column.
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
@Table(name = "pay")
public class Pay extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String orderId;
	private Integer orderType;
	private String orderTitle;
	private Integer currency;
	private String currencyMessage;
	private String merchantId;
	private Integer merchantType;
	private String channel;
	private Integer amount;
	private String refundReferencePayId;
	private Integer scene;
	private Integer status;
	private String outTradeNumber;

	@Transient
	private Boolean isDeleted;
}
