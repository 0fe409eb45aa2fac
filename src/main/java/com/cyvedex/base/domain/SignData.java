/*
 * One form value in a sign_data row, tied by dataId to a record and by settingId to a field
 * definition, with a @Transient name kept beside the stored fields.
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
@Table(name = "sign_data")
public class SignData extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String dataId;
	private String sourceId;
	private Integer sourceType;
	private String settingId;
	private String value;

	@Transient
	private Boolean isDeleted;
	@Transient
	private String name;
}
