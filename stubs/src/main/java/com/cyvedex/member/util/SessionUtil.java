// Stand-in for the platform's member sign-in: the signed-in member is read from the request
// headers "memberId" and "openId".
package com.cyvedex.member.util;

import com.cyvedex.util.Shift;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SessionUtil {

    public static String getMemberId(HttpServletRequest request) {
        return request.getHeader("memberId");
    }

    public static String getOpenId(HttpServletRequest request) {
        return request.getHeader("openId");
    }

    public static String getMemberIdIfNotAuthToThrow() {
        String memberId = header("memberId");
        Shift.throwsIfBlank(memberId, "请先登录");
        return memberId;
    }

    /**
     * The header of the current request, null outside a request.
     */
    public static String header(String name) {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attributes == null ? null : attributes.getRequest().getHeader(name);
    }
}
