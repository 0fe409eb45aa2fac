// Stand-in for the WeChat API server: makes the QR ticket locally and draws the QR code of
// the ticket as a PNG (zxing) in a temporary file.
package com.cyvedex.wechat.standin;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatQrcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.springframework.stereotype.Component;

@Component("wechatQrcodeHelper")
public class WechatQrcodeHelper implements IWechatQrcode {

    @Override
    public String createQrcodeTicket(int expireSeconds, boolean temporary, int sceneId, String accessToken) {
        JSONObject ticket = new JSONObject();
        // The ticket is made locally, not issued by WeChat's server.
        ticket.put("ticket", sceneId + "-" + UUID.randomUUID().toString().replace("-", ""));
        ticket.put("scene_id", sceneId);
        ticket.put("expire_seconds", temporary ? expireSeconds : null);
        return ticket.toJSONString();
    }

    @Override
    public File getQrcodeByTicket(String ticket) {
        try {
            File file = File.createTempFile("qrcode", ".png");
            // The QR image is drawn locally, not downloaded from WeChat.
            MatrixToImageWriter.writeToPath(new QRCodeWriter().encode(ticket, BarcodeFormat.QR_CODE, 430, 430), "PNG", file.toPath());
            return file;
        } catch (IOException | WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}
