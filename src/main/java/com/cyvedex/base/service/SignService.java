/*
 * Exposes BaseService CRUD for Sign rows by returning SignMapper from getMapper, which every
 * inherited operation calls.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.persistence.SignMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SignService extends BaseService<Sign> {

	@Autowired
	private SignMapper signMapper;

	@Override
	public CrudMapper<Sign> getMapper() {
		return signMapper;
	}
}
