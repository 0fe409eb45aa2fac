/*
 * Service for share chains that reads, for one openId, its upper-level links except virtual ones.
 */
package com.cyvedex.share.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.share.domain.ShareOpenIdChain;
import com.cyvedex.share.persistence.ShareOpenIdChainMapper;
import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShareOpenIdChainService extends BaseService<ShareOpenIdChain> {

	@Autowired
	private ShareOpenIdChainMapper shareOpenIdChainMapper;

	@Override
	public CrudMapper<ShareOpenIdChain> getMapper() {
		return shareOpenIdChainMapper;
	}

	/**
	 * openId 的上级分享链（不含平台虚拟分享者），按层级排序
	 */
	public List<ShareOpenIdChain> listUpperChainsExcludeSystemVirtualChain(String openId) {
		// The equality filter on false drops virtual links, and ordering on upperSharerLevel
		// returns the chain level by level.
		return selectList(JpaCriteria.builder()
				.eq("openId", openId)
				.eq("isSystemVirtual", false)
				.orderBy("upperSharerLevel"));
	}
}
