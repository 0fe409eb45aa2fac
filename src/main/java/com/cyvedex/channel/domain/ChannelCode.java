/*
 * Row of channel_code naming a code within a channel by channelId; ChannelCodeService looks rows
 * up by the code string.
 */
package com.cyvedex.channel.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "channel_code")
public class ChannelCode extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String channelId;
	private String code;
	private String name;

	@Transient
	private Boolean isDeleted;
}
