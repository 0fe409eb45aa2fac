/*
 * Awards and reverses member points for course activity. Each award first checks a per-app ability
 * switch and, for sign-ups, the course's point setting, then builds a points flow and records it
 * as income. A sign-up grant uses the sign id as business id, so cancelling finds it later and
 * books a negated deduct flow; invite rewards go to up to two levels of upper sharers found
 * through the signer's open id chain. Share grants use the course id as business id, so the two
 * sum queries can total them per course and per day.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.service.AppAbilityService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.domain.CoursePointSetting;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.enums.PointsBusinessTypeEnum;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.persistence.points.PointsFlowMapper;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.points.PointsFlowService;
import com.cyvedex.share.domain.ShareOpenIdChain;
import com.cyvedex.share.service.ShareOpenIdChainService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 课程：积分服务
 */
@Service
public class CoursePointService {

	/**
	 * Source of per-course point amounts (sign, invite sign).
	 */
	@Autowired
	private CoursePointSettingService coursePointSettingService;
	
	/**
	 * Used directly only to list invite reward flows when a sign-up is cancelled.
	 */
	@Autowired
	private PointsFlowMapper pointsFlowMapper;
	
	/**
	 * Builds flow records and books them: produce for income, consume for deductions.
	 */
	@Autowired
	private PointsFlowService pointsFlowService;
	
	/**
	 * Answers the ability switches read by the four IsOpen checks below.
	 */
	@Autowired
	private AppAbilityService appAbilityService;
	
	/**
	 * Resolves the signer's open id and each sharer's member account.
	 */
	@Autowired
	private MemberAccountService memberAccountService;
	
	/**
	 * Supplies the upper sharer chain for invite rewards.
	 */
	@Autowired
	private ShareOpenIdChainService shareOpenIdChainService;
	
	private Logger logger = LoggerFactory.getLogger(CoursePointService.class);
	
	/**
	 * 课程报名奖励积分
	 */
	public int giveCourseSignPoint(String courseId, String courseTitle, String signId, String memberId, String appId) {
		// Each guard returns 0 so the caller can tell nothing was granted.
		if(!courseSignPointIsOpen(appId)) {
			logger.error("course sign points not open->{}", appId);
			return 0;
		}
		
		// 通过课程获取积分设置
		CoursePointSetting coursePointSetting = coursePointSettingService.selectByCourseId(courseId);
		if(coursePointSetting == null) {
			logger.error("course sign points is not configured->{}", courseId);
			return 0;
		}
		
		int point = coursePointSetting.getSignPoint();
		// Zero or negative settings are treated as disabled, not as deductions.
		if(point <= 0) {
			logger.error("course sign score is zero->{}", courseId);
			return 0;
		}
		
		String userId = memberId;
		// Keying on the sign id, not the course id, is what lets deductCourseSignPoint find this
		// exact grant.
		String businessId = signId;// 报名Id
		String businessType = PointsBusinessTypeEnum.COURSE_SIGN.value();
		String type = PointsTypeEnum.INCOME.value();
		
		// The title becomes the flow detail, so a blank title is replaced with a fixed label.
		if(StringUtil.isBlank(courseTitle)) {
			courseTitle = "课程报名";
		}
		PointsFlow pointsFlow = pointsFlowService.build(userId, point, courseTitle, type, businessId, businessType, appId);
		pointsFlowService.produce(pointsFlow);
		logger.error("course sign score->{}, title->{}", point, courseTitle);
		return point;
	}

	/**
	 * Runs on a separate thread; the granted amount is discarded, so callers cannot see whether
	 * points were given.
	 */
	@Async
	public void giveCourseSignPointAsync(String courseId, String courseTitle, String signId, String memberId, String appId) {
		giveCourseSignPoint(courseId, courseTitle, signId, memberId, appId);
	}

	@Async
	public void giveCourseInviteSignPointAsync(String courseId, String signId, String memberId, String appId) {
		giveCourseInviteSignPoint(courseId, signId, memberId, appId);
	}

	/**
	 * Reverses the member's own sign grant first, then every invite reward tied to the same sign
	 * id.
	 */
	@Async
	public void deductCourseSignPointAsync(String signId, String memberId, String appId) {
		deductCourseSignPoint(signId, memberId, appId);
		
		// 取消报名，回退邀请用户获得积分
		deductCourseInviteSignPoint(signId);
	}

