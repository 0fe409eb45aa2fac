/*
 * CRUD mapper for Distributer with only the generic CrudMapper methods.
 */
package com.cyvedex.distribute.persistence;

import com.cyvedex.distribute.domain.Distributer;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface DistributerMapper extends CrudMapper<Distributer> {
}
