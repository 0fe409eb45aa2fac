/*
 * Defines one form field of a source in sign_data_setting, with name, fieldName, a sort value and
 * an isSignShow flag; unlike its siblings it declares no @Transient fields.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "sign_data_setting")
public class SignDataSetting extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String sourceId;
	private Integer sourceType;
	private String name;
	private String fieldName;
	private Integer sort;
	private Boolean isSignShow;
}
