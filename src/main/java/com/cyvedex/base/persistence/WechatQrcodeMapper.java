/*
 * Declares the CRUD mapper for WechatQrcode rows, which WechatQrcodeService hands to BaseService.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.WechatQrcode;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WechatQrcodeMapper extends CrudMapper<WechatQrcode> {
}
