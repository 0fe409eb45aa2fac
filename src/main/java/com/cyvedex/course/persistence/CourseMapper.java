/*
 * MyBatis mapper for courses, adding one paged query, signCoursePage, to the inherited CRUD.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.course.domain.Course;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

@MyBatisJpaMapper
public interface CourseMapper extends CrudMapper<Course> {

    List<Course> signCoursePage(Page page);
}
