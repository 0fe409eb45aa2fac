/*
 * Row of member with name, mobile number and head image; MemberService finds a member by
 * mobilePhoneNumber.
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
@Table(name = "member")
public class Member extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String name;
	private String mobilePhoneNumber;
	private String headImage;

	@Transient
	private Boolean isDeleted;
}
