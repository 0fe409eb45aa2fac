/*
 * Service for Pay rows that hands BaseService the PayMapper and adds one step that marks a payment
 * as paid.
 */
package com.cyvedex.wxpay.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.persistence.PayMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayService extends BaseService<Pay> {

	@Autowired
	private PayMapper payMapper;

	@Override
	public CrudMapper<Pay> getMapper() {
		return payMapper;
	}

	/**
	 * 支付成功：记录商户订单号和成功状态
	 */
	public void updateWechatPay(String outTradeNumber, String payId) {
		// The fresh Pay carries just the id, the trade number and status 1, and leaves its other
		// fields null when it is passed to updateSelective.
		Pay pay = new Pay();
		pay.setId(payId);
		pay.setOutTradeNumber(outTradeNumber);
		pay.setStatus(PayStatusEnum.SUCCESS.value());
		updateSelective(pay);
	}
}
