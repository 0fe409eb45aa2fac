/*
 * Builds and records points ledger rows: build fills a PointsFlow, then produce or consume fixes
 * the amount's sign and inserts it through BaseService.
 */
package com.cyvedex.member.service.impl.points;

import com.cyvedex.member.domain.points.PointsFlow;
import com.cyvedex.member.persistence.points.PointsFlowMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PointsFlowService extends BaseService<PointsFlow> {

	@Autowired
	private PointsFlowMapper pointsFlowMapper;

	@Override
	public CrudMapper<PointsFlow> getMapper() {
		return pointsFlowMapper;
	}

	public PointsFlow build(String userId, int amount, String detail, String type, String businessId, String businessType, String appId) {
		PointsFlow flow = new PointsFlow();
		flow.setUserId(userId);
		flow.setAmount(amount);
		flow.setDetail(detail);
		flow.setType(type);
		flow.setBusinessId(businessId);
		flow.setBusinessType(businessType);
		flow.setAppId(appId);
		return flow;
	}

	/**
	 * 积分收入
	 */
	public void produce(PointsFlow flow) {
		// The sign follows the method, not the caller: an amount of -5 is stored as 5 here and as
		// -5 by consume; a null amount fails on unboxing.
		flow.setAmount(Math.abs(flow.getAmount()));
		insert(flow);
	}

	/**
	 * 积分扣减
	 */
	public void consume(PointsFlow flow) {
		flow.setAmount(-Math.abs(flow.getAmount()));
		insert(flow);
	}
}
