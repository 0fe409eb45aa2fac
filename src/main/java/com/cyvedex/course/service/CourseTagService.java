/*
 * Course tag service: BaseService supplies generic CRUD through courseTagMapper, and
 * selectByCourseIds loads the tags for several courses in one mapper call.
 */
package com.cyvedex.course.service;

import com.cyvedex.course.domain.CourseTag;
import com.cyvedex.course.persistence.CourseTagMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CourseTagService extends BaseService<CourseTag> {

    @Autowired
    private CourseTagMapper courseTagMapper;

    @Override
    public CrudMapper<CourseTag> getMapper() {
        return courseTagMapper;
    }

    public List<CourseTag> selectByCourseIds(List<String> list) {
        return courseTagMapper.selectByCourseIds(list);
    }
}
