/*
 * Records, for the course_class_lesson_sign table, whether one member signed in to one lesson of a
 * class through the isSign flag; null fields are left out of JSON.
 */
package com.cyvedex.course.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name="course_class_lesson_sign")
public class CourseClassLessonSign extends BaseDomain {

    private static final long serialVersionUID = -8310372976870664314L;
    private String courseClassId;
    private String courseClassLessonId;
    private String memberId;
    private Boolean isSign;

    @Transient
    private Boolean isDeleted;
    @Transient
    private String name;
}
