/*
 * Payment-notification handler that passes course orders to the course payment service, along with
 * the paid amount and the out trade number. Notifications for other order types are ignored here.
 */
package com.cyvedex.course.mobile;

import com.cyvedex.base.enums.OrderTypeEnum;
import com.cyvedex.course.service.CoursePayNotifyService;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.handler.PayNotifyHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class CoursePayNotifyController implements PayNotifyHandler {

  @Autowired
  private CoursePayNotifyService coursePayNotifyService;

  @Override
  public void doAfterPayNotification(Pay pay, int payAmount, String outTradeNumber) {
    if (pay.getOrderType() == OrderTypeEnum.COURSE.value()) {
      coursePayNotifyService.update(pay, payAmount, outTradeNumber);
    }
  }

}
