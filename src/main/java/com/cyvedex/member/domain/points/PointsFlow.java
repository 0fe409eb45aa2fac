/*
 * One points ledger row in points_flow: userId, signed amount, detail, type and the business id
 * and type behind it; PointsFlowService.produce stores positive and consume negative amounts.
 */
package com.cyvedex.member.domain.points;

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
@Table(name = "points_flow")
public class PointsFlow extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String userId;
	private Integer amount;
	private String detail;
	private String type;
	private String businessId;
	private String businessType;

	@Transient
	private Boolean isDeleted;
	@Transient
	private Date updateTime;
}
