/*
 * CRUD mapper for ShareOpenIdChain rows, relying only on the generic CrudMapper methods.
 */
package com.cyvedex.share.persistence;

import com.cyvedex.share.domain.ShareOpenIdChain;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ShareOpenIdChainMapper extends CrudMapper<ShareOpenIdChain> {
}
