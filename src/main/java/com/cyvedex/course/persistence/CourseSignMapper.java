/*
 * MyBatis mapper for Sign records, adding paged admin and mobile member queries and two lookups by
 * source id restricted to a list.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CourseSignMapper extends CrudMapper<Sign> {

	List<Sign> adminSignMember(Page pageRequest);

	List<Sign> mobileSignMember(Page pageRequest);
	/**
	 * The list is bound under the name "list", so the SQL can iterate it alongside sourceId.
	 */
	List<String> getMemberImage(@Param("sourceId") String sourceId, @Param("list") List list);
	List<Sign> getMemberSigns(@Param("sourceId") String sourceId, @Param("list") List<String> list);
}
