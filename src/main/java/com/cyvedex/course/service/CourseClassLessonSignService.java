/*
 * Spring service that gives BaseService's generic CRUD over lesson sign records by returning the
 * CourseClassLessonSignMapper.
 */
package com.cyvedex.course.service;

import com.cyvedex.course.domain.CourseClassLessonSign;
import com.cyvedex.course.persistence.CourseClassLessonSignMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CourseClassLessonSignService extends BaseService<CourseClassLessonSign> {
    @Autowired
    private CourseClassLessonSignMapper courseClassLessonSignMapper;

    /**
     * Inherited methods such as insertBatch, used by the class and lesson services, run through
     * this mapper.
     */
    @Override
    public CrudMapper<CourseClassLessonSign> getMapper() {
        return courseClassLessonSignMapper;
    }
}
