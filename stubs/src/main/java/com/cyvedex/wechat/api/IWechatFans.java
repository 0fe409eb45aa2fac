// Stand-in for the platform's WeChat API client: followers of the official account.
package com.cyvedex.wechat.api;

public interface IWechatFans {

    boolean isSubscribe(String accessToken, String openId);
}
