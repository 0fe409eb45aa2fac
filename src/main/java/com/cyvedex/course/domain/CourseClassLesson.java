/*
 * Holds one lesson of a course class for the course_class_lesson table. It stores the lesson's
 * time span, place and check-in QR code link, plus reminder settings whose flags pick channels
 * such as SMS and message templates.
 */
package com.cyvedex.course.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name = "course_class_lesson")
public class CourseClassLesson extends BaseDomain {

	private static final long serialVersionUID = 4165659458751859898L;
	private String courseId;
	/**
	 * When the object is validated, the class id, title and place must be non-blank and both times
	 * non-null; info, address and the reminder fields may stay empty.
	 */
	@NotBlank(message = "班级不能为空")
	private String courseClassId;
	@NotBlank(message = "标题不能为空")
	private String title;
	private String info;
	@NotBlank(message = "地点不能为空")
	private String place;	
	private String address;	
	@NotNull(message = "开始时间不能为空")
	private Date startTime;	
	@NotNull(message = "结束时间不能为空")	
	private Date endTime;	
	private Integer aheadTime;	
	private Date remaindTime;	
	private String checkinQrcodeUrl;
	/**
	 * 是否启用打卡提醒
	 */
	private Boolean isEnableRemindMsg;
	/**
	 * 开课前提醒打卡
	 */
	private Boolean isEnableRemindStart;
	/**
	 * 是否启用打卡短信提醒
	 */
	private Boolean isEnableSmsRemind;
	/**
	 * 是否启用打卡通知模板提醒
	 */
	private Boolean isEnableWxRemind;

	/** 
	 * 是否打开公众号消息通知
	 */
	private Boolean isEnableWxTemplateRemind;
	private String remaindTitle;
	private String remaindInfo;
	@Transient
	private Boolean isDeleted;
	@Transient
	private String iconUrl;
}
