// Stand-in for the com.simple.mybatis ORM library: a paged query built from the request
// parameters, which stay entries of the map; PageHelper pages any query that takes it.
package com.simple.mybatis;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class Page extends JpaCriteria {
    private static final long serialVersionUID = 1L;

    public Page(Map<String, String[]> parameters) {
        parameters.forEach((name, values) -> {
            String value = values.length > 0 ? values[0] : null;
            put(name, "true".equals(value) ? Boolean.TRUE : "false".equals(value) ? Boolean.FALSE : value);
        });
        put("pageNum", NumberUtils.toInt((String) parameters.getOrDefault("pageNum", new String[]{"1"})[0], 1));
        put("pageSize", NumberUtils.toInt((String) parameters.getOrDefault("pageSize", new String[]{"10"})[0], 10));
    }

    public Page eq(String name) {
        Object value = get(name);
        if (value != null && StringUtils.isNotBlank(value.toString())) {
            eq(name, value);
        }
        return this;
    }

    public Page like(String name) {
        Object value = get(name);
        if (value != null && StringUtils.isNotBlank(value.toString())) {
            like(name, value);
        }
        return this;
    }

    @Override
    public Page eq(String property, Object value) {
        super.eq(property, value);
        return this;
    }

    @Override
    public Page orderBy(String order) {
        super.orderBy(order);
        return this;
    }

    public void setPageSize(int pageSize) {
        put("pageSize", pageSize);
    }

    public void setCount(boolean count) {
        put("count", count);
    }

    public void setList(List<?> list) {
        put("list", list);
        long total = list instanceof com.github.pagehelper.Page ? ((com.github.pagehelper.Page<?>) list).getTotal() : -1;
        put("total", total < 0 ? list.size() : total);
    }
}
