// Stand-in for the platform's WeChat Pay client: refunds.
package com.cyvedex.wxpay.interfaces;

import com.cyvedex.wxpay.model.response.RefundResponse;

public interface IPayAndRefund {

    RefundResponse refund(String appId, String merchantId, String merchantKey, String p12file,
                          String outTradeNo, String outRefundNo, Integer totalFee, Integer refundFee);
}
