/*
 * Generic MyBatis mapper whose every statement is generated at run time by CrudSqlProvider, with
 * the provider method named in each annotation; BaseService calls it through getMapper.
 */
package com.cyvedex.persistence;

import com.simple.mybatis.CrudSqlProvider;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

public interface CrudMapper<T> {

    @SelectProvider(type = CrudSqlProvider.class, method = "selectById")
    T selectById(String id);

    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    T select(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectList")
    List<T> selectList(JpaCriteria criteria);

    @SelectProvider(type = CrudSqlProvider.class, method = "selectCount")
    int selectCount(JpaCriteria criteria);

    /**
     * selectPage reuses the selectList provider method with a Page argument, and selectObject
     * reuses select but returns a raw Object that BaseService converts to a caller-chosen type.
     */
    @SelectProvider(type = CrudSqlProvider.class, method = "selectList")
    List<T> selectPage(Page page);

    @SelectProvider(type = CrudSqlProvider.class, method = "select")
    Object selectObject(JpaCriteria criteria);

    @InsertProvider(type = CrudSqlProvider.class, method = "insert")
    int insert(T entity);

    @UpdateProvider(type = CrudSqlProvider.class, method = "updateSelective")
    int updateSelective(T entity);

    /**
     * updateDelete is an UPDATE statement keyed by id, unlike deleteById and delete, which are
     * DELETE statements.
     */
    @UpdateProvider(type = CrudSqlProvider.class, method = "updateDelete")
    int updateDelete(String id);

    @DeleteProvider(type = CrudSqlProvider.class, method = "deleteById")
    int deleteById(String id);

    @DeleteProvider(type = CrudSqlProvider.class, method = "delete")
    int delete(JpaCriteria criteria);
}
