/*
 * Declares the CRUD mapper for AppAbility rows; every operation is inherited from CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AppAbilityMapper extends CrudMapper<AppAbility> {
}
