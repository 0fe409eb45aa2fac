/*
 * Service for distributers over BaseService, adding a lookup by member.
 */
package com.cyvedex.distribute.service.impl;

import com.cyvedex.distribute.domain.Distributer;
import com.cyvedex.distribute.persistence.DistributerMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DistributerService extends BaseService<Distributer> {

	@Autowired
	private DistributerMapper distributerMapper;

	@Override
	public CrudMapper<Distributer> getMapper() {
		return distributerMapper;
	}

	public Distributer selectByMemberId(String memberId) {
		// Filters on memberId alone, with no status or appId condition; the single-row select
		// gives null when no row matches.
		return select(JpaCriteria.builder().eq("memberId", memberId));
	}
}
