/*
 * Reads per-app feature switches from app_ability through the inherited selectList and folds them
 * into a code-to-isOpen map.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.base.persistence.AppAbilityMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppAbilityService extends BaseService<AppAbility> {

	@Autowired
	private AppAbilityMapper appAbilityMapper;

	@Override
	public CrudMapper<AppAbility> getMapper() {
		return appAbilityMapper;
	}

	/**
	 * 应用功能开关：code -> isOpen，没有配置时为空 Map
	 */
	public Map<String, Boolean> selectAbilityStatus(String appId, String code) {
		Map<String, Boolean> statusMap = new HashMap<>();
		// Both appId and code are equality filters; if several rows share a code, put keeps the
		// last one returned, and an empty result yields an empty map.
		List<AppAbility> list = selectList(JpaCriteria.builder().eq("appId", appId).eq("code", code));
		if (list != null) {
			for (AppAbility ability : list) {
				statusMap.put(ability.getCode(), ability.getIsOpen());
			}
		}
		return statusMap;
	}
}
