/*
 * Links a member to a calendar event with a remind time and three Boolean switches for SMS, WeChat
 * and WeChat template reminders; Lombok's toString leaves out BaseDomain fields.
 */
package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "member_calendar_event")
public class MemberCalendarEvent extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String calendarEventId;
	private Date remaindTime;
	private Boolean isEnableSmsRemind;
	private Boolean isEnableWxRemind;
	private Boolean isEnableWxTemplateRemind;

	@Transient
	private Boolean isDeleted;
}
