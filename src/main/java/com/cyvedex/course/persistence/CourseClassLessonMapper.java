/*
 * MyBatis mapper for course class lessons: inherited CRUD plus a single-lesson lookup by id.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.course.domain.CourseClassLesson;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface CourseClassLessonMapper extends CrudMapper<CourseClassLesson> {

	CourseClassLesson get(String id);

}
