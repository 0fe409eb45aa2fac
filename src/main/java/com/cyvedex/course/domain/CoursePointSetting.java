/*
 * Holds the point values for sign-up, sharing and invites of one course in the
 * course_point_setting table, keyed by its own @Id field rather than by BaseDomain.
 */
package com.cyvedex.course.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Table(name = "course_point_setting")
@Getter
@Setter
public class CoursePointSetting implements Serializable{
	private static final long serialVersionUID = 1998855915207034647L;
	@Id
	private String id;
	private String courseId;
	private Integer signPoint;
	private Integer sharePoint;
	private Integer maxSharePoint;
	private Integer maxSharePointPerDay;
    private Integer inviteSignPoint;
}
