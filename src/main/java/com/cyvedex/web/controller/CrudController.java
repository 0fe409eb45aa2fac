/*
 * Base for REST controllers over one entity type: subclasses supply a CrudService, and get, insert
 * and update forward to it and wrap the outcome in a success RestResponse. buildPage builds a Page
 * from the request parameters and adds the session member id under memberId when one is present,
 * and getAppId reads the app id from the injected AuthenticationUser.
 */
package com.cyvedex.web.controller;

import com.simple.mybatis.Page;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.AuthenticationUser;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class CrudController<T> {

    @Autowired
    private AuthenticationUser authenticationUser;

    public abstract CrudService<T> getService();

    public RestResponse get(String id) {
        return RestResponse.success(getService().selectById(id));
    }

    public RestResponse insert(T entity) {
        getService().insert(entity);
        return RestResponse.success("保存成功");
    }

    public RestResponse update(T entity) {
        getService().updateSelective(entity);
        return RestResponse.success("保存成功");
    }

    /**
     * 分页参数: 请求参数及当前会员
     */
    protected Page buildPage(HttpServletRequest request) {
        Page page = new Page(request.getParameterMap());
        String memberId = SessionUtil.getMemberId(request);
        if (StringUtils.isNotBlank(memberId)) {
            page.put("memberId", memberId);
        }
        return page;
    }

    protected String getAppId() {
        return authenticationUser.getAppId();
    }
}
