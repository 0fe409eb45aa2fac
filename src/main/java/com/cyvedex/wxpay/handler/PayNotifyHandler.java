/*
 * Callback receiving the paid Pay record, the amount paid and the trade number.
 */
package com.cyvedex.wxpay.handler;

import com.cyvedex.wxpay.domain.Pay;

/**
 * 支付成功通知后由支付模块调用
 */
public interface PayNotifyHandler {

	void doAfterPayNotification(Pay pay, int payAmount, String outTradeNumber);
}
