/*
 * MyBatis mapper linking members to course classes: paged lesson-sign and member lists, unpaged
 * members of a course, a member count, and head images.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.course.domain.MemberCourseClass;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface MemberCourseClassMapper extends CrudMapper<MemberCourseClass> {

	List<MemberCourseClass> getLessonSignList(Page page);

	List<MemberCourseClass> getMembersByCourse(Page page);
		
	List<MemberCourseClass> getMembersByCourseNum(String courseId);

	/**
	 * Returns a boxed Integer, while getMembersByCourseNum returns the member rows themselves.
	 */
	Integer getMembersCountByCourse(String courseId);

	List<String> getMembersByCourseHeadImg(String id);
}
