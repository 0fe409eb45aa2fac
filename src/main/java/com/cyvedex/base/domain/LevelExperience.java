/*
 * Row of the level_experience table recording an amount of a given type for a member, with source
 * and fromId; updateTime and isDeleted are redeclared here and marked @Transient.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "level_experience")
public class LevelExperience extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private Integer type;
	private String source;
	private String memberId;
	private String fromId;
	private Integer amount;

	@Transient
	private Boolean isDeleted;
	@Transient
	private Date updateTime;
}
