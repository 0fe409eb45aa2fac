// Stand-in for the platform's distribution sign-in: the admin's channel is read from the
// request header "channelId".
package com.cyvedex.distribute.util;

import javax.servlet.http.HttpServletRequest;

public class DistributeSessionUtil {

    public static String getChannelId(HttpServletRequest request) {
        return request.getHeader("channelId");
    }
}
