/*
 * Contract for processing one course sign-up with its request parameters.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.Bootmap;
import com.cyvedex.base.domain.Sign;

/**
 * 课程报名处理
 */
public interface CourseSignHandler {
    void sign(Sign sign, Bootmap params);
}
