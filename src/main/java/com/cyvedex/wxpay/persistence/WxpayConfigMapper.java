/*
 * MyBatis mapper giving the inherited CRUD operations for WxpayConfig rows, used by
 * WxpayConfigService.
 */
package com.cyvedex.wxpay.persistence;

import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxpayConfigMapper extends CrudMapper<WxpayConfig> {
}
