/*
 * MyBatis mapper for course classes, adding a paged class list, the members of a class, and the
 * classes belonging to one member.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.course.domain.CourseClass;
import com.cyvedex.course.domain.MemberClass;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CourseClassMapper extends CrudMapper<CourseClass>{
	List<CourseClass> selectLists(Page page);

	List<MemberClass> classMember(@Param("courseClassId") String courseClassId, @Param("type") Integer type);

	List<CourseClass> selectMyClassList(String memberId);
}