	/**
	 * 分享课程获取的积分
	 */
	public int giveShareCoursePoint(int point, String memberId, Course course) {
		// The amount is used as passed; no total or daily cap is checked here.
		String appId = course.getAppId();
		if(!courseSharePointIsOpen(appId)) {
			logger.error("course share point not open->{}", appId);
			return 0;
		}
		// Business id is the course id, matching the filter in the two sum methods below.
		String businessId = course.getId();
		String businessType = PointsBusinessTypeEnum.SHARE_COURSE.value();
		String courseTitle = course.getTitle();
		String type = PointsTypeEnum.INCOME.value();
		PointsFlow pointsFlow = pointsFlowService.build(memberId, point, courseTitle, type, businessId, businessType, appId);
		pointsFlowService.produce(pointsFlow);
		return point;
	}

	/**
	 * 获得的总分享积分
	 */
	public int sumCourseSharePoint(String courseId, String memberId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("userId", memberId);
		criteria.eq("businessId", courseId);
		criteria.eq("businessType", PointsBusinessTypeEnum.SHARE_COURSE.value());
		criteria.eq("type", PointsTypeEnum.INCOME.value());
		criteria.select("SUM(amount)");
		Integer totalAmount = pointsFlowService.select(criteria, Integer.class);
		// SUM over no rows yields null, which is reported as 0.
		return totalAmount == null? 0: totalAmount.intValue();
	}

	/**
	 * 今日获得的分享积分
	 */
	public int sumTodayCourseSharePoint(String courseId, String memberId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("userId", memberId);
		criteria.eq("businessId", courseId);
		criteria.eq("businessType", PointsBusinessTypeEnum.SHARE_COURSE.value());
		criteria.eq("type", PointsTypeEnum.INCOME.value());
		// The window is half-open: from today 00:00 inclusive up to tomorrow 00:00 exclusive, so a
		// flow at exactly midnight counts for the new day.
		Date today0Clock = DateUtil.getToday0oClock();
		Date tomorrow0Clock = DateUtil.addDaysToDate(today0Clock, 1);
		criteria.ge("createTime", today0Clock);
		criteria.lt("createTime", tomorrow0Clock);
		criteria.select("SUM(amount)");
		Integer totalAmount = pointsFlowService.select(criteria, Integer.class);
		return totalAmount == null? 0: totalAmount.intValue();
	}

	/**
	 * 回退获得的报名积分
	 */
	private void deductCourseSignPoint(String signId, String memberId, String appId) {
		String userId = memberId;
		String businessId = signId;// 报名Id
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("userId", userId);
		criteria.eq("businessId", businessId);
		criteria.eq("businessType", PointsBusinessTypeEnum.COURSE_SIGN.value());
		criteria.eq("type", PointsTypeEnum.INCOME.value());
		criteria.eq("appId", appId);
		// Newest first, so the latest matching grant is the one reversed when several exist.
		criteria.orderBy("createTime DESC");
		PointsFlow pointsFlow = pointsFlowService.select(criteria);
		// No earlier grant means nothing to reverse.
		if(pointsFlow == null) {
			return;
		}
		String detail = pointsFlow.getDetail();
		// The deduct flow carries the negated original amount, e.g. a grant of 10 is reversed with
		// -10.
		int points = -pointsFlow.getAmount();
		String type = PointsTypeEnum.DEDUCT.value();
		String businessType = PointsBusinessTypeEnum.COURSE_SIGN.value();
		PointsFlow signPointsDeductFlow = pointsFlowService.build(userId, points, detail, type, businessId, businessType, appId);
		pointsFlowService.consume(signPointsDeductFlow);
	}

	/**
	 * 回退获得的邀请报名积分
	 */
	private void deductCourseInviteSignPoint(String signId) {
		// Not filtered by user or app: every inviter rewarded for this sign id is reversed, each
		// in its own flow's app.
		JpaCriteria criteria = JpaCriteria.builder();
		String businessType = PointsBusinessTypeEnum.INVITE_COURSE_SIGN.value();
		criteria.eq("businessType", businessType /*邀请报名课程*/);
		criteria.eq("businessId", signId);
		String type = PointsTypeEnum.INCOME.value();
		criteria.eq("type", type);
		List<PointsFlow> inviteSignPointList = pointsFlowMapper.selectList(criteria);
		if(Checker.listNotEmpty(inviteSignPointList)) {
			for(PointsFlow inviteSignPoint : inviteSignPointList) {
				String appId = inviteSignPoint.getAppId();
				// The original detail is kept with a suffix so the reversal reads as the cancelled
				// invite reward.
				String detail = inviteSignPoint.getDetail()+"-邀请奖励取消";
				int points = -inviteSignPoint.getAmount();
				String deductType = PointsTypeEnum.DEDUCT.value();
				String userId = inviteSignPoint.getUserId();
				PointsFlow signPointsDeductFlow = pointsFlowService.build(userId, points, detail, deductType, signId, businessType, appId);
				pointsFlowService.consume(signPointsDeductFlow);
			}
		}
	}

