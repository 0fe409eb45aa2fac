// Stand-in for the platform's WeChat Pay client: the answer to a refund.
package com.cyvedex.wxpay.model.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class RefundResponse {
    private Integer refundStatus;
    private String message;
}
