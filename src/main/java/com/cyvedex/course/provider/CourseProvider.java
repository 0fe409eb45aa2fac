/*
 * Implements course sign-up and cancellation. sign validates the course and resolves the member
 * according to the course's sign scope, optionally requiring a WeChat subscription. It then sets
 * price and status from the advance charge and fills in sharer, channel code and distributer. The
 * record is created under a Redis lock keyed by course and member, after which experience is
 * awarded, along with points when no prepayment is due. cancel rejects missing or
 * already-cancelled signs, delegates the cancellation with a resolved file path, and then deducts
 * points asynchronously.
 */
package com.cyvedex.course.provider;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.base.enums.LevelTypeEnum;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.scheduler.ExperienceAsync;
import com.cyvedex.base.service.LevelExperienceService;
import com.cyvedex.channel.domain.ChannelCode;
import com.cyvedex.channel.service.ChannelCodeService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.enums.CourseSignScopeEnum;
import com.cyvedex.course.response.CourseResponseParam;
import com.cyvedex.course.service.CoursePointService;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.course.service.CourseSignService;
import com.cyvedex.distribute.domain.Distributer;
import com.cyvedex.distribute.enums.DistributerStatusEnum;
import com.cyvedex.distribute.service.impl.DistributerService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.LockCallBack;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatFans;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 课程对供外接口
 */
@Component
public class CourseProvider {

	/**
	 * Used only to log the case where the sharer's experience record already exists.
	 */
	private static final Logger log = LoggerFactory.getLogger(CourseProvider.class);

	@Autowired
	private IWechatAccessToken wechatAccessTokenHelper;

	@Autowired
	private CourseService courseService;
	
	@Autowired
	private CoursePointService coursePointService;

	@Autowired
	private CourseSignService courseSignService;

	@Autowired
	private MemberService memberService;

	@Autowired
	private MemberAccountService memberAccountService;

	@Autowired
	private ChannelCodeService channelCodeService;

	@Autowired
	private DistributerService distributerService;
	
	@Autowired
	private ExperienceAsync experienceAsync;
	
	/**
	 * Supplies the lock that keeps the duplicate check and the insert together for one course and
	 * member.
	 */
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;
	
	/**
	 * Read only for the fallback platform channel code.
	 */
	@Autowired
	private Environment env;
	
	@Autowired
	private LevelExperienceService levelExperienceService;
	
	@Autowired
	private IWechatFans wechatFansHelper;

