/*
 * CRUD mapper for MemberData that declares nothing beyond CrudMapper.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.MemberData;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface MemberDataMapper extends CrudMapper<MemberData> {
}
