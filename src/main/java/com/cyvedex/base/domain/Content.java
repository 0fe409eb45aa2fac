/*
 * Row of the content table holding one text field; Lombok supplies accessors and a toString
 * limited to this class's own fields.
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
@Table(name = "content")
public class Content extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String content;

	@Transient
	private Boolean isDeleted;
}
