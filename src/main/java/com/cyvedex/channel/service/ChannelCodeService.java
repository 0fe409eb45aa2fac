/*
 * Service for channel codes built on BaseService; getMapper supplies ChannelCodeMapper to all
 * inherited operations.
 */
package com.cyvedex.channel.service;

import com.cyvedex.channel.domain.ChannelCode;
import com.cyvedex.channel.persistence.ChannelCodeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChannelCodeService extends BaseService<ChannelCode> {

	@Autowired
	private ChannelCodeMapper channelCodeMapper;

	@Override
	public CrudMapper<ChannelCode> getMapper() {
		return channelCodeMapper;
	}

	public ChannelCode selectByCode(String code) {
		// Matches only on code, with no appId filter; the single-row select returns null when
		// nothing matches.
		return select(JpaCriteria.builder().eq("code", code));
	}
}
