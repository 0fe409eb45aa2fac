/*
 * MyBatis mapper for lecturers, adding a lookup by id whose parameter is bound as "id".
 */
package com.cyvedex.course.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.course.domain.Lecturer;
import com.cyvedex.persistence.CrudMapper;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface LecturerMapper extends CrudMapper<Lecturer> {

    Lecturer selectLecturerById(@Param("id") String id);
}
