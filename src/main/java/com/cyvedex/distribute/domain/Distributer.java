/*
 * Row of distributer tying a member to a name and a string status; DistributerStatusEnum supplies
 * the audited status string.
 */
package com.cyvedex.distribute.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "distributer")
public class Distributer extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String name;
	private String status;

	@Transient
	private Boolean isDeleted;
}
