/*
 * MyBatis mapper for lesson sign records; it declares no methods beyond CrudMapper's.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.course.domain.CourseClassLessonSign;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface CourseClassLessonSignMapper extends CrudMapper<CourseClassLessonSign> {

}
