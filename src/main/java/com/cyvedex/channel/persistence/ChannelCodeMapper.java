/*
 * CRUD mapper for ChannelCode, adding nothing to the generic CrudMapper methods.
 */
package com.cyvedex.channel.persistence;

import com.cyvedex.channel.domain.ChannelCode;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ChannelCodeMapper extends CrudMapper<ChannelCode> {
}
