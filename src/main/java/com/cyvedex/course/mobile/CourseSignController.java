/*
 * Serves the mobile course-sign endpoints. POST /sign hands the whole sign request to
 * CourseProvider and wraps its result. GET /signMembers pages the signed members and formats each
 * sign time. It then loads every sign's custom fields in one batch query, masks phone and name
 * values, and attaches the fields to their signs. getService gives the inherited CrudController
 * operations the course sign service to work on.
 */
package com.cyvedex.course.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.base.service.SignDataService;
import com.cyvedex.course.provider.CourseProvider;
import com.cyvedex.course.response.CourseResponseParam;
import com.cyvedex.course.service.CourseSignService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 课程报名
 */
@RestController
@RequestMapping("/api/v1/courseSign")
public class CourseSignController extends CrudController<Sign> {

	private static Logger logger = LoggerFactory.getLogger(CourseSignController.class);

	@Autowired
	private CourseSignService courseSignService;

	@Autowired
	private SignDataService signDataService;

	@Autowired
	private CourseProvider courseProvider;

	@Override
	public CrudService<Sign> getService() {
		return this.courseSignService;
	}
	
	/**
	 * 课程报名
	 * @param courseSign
	 * @param request
	 * @return
	 */
	@ApiOperation(value = "课程报名")
	@PostMapping("/sign")
	public RestResponse sign(@RequestBody SignParam courseSign, HttpServletRequest request) {
		// Validation, the duplicate check, experience and points all happen in the provider; the
		// controller only wraps the returned ids and course.
		CourseResponseParam responseParam = courseProvider.sign(courseSign, request);
		return RestResponse.success(responseParam);
	}
	
	@ApiOperation(value = "获取已报名的人")
	@GetMapping("/signMembers")
	public RestResponse signMembers(HttpServletRequest request) {
		Page page = this.buildPage(request);
		// The page size from the request is overridden, so every call returns at most 100 signs
		// per page.
		page.setPageSize(100);
		List<Sign> list = courseSignService.mobileSignMember(page);
		// A null or empty result skips the field lookup, and the page is returned with that list
		// as is.
		if(list != null && list.size() > 0) {
			List<String> dataIdList = new LinkedList<>();
			for(Sign sign : list) {
				sign.setSignTimeStr(DateTimeUtil.convertFormat(sign.getSignTime()));
				// Collecting the dataIds first lets all custom fields be fetched in a single call
				// instead of one query per sign.
				dataIdList.add(sign.getDataId());
			}
			// 获取所有的自定义字段
			List<SignData> datas = signDataService.selectByDataIds(dataIdList, true);
			Map<String, List<SignData>> signMap = new HashMap<>();
			for(SignData sg: datas) {
				//手机号处理
				String phone = sg.getValue();
				//姓氏处理
				String name = sg.getValue();
				// Only values of exactly 11 characters are masked: "13812345678" keeps the first
				// three and last four characters, giving "138****5678"; other lengths pass through
				// unchanged.
				if ("手机".equals(sg.getName()) && phone.length() == 11){
					sg.setValue(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
				}
				// Any name longer than one character becomes its first character plus two stars,
				// for example "张三丰" becomes "张**"; a one-character name is left as is.
				if ("姓名".equals(sg.getName()) && name.length() > 1){
					sg.setValue(name.substring(0, 1) + "**");
				}
				String dataId = sg.getDataId();
				// Fields are grouped by dataId, keeping their query order within each group.
				if(!signMap.containsKey(dataId)) {
					signMap.put(dataId, new LinkedList<SignData>());
				}
				List<SignData> tempList = signMap.get(dataId);
				tempList.add(sg);
			}
			for(Sign sg: list) {
				// A sign whose dataId has no fields gets null from the map rather than an empty
				// list.
				sg.setSignDataList(signMap.get(sg.getDataId()));
			}
		}
		page.setList(list);
		return RestResponse.success(page);
	}
		
}
