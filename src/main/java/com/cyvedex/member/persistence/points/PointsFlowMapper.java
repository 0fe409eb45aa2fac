/*
 * CRUD mapper for PointsFlow rows, relying wholly on CrudMapper.
 */
package com.cyvedex.member.persistence.points;

import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface PointsFlowMapper extends CrudMapper<PointsFlow> {
}
