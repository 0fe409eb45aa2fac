/*
 * Lets a logged-in member record attendance or leave for a lesson, but only once. The member id
 * comes from the session, the sign row is found by lesson id plus member id, and the chosen flag
 * is written back to that same row.
 */
package com.cyvedex.course.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.course.domain.CourseClassLessonSign;
import com.cyvedex.course.service.CourseClassLessonSignService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/courseClassLessonSign")
public class CourseClassLessonSignController extends CrudController<CourseClassLessonSign> {

  @Autowired
  private CourseClassLessonSignService courseClassLessonSignService;

  @Override
  public CrudService<CourseClassLessonSign> getService() {
    return courseClassLessonSignService;
  }

  @ApiOperation("课时请假")
  @PostMapping("/update")
  public RestResponse update(HttpServletRequest request,
      String courseClassLessonId,
      Boolean isSign) {
    String memberId = SessionUtil.getMemberId(request);
    Shift.throwsIfBlank(memberId,"获取用户信息失败");
    // A missing row for this lesson and member is reported as the member not being in the class.
    CourseClassLessonSign courseClassLessonSign = courseClassLessonSignService.select(JpaCriteria
        .builder().eq("courseClassLessonId",courseClassLessonId).eq("memberId",memberId));
    Shift.throwsIfNull(courseClassLessonSign,"您不在当前班级");
    // once confirmed or on leave, the status can no longer be changed
    if(courseClassLessonSign.getIsSign() != null) {
      Shift.throwsIfInvalid(courseClassLessonSign.getIsSign(),"您当前状态为已确认上课,暂不支持修改");
      Shift.throwsIfInvalid(!courseClassLessonSign.getIsSign(),"您当前状态为已请假,暂不支持修改");
    }
    courseClassLessonSign.setIsSign(isSign);
    // Saves the loaded row with only the flag replaced; its other fields are the ones just read.
    courseClassLessonSignService.updateSelective(courseClassLessonSign);
    return RestResponse.success("修改成功");
  }
  
}
