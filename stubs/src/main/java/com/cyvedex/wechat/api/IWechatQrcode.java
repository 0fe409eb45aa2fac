// Stand-in for the platform's WeChat API client: parametric QR codes.
package com.cyvedex.wechat.api;

import java.io.File;

public interface IWechatQrcode {

    String createQrcodeTicket(int expireSeconds, boolean temporary, int sceneId, String accessToken);

    File getQrcodeByTicket(String ticket);
}