	/**
	 * Every upper sharer within two levels gets the full invite amount from the course setting;
	 * the sign id is the business id so a cancellation can reverse these rewards.
	 */
	private void giveCourseInviteSignPoint(String courseId, String signId, String memberId, String appId) {
		if(!courseInviteSignPointIsOpen(appId)) {
			logger.error("course invite sign point not open->{}", appId);
			return;
		}

		// 通过课程获取积分设置
		CoursePointSetting coursePointSetting = coursePointSettingService.selectByCourseId(courseId);
		if(coursePointSetting == null) {
			logger.error("course points is not configured->{}", courseId);
			return;
		}
		
		int points = coursePointSetting.getInviteSignPoint();
		if(points <= 0) {
			logger.error("course sign points is zero->{}", courseId);
			return;
		}

		String openId = null;
		// 通过当前报名人找到邀请人
		MemberAccount programAccount = memberAccountService.selectMiniProgramAccount(memberId);
		if(programAccount != null) {
			openId = programAccount.getUsername();
		} else {
			MemberAccount wechatAccount = memberAccountService.selectWechatAccount(memberId);
			if(wechatAccount != null) {
				openId = wechatAccount.getUsername();
			}
		}

		if(StringUtil.isBlank(openId)) {
			logger.error("course signer has no openid->{}", memberId);
			return;
		}

		// System virtual chain entries are excluded by the service, so only real sharers can be
		// rewarded.
		List<ShareOpenIdChain> sharerOpenIdChainList = shareOpenIdChainService.listUpperChainsExcludeSystemVirtualChain(openId);
		if(Checker.listIsEmpty(sharerOpenIdChainList)) {
			// 邀请人为空
			logger.error("course signer has no sharer->{}", memberId);
			return;
		}

		Set<String> sharerOpenIdSet = new HashSet<>();
		// 奖励两级以内的邀请人
		for(ShareOpenIdChain shareOpenIdChain : sharerOpenIdChainList) {
			String sharerOpenId = shareOpenIdChain.getUpperOpenId();
			// Guards against rewarding the same sharer twice when the chain lists them more than
			// once.
			if(sharerOpenIdSet.contains(sharerOpenId)) {
				continue;
			}

			int chainLevel = shareOpenIdChain.getUpperSharerLevel();
			// Only levels 1 and 2 are rewarded; e.g. chain [A L1, B L2, C L3] pays A and B, not C.
			if(chainLevel > 2) continue;

			MemberAccount sharerAccount = memberAccountService.selectByUsername(sharerOpenId, appId);
			// Sharers without an account in this app are skipped and not added to the set, so a
			// later entry for them is checked again.
			if(sharerAccount == null) continue;

			sharerOpenIdSet.add(sharerOpenId);

			String sharerId = sharerAccount.getMemberId();

			String businessId = signId;// 报名Id
			String businessType = PointsBusinessTypeEnum.INVITE_COURSE_SIGN.value();
			String type = PointsTypeEnum.INCOME.value();
			String detail = "邀请好友报名课程";
			PointsFlow pointsFlow = pointsFlowService.build(sharerId, points, detail, type, businessId, businessType, appId);
			pointsFlowService.produce(pointsFlow);
		}
	}
	
	/**
	 * Each IsOpen method reads one ability code for the app and returns true only for a stored
	 * true; a missing entry counts as closed.
	 */
	public boolean coursePointIsOpen(String appId) {
		String code = "score-course";
		Map<String, Boolean> abilityStatusMap = appAbilityService.selectAbilityStatus(appId, code);
		Boolean isOpen = abilityStatusMap.get(code);
		return isOpen != null && isOpen;
	}

	private boolean courseSignPointIsOpen(String appId) {
		String code = "score-course-sign";
		Map<String, Boolean> abilityStatusMap = appAbilityService.selectAbilityStatus(appId, code);
		Boolean isOpen = abilityStatusMap.get(code);
		return isOpen != null && isOpen;
	}

	private boolean courseInviteSignPointIsOpen(String appId) {
		String code = "score-course-invitesign";
		Map<String, Boolean> abilityStatusMap = appAbilityService.selectAbilityStatus(appId, code);
		Boolean isOpen = abilityStatusMap.get(code);
		return isOpen != null && isOpen;
	}

	private boolean courseSharePointIsOpen(String appId) {
		String code = "score-course-share";
		Map<String, Boolean> abilityStatusMap = appAbilityService.selectAbilityStatus(appId, code);
		Boolean isOpen = abilityStatusMap.get(code);
		return isOpen != null && isOpen;
	}

}
