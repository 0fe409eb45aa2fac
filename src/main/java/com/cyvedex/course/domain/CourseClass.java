/*
 * Holds one class of a course for the course_class table, with a name, info, a count and a start
 * date kept as text; null fields are left out of JSON.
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

import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name="course_class")
public class CourseClass extends BaseDomain {

	private static final long serialVersionUID = -4243755466815015790L;

	private String courseId;
	@NotBlank(message = "班级名称不能为空")
	private String name;
	private String info;
	private Integer num;
	private String startDate;
	
	@Transient
	private Boolean isDeleted;
	@Transient
	private String courseTitle;
	@Transient
	private String iconUrl;
}
