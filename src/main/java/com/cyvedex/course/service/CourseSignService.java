/*
 * Records and cancels course sign-ups. sign saves the submitted form answers as SignData rows tied
 * to a new Sign through one shared generated dataId. It also fills gaps in the member's profile
 * from the name, mobile, company and position answers, inserts the Sign, refreshes the course's
 * sign count and notifies CourseSignHandler implementations, all in one transaction. cancel marks
 * a Sign cancelled, refreshes the count and returns its successful trade payments, refunding cash
 * in the background and restoring coupons used to pay. selectExists and the two list methods
 * report who has signed up.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.domain.SignDataSetting;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.service.SignDataService;
import com.cyvedex.base.service.SignDataSettingService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.persistence.CourseSignMapper;
import com.cyvedex.course.scheduler.CourseRefundTask;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.persistence.MemberDataMapper;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.member.service.impl.CouponService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.Shift;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayCurrencyEnum;
import com.cyvedex.wxpay.enums.PaySceneEnum;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.service.PayService;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CourseSignService extends BaseService<Sign> {
	@Autowired
	private CourseSignMapper courseSignMapper;
	@Autowired
	private MemberDataMapper memberDataMapper;
	@Autowired
	private MemberMapper memberMapper;
	@Autowired
	private SignDataService signDataService;
	@Autowired
	private SignService signService;
	@Autowired
	private CourseService courseService;
	@Autowired
	private CourseRefundTask refundTask;
	@Autowired
	private PayService payService;
	@Autowired
	private CouponService couponService;
	@Autowired
	private SignDataSettingService signDataSettingService;

	@Override
	public CrudMapper<Sign> getMapper() {
		return courseSignMapper;
	}

	private static final Logger logger = LoggerFactory.getLogger(CourseSignService.class);

	@Transactional
	public String sign(Course course, SignParam courseSign, Member member) {
		Sign sign = courseSign.getSign();
		// The same dataId goes on the Sign and on every SignData row, which is what ties the
		// answers to this sign-up.
		String dataId = GuidGenerator.generate();
		sign.setDataId(dataId);

		List<SignData> signDataList = courseSign.getSignDataList();
		if (signDataList != null && signDataList.size() > 0) {
			// Loaded once, changed in place by the company and position branches, and written back
			// after the loop.
			MemberData memberData = memberDataMapper.selectById(member.getId());
			for (SignData signData : signDataList) {
				signData.setId(GuidGenerator.generate());
				signData.setAppId(course.getAppId());
				signData.setDataId(dataId);
				signData.setSourceId(sign.getSourceId());
				signData.setSourceType(SourceTypeEnum.COURSE.getIndex());
				String signDataSettingId = signData.getSettingId();
				SignDataSetting signDataSetting = signDataSettingService.selectById(signDataSettingId);
				// The skipped answer stays in the list, so it is still inserted with the other
				// SignData rows; only the profile updates are skipped for it.
				if (null == signDataSetting) {
					//不是系统字段，跳过更新
					logger.error("不是系统报名字段，跳过更新->{}", signData.getId());
					continue;
				}

				String value = signData.getValue();
				if (StringUtils.equals("name", signDataSetting.getFieldName())) {
					// 姓名不能少于两个字，会员名为空或长度为11时才更新会员名
					Shift.throwsIfInvalid(StringUtils.isBlank(value) || value.length() < 2, "姓名不能少于两个字");
					if (StringUtils.isBlank(member.getName()) || member.getName().length() == 11) {
						member.setName(value);
					}
				}

				if (StringUtils.equals("mobile", signDataSetting.getFieldName())) {
					// 会员未绑定手机号时才使用报名表单的手机号
					// 手机号是唯一的，不允许覆盖重复的手机号
					int existMemberCount = memberMapper
							.selectCount(JpaCriteria.builder().eq("appId", course.getAppId()).eq("mobilePhoneNumber", value));
					if (existMemberCount == 0 && StringUtils.isBlank(member.getMobilePhoneNumber())) {
						member.setMobilePhoneNumber(value);
					}
				}

				// Company and position are copied only when the answer is non-blank and the stored
				// value is blank, so existing profile values are kept.
				if (StringUtils.equals("company", signDataSetting.getFieldName())
						&& StringUtils.isBlank(memberData.getCompany()) && StringUtils.isNotBlank(value)) {
					memberData.setCompany(value);
				}
				if (StringUtils.equals("position", signDataSetting.getFieldName())
						&& StringUtils.isBlank(memberData.getPosition()) && StringUtils.isNotBlank(value)) {
					memberData.setPosition(value);
				}
			}
			memberMapper.updateSelective(member);
			memberDataMapper.updateSelective(memberData);
			signDataService.insertBatch(signDataList);
		}

		sign.setId(GuidGenerator.generate());
		sign.setAppId(course.getAppId());
		sign.setMemberId(member.getId());
		sign.setSourceType(SourceTypeEnum.COURSE.getIndex());
		sign.setSignTime(new Date());
		signService.insert(sign);
		//更新课程报名数量
		courseService.updateSignNum(sign.getSourceId());
		// Handlers run inside this transaction, so an unchecked exception from one rolls back the
		// Sign, its answers and the profile changes.
		InterfaceDispatcher.builder().collect(CourseSignHandler.class).forEach(e -> e.sign(sign, new Bootmap()));

		return sign.getId();
	}

	/**
	 * True when the member has at least one sign for the source whose status is not CANCEL; a null
	 * or empty result gives false.
	 */
	public Boolean selectExists(String memberId, String sourceId) {
		List<Sign> signList = super.selectList(JpaCriteria.builder().eq("memberId", memberId).eq("sourceId", sourceId)
				.ne("status", SignStatusEnum.CANCEL.getIndex()));
		if (signList != null && signList.size() > 0) {
			return true;
		}
		return false;
	}

	public List<Sign> adminSignMember(Page page) {
		return courseSignMapper.adminSignMember(page);
	}

	public List<Sign> mobileSignMember(Page page) {
		return courseSignMapper.mobileSignMember(page);
	}

	/**
	 * Payments are matched by orderId equal to the Sign's id, the TRADE scene and SUCCESS status,
	 * so a sign-up with no such payment is only marked cancelled and recounted.
	 */
	public void cancel(Sign sign, String filePath) {
		sign.setUnsignTime(new Date());
		sign.setStatus(SignStatusEnum.CANCEL.getIndex());
		signService.updateSelective(sign);
		//更新课程报名数量
		courseService.updateSignNum(sign.getSourceId());
		List<Pay> payList = payService.selectList(JpaCriteria.builder().eq("orderId", sign.getId())
				.eq("scene", PaySceneEnum.TRADE.value()).eq("status", PayStatusEnum.SUCCESS.value()));

		// 退款
		if (payList != null && payList.size() > 0) {
			for (Pay pay : payList) {
				// CNY payments are refunded in the background by the refund task using filePath;
				// TKT payments have their record deleted and the coupon named in currencyMessage
				// returned; payments in other currencies are left unchanged.
				if (PayCurrencyEnum.CNY.value() == pay.getCurrency()) {
					//退款
					refundTask.refundAsync(filePath, pay);
				} else if (PayCurrencyEnum.TKT.value() == pay.getCurrency()) {
					payService.deleteById(pay.getId());
					couponService.refundCoupon(pay.getCurrencyMessage());
				}
			}
		}
	}
}
