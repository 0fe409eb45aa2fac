/*
 * Gives CalendarEvent rows the inherited BaseService operations by supplying CalendarEventMapper
 * through getMapper, and adds a lookup by the id of the record an event belongs to.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.base.persistence.CalendarEventMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CalendarEventService extends BaseService<CalendarEvent> {

	@Autowired
	private CalendarEventMapper calendarEventMapper;

	@Override
	public CrudMapper<CalendarEvent> getMapper() {
		return calendarEventMapper;
	}

	/**
	 * Matches on sourceId alone; sourceType plays no part in the filter.
	 */
	public CalendarEvent selectBySourceId(String sourceId) {
		return select(JpaCriteria.builder().eq("sourceId", sourceId));
	}
}
