/*
 * Service for coupons on BaseService, with a refund that marks a coupon unused again.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.persistence.CouponMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CouponService extends BaseService<Coupon> {

	@Autowired
	private CouponMapper couponMapper;

	@Override
	public CrudMapper<Coupon> getMapper() {
		return couponMapper;
	}

	/**
	 * 退回优惠券：恢复为未使用
	 */
	public void refundCoupon(String id) {
		if (StringUtils.isBlank(id)) {
			return;
		}
		// A fresh Coupon carrying just the id and isUsed=false goes to updateSelective, so the
		// stored row is never read first; a blank id has already returned above.
		Coupon coupon = new Coupon();
		coupon.setId(id);
		coupon.setIsUsed(false);
		updateSelective(coupon);
	}
}
