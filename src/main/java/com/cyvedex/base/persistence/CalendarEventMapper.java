/*
 * Declares the CRUD mapper for CalendarEvent rows, which CalendarEventService hands to
 * BaseService.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface CalendarEventMapper extends CrudMapper<CalendarEvent> {
}
