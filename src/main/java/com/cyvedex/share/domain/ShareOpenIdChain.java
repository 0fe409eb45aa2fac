/*
 * One share_open_id_chain row linking an openId to an upper openId at a given upperSharerLevel,
 * with an isSystemVirtual flag that ShareOpenIdChainService filters on.
 */
package com.cyvedex.share.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "share_open_id_chain")
public class ShareOpenIdChain extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String openId;
	private String upperOpenId;
	private Integer upperSharerLevel;
	private Boolean isSystemVirtual;

	@Transient
	private Boolean isDeleted;
}
