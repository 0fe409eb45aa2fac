/*
 * Service for WxpayConfig rows backed by WxpayConfigMapper, adding a lookup of one merchant's pay
 * settings for an app.
 */
package com.cyvedex.wxpay.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.persistence.WxpayConfigMapper;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxpayConfigService extends BaseService<WxpayConfig> {

	@Autowired
	private WxpayConfigMapper wxpayConfigMapper;

	@Override
	public CrudMapper<WxpayConfig> getMapper() {
		return wxpayConfigMapper;
	}

	public WxpayConfig selectByAppIdAndMerchant(String appId, String merchantId, int merchantType) {
		// Equality conditions on appId, merchantId and merchantType are chained onto one criteria
		// and passed to the inherited select.
		return select(JpaCriteria.builder()
				.eq("appId", appId)
				.eq("merchantId", merchantId)
				.eq("merchantType", merchantType));
	}
}
