/*
 * MyBatis mapper for course point settings, declaring nothing beyond CrudMapper's methods.
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.course.domain.CoursePointSetting;
import com.cyvedex.persistence.CrudMapper;

@MyBatisJpaMapper
public interface CoursePointSettingMapper extends CrudMapper<CoursePointSetting> {

}
