/*
 * Exposes the inherited BaseService operations for LevelExperience rows through
 * LevelExperienceMapper; ExperienceAsync relies on its select and insert to write each experience
 * entry once.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.base.persistence.LevelExperienceMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LevelExperienceService extends BaseService<LevelExperience> {

	@Autowired
	private LevelExperienceMapper levelExperienceMapper;

	@Override
	public CrudMapper<LevelExperience> getMapper() {
		return levelExperienceMapper;
	}
}
