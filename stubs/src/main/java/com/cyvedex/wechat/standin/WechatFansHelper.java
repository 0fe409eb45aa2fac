// Stand-in for the WeChat API server: an openId follows the official account when the setting
// wechat.subscribedOpenIds (comma separated) lists it.
package com.cyvedex.wechat.standin;

import com.cyvedex.wechat.api.IWechatFans;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("wechatFansHelper")
public class WechatFansHelper implements IWechatFans {

    @Value("${wechat.subscribedOpenIds:}")
    private String[] subscribedOpenIds;

    @Override
    public boolean isSubscribe(String accessToken, String openId) {
        return openId != null && Arrays.asList(subscribedOpenIds).contains(openId);
    }
}
