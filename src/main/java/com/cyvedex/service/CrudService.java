/*
 * Minimal CRUD contract that BaseService implements over its mapper.
 */
package com.cyvedex.service;

import com.simple.mybatis.Page;

import java.util.List;

public interface CrudService<T> {

    T selectById(String id);

    List<T> selectPage(Page page);

    int insert(T entity);

    int updateSelective(T entity);
}
