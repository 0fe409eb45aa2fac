/*
 * Binds the inherited BaseService CRUD methods to SignDataSettingMapper; getMapper is the only
 * thing subclasses must supply, and every base operation goes through it.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.SignDataSetting;
import com.cyvedex.base.persistence.SignDataSettingMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SignDataSettingService extends BaseService<SignDataSetting> {

	@Autowired
	private SignDataSettingMapper signDataSettingMapper;

	@Override
	public CrudMapper<SignDataSetting> getMapper() {
		return signDataSettingMapper;
	}
}
