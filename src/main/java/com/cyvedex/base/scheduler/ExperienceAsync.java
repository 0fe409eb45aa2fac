/*
 * Turns one experience-earning event into at most one LevelExperience row. The amount comes from
 * the Config entry whose key is the source name, and a row is inserted only if none matches the
 * same four values. A blank member id, a missing, blank or non-numeric config value, or an
 * existing row each end the call with nothing written. No state is kept here, so concurrent calls
 * meet only in the database.
 */
package com.cyvedex.base.scheduler;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.LevelExperienceService;
import com.simple.mybatis.JpaCriteria;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 成长值：按来源(source)对应的配置值记一条经验流水，同一 (type, source, memberId, fromId) 只记一次
 */
@Component
public class ExperienceAsync {

	private static final Logger log = LoggerFactory.getLogger(ExperienceAsync.class);

	@Autowired
	private ConfigService configService;

	@Autowired
	private LevelExperienceService levelExperienceService;

	/**
	 * Runs on Spring's async executor when called through the bean, so the caller neither waits
	 * nor sees the outcome.
	 */
	@Async
	public void addExperience(Integer type, String source, String memberId, String fromId, String appId) {
		if (StringUtils.isBlank(memberId)) {
			return;
		}
		Config config = configService.selectByKey(source);
		if (config == null || StringUtils.isBlank(config.getValue())) {
			return;
		}
		int amount;
		try {
			// The value is trimmed first, so " 5 " yields 5, while "5.0" or "five" is logged and
			// skipped.
			amount = Integer.parseInt(config.getValue().trim());
		} catch (NumberFormatException e) {
			log.error("experience config is not a number->{}={}", source, config.getValue());
			return;
		}
		// Checking first avoids a failing insert in the usual repeat case; two calls racing past
		// this check are handled at the insert.
		LevelExperience exist = levelExperienceService.select(JpaCriteria.builder()
				.eq("type", type)
				.eq("source", source)
				.eq("memberId", memberId)
				.eq("fromId", fromId));
		if (exist != null) {
			return;
		}
		LevelExperience experience = new LevelExperience();
		experience.setType(type);
		experience.setSource(source);
		experience.setMemberId(memberId);
		experience.setFromId(fromId);
		experience.setAmount(amount);
		experience.setAppId(appId);
		try {
			levelExperienceService.insert(experience);
		} catch (DuplicateKeyException e) {
			// 并发时另一条已先记下，同一 (type, source, memberId, fromId) 只记一次
		}
	}
}
