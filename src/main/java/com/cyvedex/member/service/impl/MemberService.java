/*
 * Service for members over BaseService, adding a lookup by mobile number.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberService extends BaseService<Member> {

	@Autowired
	private MemberMapper memberMapper;

	@Override
	public CrudMapper<Member> getMapper() {
		return memberMapper;
	}

	public Member selectByMobile(String mobile) {
		// The argument is matched exactly against mobilePhoneNumber with no appId filter; no
		// matching row gives null.
		return select(JpaCriteria.builder().eq("mobilePhoneNumber", mobile));
	}
}
