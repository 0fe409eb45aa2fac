/*
 * Stores each course's point settings, fetching and deleting them by course id, while generic CRUD
 * comes from BaseService through getMapper.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.course.domain.CoursePointSetting;
import com.cyvedex.course.persistence.CoursePointSettingMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CoursePointSettingService extends BaseService<CoursePointSetting> {

    @Autowired
    private CoursePointSettingMapper mapper;

    @Override
    public CrudMapper<CoursePointSetting> getMapper() {
        return mapper;
    }

    /**
     * Removes every setting row whose courseId matches, not just one.
     */
    public void deleteByCourseId(String courseId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("courseId", courseId);
        mapper.delete(criteria);
    }

    /**
     * Returns a single setting, or null when the course has none; point callers treat null as not
     * configured.
     */
    public CoursePointSetting selectByCourseId(String courseId){
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("courseId",courseId);
        return mapper.select(criteria);
    }

}
