/*
 * Gives Config rows the inherited BaseService operations through ConfigMapper and adds
 * selectByKey, which ExperienceAsync uses to read an amount by source name.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.persistence.ConfigMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigService extends BaseService<Config> {

	@Autowired
	private ConfigMapper configMapper;

	@Override
	public CrudMapper<Config> getMapper() {
		return configMapper;
	}

	/**
	 * Matches the key column exactly; in the tests, key 'course_share_read' holds '5'.
	 */
	public Config selectByKey(String key) {
		return select(JpaCriteria.builder().eq("key", key));
	}
}
