/*
 * Applies a confirmed payment to its sign-up, in one transaction: it adds the paid amount,
 * recomputes what is owed, and marks the sign-up signed and paid once nothing is owed. It then
 * stores the gateway trade number on the payment record, refreshes the course's sign-up count and
 * starts the asynchronous sign and invite point awards.
 */
package com.cyvedex.course.service;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.service.SignService;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.service.PayService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CoursePayNotifyService {

    @Autowired
    private PayService payService;
    @Autowired
    private SignService signService;
    @Autowired
    private CourseService courseService;
    @Autowired
    private CoursePointService coursePointService;

    /**
     * 更新付款数据
     * @param pay
     * @param payAmount
     * @param outTradeNumber
     */
    @Transactional
    public void update(Pay pay, int payAmount, String outTradeNumber){
        Sign sign = signService.selectById(pay.getOrderId());
        // With price 100, 30 already paid and a payment of 70, paid becomes 100 and owed 0, so the
        // sign-up is marked signed and paid; a payment of 50 leaves 20 owed and the status
        // unchanged.
        sign.setPayAmount(sign.getPayAmount() + payAmount);
        sign.setAmount(sign.getPrice() - sign.getPayAmount());
        sign.setPayTime(new Date());
        if(sign.getAmount()<=0) { //需要支付的剩余金额 <= 0
            sign.setStatus(SignStatusEnum.SIGN.getIndex()); //已报名
            sign.setIsPay(true); //已付款
        }
        signService.updateSelective(sign);
        //更新微信支付记录
        if(pay != null) {
            payService.updateWechatPay(outTradeNumber, pay.getId());
        }
        //更新课程报名数
        courseService.updateSignNum(sign.getSourceId());

        //实现报名赠送积分功能
        String courseId = sign.getSourceId();
        // The course title for points comes from the payment's order title, not from the course
        // record.
        String courseTitle = pay.getOrderTitle();
        String appId = pay.getAppId();
        String memberId = pay.getMemberId();
        String signId = sign.getId();
        coursePointService.giveCourseSignPointAsync(courseId, courseTitle, signId, memberId, appId);
        coursePointService.giveCourseInviteSignPointAsync(courseId, signId, memberId, appId);
    }
}
