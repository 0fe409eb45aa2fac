/*
 * Row of the app_ability table: a code with an isOpen flag; Lombok generates accessors and a
 * toString that omits BaseDomain's fields.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "app_ability")
public class AppAbility extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String code;
	private Boolean isOpen;

	@Transient
	private Boolean isDeleted;
}
