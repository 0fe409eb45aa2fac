/*
 * Serves admin endpoints for members assigned to course classes: lookup, paged listing, add, edit,
 * delete and a lesson sign-in page, each delegating storage to MemberCourseClassService. Adding a
 * member derives the course from the chosen class and links an existing Member when the mobile
 * number matches one. The listing masks mobile numbers when the phoneDisplay property is true.
 */
package com.cyvedex.course.controller;

import com.simple.mybatis.Page;
import com.cyvedex.course.domain.CourseClass;
import com.cyvedex.course.domain.MemberCourseClass;
import com.cyvedex.course.service.CourseClassService;
import com.cyvedex.course.service.MemberCourseClassService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMemberCourseClassController")
@RequestMapping("/api/admin/v1/memberCourseClass")
public class MemberCourseClassController extends CrudController<MemberCourseClass> {

	@Autowired
	private MemberCourseClassService memberCourseClassService;
	
	@Autowired
	private CourseClassService courseClassService;
	
	@Autowired
	private MemberService memberService;
	
	@Autowired
	private Environment environment;
	
	/**
	 * Hands memberCourseClassService to CrudController so inherited operations act on
	 * MemberCourseClass records.
	 */
	@Override
	public CrudService<MemberCourseClass> getService() {
		return memberCourseClassService;
	}
	
	@Override
	@ApiOperation("根据ID查询单个班级成员")
	@GetMapping("/get")
	public RestResponse get(String id) {
		return super.get(id);
	}
	
	@ApiOperation("分页查询班级成员列表")
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request) {
		Page page = buildPage(request);
		List<MemberCourseClass> lists = memberCourseClassService.selectClassMember(page);

		// Masks only mobiles of exactly 11 characters, e.g. 13812345678 becomes 138****5678;
		// values of any other length are returned as stored.
		if (isPhoneDisplay()) {
			for(MemberCourseClass memberCourseClass: lists){
				String phone = memberCourseClass.getMobile();
				if(StringUtil.isNotBlank(phone) && phone.length() == 11){
					memberCourseClass.setMobile(phone.substring(0,3)+"****"+phone.substring(7,phone.length()));
				}
			}
		}
		page.setList(lists);
		return RestResponse.success(page);		
	}
	
	@Override
	@ApiOperation("新增班级成员")
	@PostMapping("/insert")
	public RestResponse insert(@Valid MemberCourseClass memberCourseClass) {
		//根据班级ID获取课程ID
		CourseClass courseClass = courseClassService.selectById(memberCourseClass.getCourseClassId());
		// An unknown class id is rejected before anything is written; the course id is then copied
		// from the class, overwriting any courseId the client sent.
		Shift.throwsIfNull(courseClass, "班级不存在");
		memberCourseClass.setCourseId(courseClass.getCourseId());
		// The assignment time is the server's clock at insertion, not a client value.
		memberCourseClass.setAssignClassTime(new Date());
		
		//分配的时候判断，手机号是否已经存在，如果存在就直接建立关系，不存在就只保存手机号
		Member member = memberService.selectByMobile(memberCourseClass.getMobile());
		if(member != null){
			memberCourseClass.setMemberId(member.getId());
		}
		memberCourseClassService.inserts(memberCourseClass);
		return RestResponse.success("保存成功");
	}

	@Override
	@ApiOperation("修改班级成员")
	@PostMapping("/update")
	public RestResponse update(@Valid MemberCourseClass memberCourseClass) {
		// Unlike insert, no class or member lookup happens here, so courseId and memberId are not
		// recomputed from a changed courseClassId or mobile.
		memberCourseClassService.updateSelective(memberCourseClass);
		return RestResponse.success("保存成功");
	}

	@ApiOperation("根据ID删除班级成员")
	@PostMapping("/delete")
	public RestResponse delete(String id) {
		memberCourseClassService.deletes(id);
		return RestResponse.success("删除成功");
	}
	
	@ApiOperation("班级成员确认上课情况")
	@GetMapping("/lessonSignPage")
	public RestResponse lessonSignPage(HttpServletRequest request) {
		Page page = buildPage(request);
		List<MemberCourseClass> list = memberCourseClassService.getLessonSignList(page);
        page.setList(list);
        return RestResponse.success(page);
	}
	
	/**
	 * Same rule as in the sign controller: true only when phoneDisplay equals true ignoring case;
	 * a missing or unreadable property gives false.
	 */
	private boolean isPhoneDisplay() {
    	try {
    		String flag = environment.getProperty("phoneDisplay");
    		if (!"true".equalsIgnoreCase(flag)) {
    			return false;
    		}
    		return true;
    	} catch(Exception e) {
    		return false;
    	}
    }
}
