/*
 * Row of the sign table for one member on one source, carrying status, pricing, payment and
 * referral fields, plus several @Transient values kept beside the table's fields.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "sign")
public class Sign extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String sourceId;
	private Integer sourceType;
	private String memberId;
	private String dataId;
	private Date signTime;
	private Date unsignTime;
	private Integer status;
	private Boolean isPay;
	private Integer price;
	private Integer amount;
	private Integer payAmount;
	private Date payTime;
	private String shareMemberId;
	private String shareCode;
	private String distributerId;

	@Transient
	private Boolean isDeleted;
	@Transient
	private String signTimeStr;
	@Transient
	private List<SignData> signDataList;
	@Transient
	private String shareMemberName;
	@Transient
	private String distributerName;
	@Transient
	private String channelCodeName;
}
