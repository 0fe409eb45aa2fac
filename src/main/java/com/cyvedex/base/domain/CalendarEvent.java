/*
 * Maps a row of table calendar_event: an event tied to a source record by sourceId and sourceType,
 * with place, start and end times and reminder text.
 */
package com.cyvedex.base.domain;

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
@Table(name = "calendar_event")
public class CalendarEvent extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String sourceId;
	private Integer sourceType;
	private String title;
	private String info;
	private String place;
	private String address;
	private Date startTime;
	private Date endTime;
	private String remaindTitle;
	private String remaindInfo;

	/**
	 * This field hides the isDeleted inherited from BaseDomain, and the Lombok getter generated
	 * here overrides the inherited one.
	 */
	@Transient
	private Boolean isDeleted;
}