	/**
	 * 课程报名
	 * @param courseSign
	 */
	public CourseResponseParam sign(SignParam courseSign, HttpServletRequest request) {
		// The sign's sourceId is the course id; a blank value throws before any lookup.
		Sign sign = courseSign.getSign();
		Shift.throwsIfBlank(sign.getSourceId(), "缺少参数");
		Course course = courseService.selectById(sign.getSourceId());
		Shift.throwsIfNull(course, "获取课程信息失败");
		String appId = course.getAppId();
		String memberId = "";
		// A course with AUTH scope requires an authenticated member and throws otherwise; other
		// scopes take the member id from the request. In both cases the member must exist or the
		// call throws.
		if(StringUtil.equals(CourseSignScopeEnum.AUTH.value(), course.getSignScope())) {
			memberId = SessionUtil.getMemberIdIfNotAuthToThrow();
		} else {
			memberId = SessionUtil.getMemberId(request);
		}
		Member member = memberService.selectById(memberId);
		Shift.throwsIfNull(member, "获取信息失败");
		if(course.getIsNeedSubscribe()) {
			// The session openId is preferred; when it is blank, the username of the member's
			// WeChat account is used, and a missing account throws.
			String openId = SessionUtil.getOpenId(request);
			if(StringUtil.isBlank(openId)) {
				MemberAccount memberAccount = memberAccountService.selectWechatAccount(memberId);
				Shift.throwsIfNull(memberAccount, "获取信息失败");
				openId = memberAccount.getUsername();
			}
			String wechatAppId = wechatAccessTokenHelper.getAppId();
			String accessToken = wechatAccessTokenHelper.getToken(wechatAppId, false);
			boolean isSubscribe = wechatFansHelper.isSubscribe(accessToken, openId);
			// throwsIfInvalid throws when its condition is true, so an unsubscribed openId stops
			// the sign here.
			Shift.throwsIfInvalid(!isSubscribe, "请先关注公众号");
		}
		// 判断预付费
		sign.setIsPay(false);
		// Every sign starts unpaid with a payAmount of 0. An advance charge of 50 sets price and
		// amount to 50 with status NOT_PAY; a null or 0 charge gives price 0 and status SIGN,
		// which alone triggers the point award further down.
		sign.setPayAmount(0);
		if (course.getAdvanceCharge() != null && course.getAdvanceCharge() != 0) {
			sign.setPrice(course.getAdvanceCharge());
			sign.setAmount(course.getAdvanceCharge());
			sign.setStatus(SignStatusEnum.NOT_PAY.getIndex());// 未支付
		} else {
			sign.setPrice(0);
			sign.setAmount(0);
			sign.setStatus(SignStatusEnum.SIGN.getIndex());
		}
		// 判断是否分销绑定关系
		String shareMemberId = courseSign.getDstr();
		// The sharer may arrive both as dstr and as shareMemberId; when both are present they must
		// be equal or the call throws.
		if(StringUtils.isNotBlank(shareMemberId) && StringUtils.isNotBlank(courseSign.getShareMemberId())) {
			Shift.throwsIfInvalid(!shareMemberId.equals(courseSign.getShareMemberId()), "分享者不一致");
		}
		String channelCode = courseSign.getChc();
		// 获得分享id
		if(StringUtil.isNotBlank(courseSign.getShareMemberId())) {
			Member shareMember = memberService.selectById(courseSign.getShareMemberId());
			// 分享人不存在，清空分享人
			if (shareMember == null) {
				courseSign.getSign().setShareMemberId(null);
				courseSign.setShareMemberId(null);
			} else {
				courseSign.getSign().setShareMemberId(courseSign.getShareMemberId());
			}
		}
		if(StringUtil.isNotBlank(channelCode)) {
			ChannelCode code = channelCodeService.selectByCode(channelCode);
			// An unrecognised channel code is replaced by the system.channelCode property; a blank
			// code leaves shareCode as the client sent it.
			if(code == null) {
				String platformChannelCode = env.getProperty("system.channelCode");
				courseSign.getSign().setShareCode(platformChannelCode);
			} else {
				courseSign.getSign().setShareCode(channelCode);
			}
		}
		// The distributer is looked up by the signing member's own id and is recorded only when
		// AUDITED; otherwise any client-supplied distributerId is cleared.
		Distributer upperDistributer = distributerService.selectByMemberId(memberId);
		if(upperDistributer != null && StringUtil.equals(upperDistributer.getStatus(), DistributerStatusEnum.AUDITED.value())) {
			courseSign.getSign().setDistributerId(upperDistributer.getId());
		} else {
			courseSign.getSign().setDistributerId(null);
		}
		// Concatenating the course id and member id makes concurrent sign requests for the same
		// pair share one lock, so the existence check and the insert run together.
		String lockKey = course.getId() + member.getId();
		String id = simpleRedisTemplate.doInLock(lockKey, new LockCallBack<String>() {
			@Override
			public String exec(String key) {
				Boolean exist = courseSignService.selectExists(member.getId(), sign.getSourceId());
				Shift.throwsIfInvalid(exist, "您已报名，不能重复报名");
				// The returned id of the new sign is reused below as fromId for experience and as
				// the key for points.
				return courseSignService.sign(course, courseSign, member);
			}
		});
		// 用户成长值
		experienceAsync.addExperience(LevelTypeEnum.STUDY.getIndex(), "course_sign", memberId, id, member.getAppId());
		// Looks for an existing INFLUENCE record for this sharer and this sign; only when none
		// exists, and a sharer remains, is sharer experience added.
		LevelExperience levelExperience = levelExperienceService.select(JpaCriteria.builder()
				.eq("type", LevelTypeEnum.INFLUENCE.getIndex())
				.eq("source", "course_share_sign")
				.eq("memberId", courseSign.getShareMemberId())
				.eq("fromId", id)
				.eq("appId", member.getAppId()));
		if(levelExperience == null) {
			// 分享者学习影响值
			if(StringUtil.isNotBlank(courseSign.getShareMemberId())) {
				experienceAsync.addExperience(LevelTypeEnum.INFLUENCE.getIndex(), "course_share_sign", courseSign.getShareMemberId(), id, member.getAppId());
			}
		} else {
			log.error("已存在经验流水，所以不增加经验");
		}

		CourseResponseParam responseParam = new CourseResponseParam();
		// 赠送积分
		if (IntegerUtil.equals(sign.getStatus(), SignStatusEnum.SIGN.getIndex())) {
			String courseId = course.getId();
			String courseTitle = course.getTitle();
			int point = coursePointService.giveCourseSignPoint(courseId, courseTitle, id, memberId, appId);
			responseParam.setSignPoint(point);
			// 给邀请者送积分
			coursePointService.giveCourseInviteSignPointAsync(courseId, id, memberId, appId);
		}
		responseParam.setId(id);
		responseParam.setMemberId(memberId);
		responseParam.setCourse(course);
		return responseParam;
	}

	/**
	 * 取消报名
	 * @param id 报名记录主键id
	 */
	public void cancel(String id, HttpServletRequest request) {
		Sign sign = courseSignService.selectById(id);
		// A missing sign throws first, then a sign already in CANCEL status throws, so a cancel
		// runs at most once per record.
		Shift.throwsIfNull(sign, "报名不存在");
		Shift.throwsIfInvalid(sign.getStatus() == SignStatusEnum.CANCEL.getIndex(), "不能重复取消");
		// Resolves the real filesystem path of abs.p12 under WEB-INF/classes through the servlet
		// context and passes it to the service cancel.
		String filePath = request.getServletContext().getRealPath("WEB-INF/classes/abs.p12");
		courseSignService.cancel(sign, filePath);
		
		String appId = sign.getAppId();
		String memberId = sign.getMemberId();
		// 减去积分
		coursePointService.deductCourseSignPointAsync(id, memberId, appId);
	}
}
