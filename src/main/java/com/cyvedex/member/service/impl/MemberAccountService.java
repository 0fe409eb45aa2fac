/*
 * Looks up member accounts by member and account type, or by username within an app, through
 * BaseService's single-row select.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.persistence.MemberAccountMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberAccountService extends BaseService<MemberAccount> {

	@Autowired
	private MemberAccountMapper memberAccountMapper;

	@Override
	public CrudMapper<MemberAccount> getMapper() {
		return memberAccountMapper;
	}

	/**
	 * Type strings matched against the account type property: wechat and miniprogram; the two
	 * member lookups below differ only in which of these they pass.
	 */
	private static final String TYPE_WECHAT = "wechat";
	private static final String TYPE_MINI_PROGRAM = "miniprogram";

	public MemberAccount selectWechatAccount(String memberId) {
		return select(JpaCriteria.builder().eq("memberId", memberId).eq("type", TYPE_WECHAT));
	}

	public MemberAccount selectMiniProgramAccount(String memberId) {
		return select(JpaCriteria.builder().eq("memberId", memberId).eq("type", TYPE_MINI_PROGRAM));
	}

	/**
	 * Unlike the member lookups, this one filters on appId as well as username.
	 */
	public MemberAccount selectByUsername(String username, String appId) {
		return select(JpaCriteria.builder().eq("username", username).eq("appId", appId));
	}
}
