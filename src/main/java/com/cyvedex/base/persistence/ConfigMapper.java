/*
 * Declares the CRUD mapper for Config rows, which ConfigService hands to BaseService.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Config;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ConfigMapper extends CrudMapper<Config> {
}
