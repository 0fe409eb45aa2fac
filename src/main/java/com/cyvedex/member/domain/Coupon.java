/*
 * Row of coupon owned by a member, with an isUsed flag that CouponService.refundCoupon resets to
 * false.
 */
package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "coupon")
public class Coupon extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private Boolean isUsed;

	@Transient
	private Boolean isDeleted;
}
