/*
 * Spring component that picks which of two injected IPayAndRefund beans, joinPayHelper or
 * wechatPayHelper, should handle a refund for a given payment channel.
 */
package com.cyvedex.wxpay.util;

import com.cyvedex.wxpay.enums.PayGateWayCodeEnum;
import com.cyvedex.wxpay.interfaces.IPayAndRefund;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class PayUtil {

	@Autowired
	@Qualifier("joinPayHelper")
	private IPayAndRefund joinPayHelper;

	@Autowired
	@Qualifier("wechatPayHelper")
	private IPayAndRefund wechatPayHelper;

	/**
	 * 按支付渠道选择退款实现：JOIN 用汇聚支付，其他用微信支付
	 */
	public IPayAndRefund determineRefundHelperByCode(String channel) {
		// StringUtils.equals is null-safe and case-sensitive, so a null channel or "JOIN" falls
		// through to wechatPayHelper.
		if (StringUtils.equals(channel, PayGateWayCodeEnum.JOIN.description())) {
			return joinPayHelper;
		}
		return wechatPayHelper;
	}
}
