/*
 * Declares the CRUD mapper for LevelExperience rows, which LevelExperienceService hands to
 * BaseService.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface LevelExperienceMapper extends CrudMapper<LevelExperience> {
}
