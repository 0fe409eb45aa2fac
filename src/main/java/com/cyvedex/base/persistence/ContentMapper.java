/*
 * Declares the CRUD mapper for Content rows, which ContentService hands to BaseService.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.Content;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ContentMapper extends CrudMapper<Content> {
}
