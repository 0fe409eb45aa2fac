/*
 * Abstract CRUD service: subclasses supply a mapper through getMapper and every operation
 * delegates to it, with insert and updateSelective first filling bookkeeping properties by
 * reflection through MyBatis MetaObject.
 */
package com.cyvedex.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.web.util.AuthenticationUser;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.support.DefaultConversionService;

public abstract class BaseService<T> implements CrudService<T> {

    @Autowired
    protected AuthenticationUser authenticationUser;

    public abstract CrudMapper<T> getMapper();

    @Override
    public int insert(T entity) {
        MetaObject meta = SystemMetaObject.forObject(entity);
        // The arguments are evaluated before fillIfBlank checks, so a GUID is generated and the
        // app id read on every insert; each is written only when the entity's value is missing or
        // blank, e.g. an id of "" is replaced while a preset createTime is kept.
        fillIfBlank(meta, "id", GuidGenerator.generate());
        fillIfBlank(meta, "createTime", new Date());
        fillIfBlank(meta, "appId", authenticationUser.getAppId());
        return getMapper().insert(entity);
    }

    public void insertBatch(List<T> list) {
        if (list != null) {
            // Rows go one at a time through insert, so each gets its own id and defaults; a null
            // list does nothing.
            list.forEach(this::insert);
        }
    }

    @Override
    public int updateSelective(T entity) {
        MetaObject meta = SystemMetaObject.forObject(entity);
        // Entities without an updateTime setter are updated without a timestamp.
        if (meta.hasSetter("updateTime")) {
            meta.setValue("updateTime", new Date());
        }
        return getMapper().updateSelective(entity);
    }

    public int updateDelete(String id) {
        return getMapper().updateDelete(id);
    }

    public int deleteById(String id) {
        return getMapper().deleteById(id);
    }

    public int delete(JpaCriteria criteria) {
        return getMapper().delete(criteria);
    }

    @Override
    public T selectById(String id) {
        return getMapper().selectById(id);
    }

    public T select(JpaCriteria criteria) {
        return getMapper().select(criteria);
    }

    public <R> R select(JpaCriteria criteria, Class<R> type) {
        Object value = getMapper().selectObject(criteria);
        // Null stays null; otherwise Spring's shared conversion service converts the raw value,
        // e.g. a Long into an Integer.
        return value == null ? null : DefaultConversionService.getSharedInstance().convert(value, type);
    }

    public List<T> selectList(JpaCriteria criteria) {
        return getMapper().selectList(criteria);
    }

    public int selectCount(JpaCriteria criteria) {
        return getMapper().selectCount(criteria);
    }

    @Override
    public List<T> selectPage(Page page) {
        return getMapper().selectPage(page);
    }

    private static void fillIfBlank(MetaObject meta, String property, Object value) {
        if (meta.hasGetter(property) && meta.hasSetter(property)) {
            Object current = meta.getValue(property);
            // Properties lacking either accessor are skipped; blankness is judged on toString, so
            // a non-null Date always counts as filled while a whitespace-only String is treated
            // like null.
            if (current == null || StringUtils.isBlank(current.toString())) {
                meta.setValue(property, value);
            }
        }
    }
}
