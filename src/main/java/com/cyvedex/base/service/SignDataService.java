/*
 * Service for SignData rows; besides the inherited CRUD it forwards batch lookups by dataId to
 * SignDataMapper.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.persistence.SignDataMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SignDataService extends BaseService<SignData> {

	@Autowired
	private SignDataMapper signDataMapper;

	@Override
	public CrudMapper<SignData> getMapper() {
		return signDataMapper;
	}

	/**
	 * 报名表单数据（带字段名称），onlyShown 时只取课程页展示的字段
	 */
	public List<SignData> selectByDataIds(List<String> dataIds, boolean onlyShown) {
		// A null or empty id list returns a new empty ArrayList without calling the mapper, so the
		// statement never runs with no ids.
		if (dataIds == null || dataIds.isEmpty()) {
			return new ArrayList<>();
		}
		return signDataMapper.selectByDataIds(dataIds, onlyShown);
	}
}
