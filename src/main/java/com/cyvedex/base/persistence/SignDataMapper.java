/*
 * CRUD mapper for SignData plus a batch lookup; the @Param names expose the id list as list and
 * the flag as onlyShown to its statement.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.SignData;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface SignDataMapper extends CrudMapper<SignData> {

	List<SignData> selectByDataIds(@Param("list") List<String> dataIds, @Param("onlyShown") boolean onlyShown);

}
