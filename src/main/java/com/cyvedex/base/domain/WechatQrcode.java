/*
 * Row of wechat_qrcode linking an object, by objId and objType, to a QR code image URL and an
 * integer sceneId.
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
@Table(name = "wechat_qrcode")
public class WechatQrcode extends BaseDomain {

	private static final long serialVersionUID = 1L;

	private String objId;
	private Integer objType;
	private String imgUrl;
	private Integer sceneId;

	@Transient
	private Boolean isDeleted;
}
