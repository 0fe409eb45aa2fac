// Stand-in for the platform's WeChat API client: access tokens of the official account.
package com.cyvedex.wechat.api;

public interface IWechatAccessToken {

    String getAppId();

    String getToken(String appId, boolean forceRefresh);
}
