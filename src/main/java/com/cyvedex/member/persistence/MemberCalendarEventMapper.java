/*
 * CRUD mapper for MemberCalendarEvent, inheriting every method from CrudMapper and adding none.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.MemberCalendarEvent;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberCalendarEventMapper extends CrudMapper<MemberCalendarEvent> {
}
