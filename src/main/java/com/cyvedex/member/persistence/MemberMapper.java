/*
 * CRUD mapper for Member using only the inherited CrudMapper methods.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.Member;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberMapper extends CrudMapper<Member> {
}
