// Stand-in for the WeChat Pay server: no network; a refund succeeds when
// 0 < refundFee <= totalFee, else it fails, with a message.
package com.cyvedex.wxpay.standin;

import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.interfaces.IPayAndRefund;
import com.cyvedex.wxpay.model.response.RefundResponse;

import org.springframework.stereotype.Component;

@Component("wechatPayHelper")
public class WechatPayHelper implements IPayAndRefund {

    @Override
    public RefundResponse refund(String appId, String merchantId, String merchantKey, String p12file,
                                 String outTradeNo, String outRefundNo, Integer totalFee, Integer refundFee) {
        if (totalFee == null || refundFee == null || refundFee <= 0 || refundFee > totalFee) {
            return new RefundResponse(PayStatusEnum.FAIL.value(), "退款失败，退款金额不正确");
        }
        return new RefundResponse(PayStatusEnum.SUCCESS.value(), "退款成功");
    }
}
