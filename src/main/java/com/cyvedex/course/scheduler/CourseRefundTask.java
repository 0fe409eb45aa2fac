/*
 * Refunds a course payment in full through the gateway picked by the payment's channel, then
 * stores the refund as a new payment row linked to the original. refundAsync runs the same work on
 * Spring's async executor and drops the returned message. refund first resolves merchant key and
 * certificate from the payment's app and merchant, calls the gateway, then loads the sign-up and
 * its course to build an order title of at most 32 characters. The refund row reuses the incoming
 * Pay object, so the caller's instance is changed.
 */
package com.cyvedex.course.scheduler;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.service.SignService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.enums.PayGateWayCodeEnum;
import com.cyvedex.wxpay.enums.PaySceneEnum;
import com.cyvedex.wxpay.interfaces.IPayAndRefund;
import com.cyvedex.wxpay.model.response.RefundResponse;
import com.cyvedex.wxpay.service.PayService;
import com.cyvedex.wxpay.service.WxpayConfigService;
import com.cyvedex.wxpay.util.PayUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class CourseRefundTask {
	private static final Logger log = LoggerFactory.getLogger(CourseRefundTask.class);

	@Autowired
	@Qualifier("wechatPayHelper")
	private IPayAndRefund wechatPayHelper;
	
	@Autowired
    private IWechatAccessToken wechatAccessTokenHelper;
	
	@Autowired
    private Environment env;
	
	@Autowired
	private PayService payService;
	
	@Autowired
	private WxpayConfigService wxpayConfigService;
	
	@Autowired
	private CourseService courseService;
	
	@Autowired
	private SignService signService;
	
	@Autowired
    private PayUtil payUtil;
	
	@Async
	public void refundAsync(String filePath, Pay pay) {
		refund(filePath, pay);
	}
	
	public String refund(String filePath, Pay pay) {
		String appId = pay.getAppId();
		String refundId = GuidGenerator.generate();
		String wechatAppId = "";
		String merchantId = pay.getMerchantId();
		String merchantKey = ""; 
		String p12file = ""; 
		int merchantType = pay.getMerchantType();

        //通过appId和商户id获取微信平台信息
        WxpayConfig wxPayConfig = wxpayConfigService.selectByAppIdAndMerchant(appId, merchantId, merchantType);
       
        // When no config matches the payment's app id, the lookup is repeated with a fixed app id
        // but the same merchant id and merchant type.
        if(wxPayConfig == null) {
            //默认某一个存在的appId
            wxPayConfig = wxpayConfigService.selectByAppIdAndMerchant("c068da87d57b409b87b2b885d6841bd9", merchantId, merchantType);
        }
        
        wechatAppId = wxPayConfig.getMchAppId();
        merchantKey = wxPayConfig.getMchKey();
        // The certificate path is the configured wechat.pay.p12file prefix joined directly to the
        // config's own cert path, so the prefix must carry its trailing separator.
        p12file = env.getProperty("wechat.pay.p12file")+wxPayConfig.getCertPath();
        String channel = pay.getChannel();
        // For the JOIN channel the refund id loses its first two characters, and the p12file
        // argument carries a fixed URL instead of a certificate path.
        if(StringUtil.equals(channel, PayGateWayCodeEnum.JOIN.description())) {
        	refundId = refundId.substring(2);
        	p12file = "http://pay.example/api/v1/refund/join";
        }
        IPayAndRefund refundHelper = payUtil.determineRefundHelperByCode(channel);
        // Refund amount and total amount are both the payment's amount, so every refund here is a
        // full refund.
        RefundResponse refundResponse = refundHelper.refund(wechatAppId, merchantId, merchantKey, p12file, pay.getId(), refundId, pay.getAmount(), pay.getAmount());
        
        log.error("课程退款响应内容\t->\t{}", refundResponse);
        
        //获取标题
        String signId = pay.getOrderId();
        Sign sign = signService.selectById(signId);
        Course course = courseService.selectById(sign.getSourceId());
        String title = "";
        if(StringUtil.isBlank(course.getTitle())) {
        	title = "课程报名取消退款";
        } else {
        	title = course.getTitle();
        }
        
        // A 40-character course title keeps only its first 32 characters.
        if(title.length()>32) {
        	title = title.substring(0,32);
        }
		 //新增一条退款记录，关联到订单
	    Pay refund = pay;
	    // refund is the same object as pay, so the original id must be copied into
	    // refundReferencePayId before setId replaces it with the refund id.
	    refund.setRefundReferencePayId(pay.getId());
	    refund.setOrderTitle(title);
	    refund.setId(refundId);
        refund.setScene(PaySceneEnum.REFUND.value());
        refund.setStatus(refundResponse.getRefundStatus());
        refund.setAmount(pay.getAmount());
        refund.setCurrencyMessage(refundId);
		payService.insert(refund);
		 // Returns the gateway's message; the refund row is inserted whatever status the gateway
		 // reported.
		 return refundResponse.getMessage();
	}
}
