// Stand-in for the platform's sign-in service: the signed-in admin user and the current app
// are read from the request headers "userId" and "appId".
package com.cyvedex.web.util;

import com.cyvedex.member.util.SessionUtil;

import org.springframework.stereotype.Component;

@Component
public class AuthenticationUser {

    public String getUserId() {
        return SessionUtil.header("userId");
    }

    public String getAppId() {
        return SessionUtil.header("appId");
    }
}
