/*
 * MyBatis mapper for course tags, adding tag lookups for one id and for several course ids.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.course.domain.CourseTag;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CourseTagMapper extends CrudMapper<CourseTag> {

	List<CourseTag> selectTagList(@Param("id") String id);

	/**
	 * Takes many course ids at once, so tags for a whole list come from one query.
	 */
	List<CourseTag> selectByCourseIds(List<String> courseIds);

}
