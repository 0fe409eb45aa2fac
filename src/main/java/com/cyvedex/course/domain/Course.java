/*
 * Holds one course row for the course table, with its category, type, release flag, venue,
 * contact, price, sign-up count and rules for comments and for showing signed-up members. Lombok
 * writes the getters, setters and toString, and Jackson leaves null fields out of JSON output.
 * Fields marked @Transient carry related data with the course: its content, sign data settings,
 * tags, sign record, images and point values. The point values share their names with the fields
 * of CoursePointSetting.
 */
package com.cyvedex.course.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignDataSetting;
import com.cyvedex.domain.BaseDomain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
@Table(name="course")
public class Course extends BaseDomain {

	private static final long serialVersionUID = -4191874311255542087L;

	private String createBy;
	/**
	 * 所属分类id
	 */
	private String categoryId;
	/**
	 * 课程类型
	 */
	private Integer type;
	private Integer status;
	/**
	 * 是否发布
	 */
	private Boolean isRelease;
	/**
	 * When the object is validated, a title that is null, empty or only whitespace is rejected
	 * with the message given.
	 */
	@NotBlank(message = "标题不能为空")
	private String title;	
	private String iconUrl;
	/**
	 * 课程介绍
	 */
	private String info;
	/**
	 * 教程/教材/内容提纲
	 */
	private String educationalSystem;
	private String contentId;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 地点
	 */
	private String place;
	/**
	 * 详细地址
	 */
	private String address;
	/**
	 * 联系人
	 */
	private String contact;
	/**
	 * 联系人电话
	 */
	private String contactPhone;
	/**
	 * 价格
	 */
	private String price;
	private Boolean isShowSignMembers;	
	/**
	 * 预付费用
	 */
	private Integer advanceCharge;
	/**
	 * 报名数
	 */
	private Integer signNum;
	/**
	 * 是否开启预付
	 */
	private Boolean openPrepayment;
	/**
	 * 序号
	 */
	private String seqNum;
	
	@Transient
	private String content;
	@Transient
	private List<SignDataSetting> signDataSettingList;
	@Transient
	private List<CourseTag> courseTagList;
	@Transient
	private Sign sign;
	@Transient
	private List<String> imageList;

	/**
	 * 课程报名成功后，是否允许留言
	 */
	private Boolean isEnableComment;

	/**
	 * 课程留言是否需要经过审核
	 */
	private Boolean isEnableCommentAudit;

	/**
	 * 是否在课程详情中展示报名人员
	 */
	private Boolean isEnableSignShow;

	/**
	 * 如果报名了，但未经过审核，前端是否也可以将报名人员展示在课程详情
	 */
	private Boolean isEnableToAuditShow;

	/**
	 * 如果报名了，但还未付款，前端是否也可以将报名人员展示在课程详情
	 */
	private Boolean isEnableUnpaidShow;
	
	/**
	 * This starts as false rather than null, so it appears in JSON output unless something sets it
	 * to null.
	 */
	private Boolean isNeedSubscribe = false;
	
	private String signScope;
	
	@Transient
	private Integer signPoint;
	
	@Transient
	private Integer sharePoint;
	@Transient
	private Integer maxSharePoint;
	@Transient
	private Integer maxSharePointPerDay;
	
    @Transient
    private Integer inviteSignPoint;
}
