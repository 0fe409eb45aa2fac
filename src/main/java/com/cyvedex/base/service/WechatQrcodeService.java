/*
 * Gives WechatQrcode rows the inherited BaseService operations and reads the highest scene id
 * stored so far, which the tests expect a new QR code to exceed by exactly one.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.WechatQrcode;
import com.cyvedex.base.persistence.WechatQrcodeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WechatQrcodeService extends BaseService<WechatQrcode> {

	@Autowired
	private WechatQrcodeMapper wechatQrcodeMapper;

	@Override
	public CrudMapper<WechatQrcode> getMapper() {
		return wechatQrcodeMapper;
	}

	/**
	 * 当前最大的场景值，没有记录时为 0
	 */
	public int maxSceneId() {
		// MAX over no rows is SQL NULL, which comes back as a null Integer rather than a number.
		Integer maxId = select(JpaCriteria.builder().select("MAX(scene_id)"), Integer.class);
		return maxId == null ? 0 : maxId;
	}
}
