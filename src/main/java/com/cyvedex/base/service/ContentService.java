/*
 * Exposes the inherited BaseService operations for Content rows by handing BaseService the
 * injected ContentMapper through getMapper; it adds no queries of its own.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Content;
import com.cyvedex.base.persistence.ContentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ContentService extends BaseService<Content> {

	@Autowired
	private ContentMapper contentMapper;

	@Override
	public CrudMapper<Content> getMapper() {
		return contentMapper;
	}
}
