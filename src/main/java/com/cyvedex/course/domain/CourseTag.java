/*
 * Links a course to a tag by their ids in the course_tag table. The tag name, deletion flag and
 * update time are @Transient values carried with the link, and null fields are left out of JSON.
 */
package com.cyvedex.course.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name="course_tag")
public class CourseTag extends BaseDomain {

	private static final long serialVersionUID = -8253676518926779756L;
	private String courseId;
	private String tagId;
	@Transient
	private Boolean isDeleted;
	@Transient
	private String name;
	@Transient
	private Date updateTime;
}
