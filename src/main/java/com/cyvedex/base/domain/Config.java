/*
 * Key/value row of the config table; Lombok generates accessors and a toString covering only the
 * fields declared here, not BaseDomain's.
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
@Table(name = "config")
public class Config extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	@Transient
	private Boolean isDeleted;
}
