// Stand-in for the JOIN payment channel's server: refunds by the same rule as the WeChat Pay
// stand-in, no network.
package com.cyvedex.wxpay.standin;

import org.springframework.stereotype.Component;

@Component("joinPayHelper")
public class JoinPayHelper extends WechatPayHelper {
}
