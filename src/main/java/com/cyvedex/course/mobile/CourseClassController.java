/*
 * Mobile endpoints for course classes: the caller's own classes, and a class member ranking that
 * also reports the caller's 1-based position, head image and experience. The member id comes from
 * the session. The ranking order is whatever order the service returns for the given type.
 */
package com.cyvedex.course.mobile;

import com.cyvedex.course.domain.CourseClass;
import com.cyvedex.course.domain.MemberClass;
import com.cyvedex.course.service.CourseClassService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/courseClass")
public class CourseClassController extends CrudController<CourseClass> {

  @Autowired
  private CourseClassService courseClassService;

  @Override
  public CrudService<CourseClass> getService() {
    return courseClassService;
  }

  @ApiOperation("分页查询我的班级列表")
  @GetMapping("/myClassList")
  public RestResponse myClassList(HttpServletRequest request) {
    String memberId = SessionUtil.getMemberId(request);
    List<CourseClass> lists = courseClassService.selectMyClassList(memberId);
    return RestResponse.success(lists);
  }

  @ApiOperation("分页查询班级成员列表（排行）")
  @GetMapping("/classMemBer")
  public RestResponse classMember(HttpServletRequest request,
      String courseClassId,
      Integer type) {
    String memberId = SessionUtil.getMemberId(request);
    List<MemberClass> lists = courseClassService.classMember(courseClassId, type);
    // The ranking must be non-empty, and this check runs before the search for the caller below.
    Shift.throwsIfEmpty(lists,"班级成员为空");
    // num stays 0 when the caller is not in the list, and the empty placeholder MemberClass then
    // makes headImage and experienceAmount null.
    int num = 0;
    MemberClass myMemberClass = new MemberClass();
    for (int i = 0; i < lists.size(); i ++ ) {
      MemberClass memberClass = lists.get( i );
      if(memberClass.getMemberId().equals(memberId)){
        // Rank is the list index plus one, so the third entry (index 2) gives num 3; the loop
        // stops at the first match.
        num = i +1;
        myMemberClass = memberClass;
        break;
      }
    }
    Map<String,Object> map = new HashMap<>();
    map.put("list",lists);
    map.put("num",num);
    map.put("headImage",myMemberClass.getHeadImage());
    map.put("experienceAmount",myMemberClass.getExperienceAmount());
    return RestResponse.success(map);
  }

}
