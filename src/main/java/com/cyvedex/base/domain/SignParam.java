/*
 * Carries a Sign with its SignData list plus the dstr, shareMemberId and chc strings; Lombok
 * supplies accessors.
 */
package com.cyvedex.base.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 报名请求：报名记录、表单数据、分享者和渠道码
 */
@Getter
@Setter
@ToString
public class SignParam {

	private Sign sign;
	private List<SignData> signDataList;
	private String dstr;
	private String shareMemberId;
	private String chc;
}
