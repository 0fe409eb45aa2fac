// Stand-in for the WeChat API server: hands out one access token per app id, made locally.
package com.cyvedex.wechat.standin;

import com.cyvedex.wechat.api.IWechatAccessToken;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("wechatAccessTokenHelper")
public class WechatAccessTokenHelper implements IWechatAccessToken {

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    @Value("${wechat.appId:wx-standin}")
    private String appId;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getToken(String appId, boolean forceRefresh) {
        if (forceRefresh) {
            tokens.remove(appId);
        }
        // Tokens are made locally and never expire, unlike WeChat, whose server issues tokens that
        // expire.
        return tokens.computeIfAbsent(appId, id -> UUID.randomUUID().toString().replace("-", ""));
    }
}
