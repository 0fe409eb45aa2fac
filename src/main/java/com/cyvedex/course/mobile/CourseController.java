/*
 * Mobile course endpoints: course detail with the caller's sign-up and point settings, a listing
 * of released courses, the caller's signed-up courses, a release toggle and share rewards. Both
 * listings attach tags to every course with one batch tag query keyed by course id. A share awards
 * points capped by three limits: the per-share amount, the remaining daily allowance and the
 * remaining total allowance. These come from the course's point setting and the member's past
 * share points.
 */
package com.cyvedex.course.mobile;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.LevelTypeEnum;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.scheduler.ExperienceAsync;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.domain.CoursePointSetting;
import com.cyvedex.course.domain.CourseTag;
import com.cyvedex.course.enums.CourseOrderTypeEnum;
import com.cyvedex.course.service.CoursePointService;
import com.cyvedex.course.service.CoursePointSettingService;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.course.service.CourseTagService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CourseController extends CrudController<Course> {

  @Autowired
  private CourseService courseService;
  @Autowired
  private CoursePointSettingService coursePointSettingService;
  @Autowired
  private CoursePointService coursePointService;
  @Autowired
  private SignService signService;
  @Autowired
  private ExperienceAsync experienceAsync;
  @Autowired
  private CourseTagService courseTagService;
  @Autowired
  private ConfigService configService;


  @Override
  public CrudService<Course> getService() {
    return courseService;
  }

  @ApiOperation("根据ID查询单个课程")
  @GetMapping("/api/v1/course/get")
  public RestResponse get(String id,HttpServletRequest request,String shareMemberId) {
    Course course = courseService.get(id);
    String memberId = SessionUtil.getMemberId(request);
    // Looks up the caller's sign-up for this course but skips cancelled ones, so sign is null when
    // the caller never signed up or has only cancelled sign-ups.
    Sign sign = signService.select(JpaCriteria
      .builder()
      .eq("sourceId", id)
      .eq("memberId", memberId)
      .ne("status",SignStatusEnum.CANCEL.getIndex()));
    course.setSign(sign);
    // When the link came from another member, that sharer earns influence experience
    // asynchronously, tagged with a key made of reader id and course id, such as m1_c9.
    if(StringUtils.isNotBlank(shareMemberId)) {
      experienceAsync.addExperience(
        LevelTypeEnum.INFLUENCE.getIndex(), 
        "course_share_read", 
        shareMemberId, 
        memberId +"_"+ id,
        course.getAppId()
      );
    }
    // The point fields are copied only when the course has a point setting; otherwise they keep
    // whatever the loaded course holds.
    CoursePointSetting coursePoint = coursePointSettingService.selectByCourseId(id);
    if(coursePoint != null){
      course.setInviteSignPoint(coursePoint.getInviteSignPoint());
      course.setMaxSharePoint(coursePoint.getMaxSharePoint());
      course.setMaxSharePointPerDay(coursePoint.getMaxSharePointPerDay());
      course.setSharePoint(coursePoint.getSharePoint());
      course.setSignPoint(coursePoint.getSignPoint());
    }
    return RestResponse.success(course);
  }

  @ApiOperation("分页查询课程")
  @GetMapping("/api/v1/course/page")
  public RestResponse page(HttpServletRequest request) {
    Page page = buildPage(request);
    page.eq("isRelease", true).like("title").eq("categoryId");
    // The course_order_type config chooses the sort; when it is missing, no orderBy is applied
    // here.
    Config config = configService.selectByKey("course_order_type");
    if (null != config) {
        setSort(page, config);
    }
    List<Course> list = courseService.selectPage(page);
    // A null or empty result skips the tag query entirely.
    if (list!= null && list.size() > 0) {
        List<String> idList = new LinkedList<>();
        for (Course course : list) {
          idList.add(course.getId());
        }
        List<CourseTag> tags = courseTagService.selectByCourseIds(idList);
        // Groups tags by course id and keeps query order within each course: tags
        // (c1,a),(c2,b),(c1,c) give c1 → [a,c] and c2 → [b].
        Map<String,List<CourseTag>> tagMap = new HashMap<>();
        for (CourseTag courseTag : tags) {
          String courseId = courseTag.getCourseId();
          if (!tagMap.containsKey(courseId)) {
            tagMap.put(courseId, new LinkedList<>());
          }
          List<CourseTag> tempList = tagMap.get(courseId);
          tempList.add(courseTag);
        }
        for (Course course : list) {
          // A course with no tags gets null here, not an empty list.
          course.setCourseTagList(tagMap.get(course.getId()));
        }
    }
    page.setList(list);
    return RestResponse.success(page);
  }

  private void setSort(Page page, Config config) {
    // The config value must parse as an integer, or NumberFormatException is thrown. SORT orders
    // by seqNum and then newest first; every other value orders by newest first.
    if (CourseOrderTypeEnum.SORT.getIndex() == (Integer.parseInt(config.getValue()))) {
        page.orderBy("seqNum desc, createTime desc");
    } else if (CourseOrderTypeEnum.CREATE_TIME.getIndex() == (Integer.parseInt(config.getValue()))) {
        page.orderBy("createTime desc");
    } else {
        page.orderBy("createTime desc");
    }
  }

  @ApiOperation("分页查询我的课程")
  @GetMapping("/api/v1/course/signCoursePage")
  public RestResponse signCoursePage(HttpServletRequest request) {
    Page page = buildPage(request);
    // Limits the signed-up listing to the current app; the tag attachment below works the same way
    // as in page.
    page.put("appId",getAppId());
    List<Course> list = courseService.signCoursePage(page);
    if (list!= null && list.size() > 0) {
        List<String> idList = new LinkedList<>();
        for (Course course : list) {
          idList.add(course.getId());
        }
        List<CourseTag> tags = courseTagService.selectByCourseIds(idList);
        Map<String,List<CourseTag>> tagMap = new HashMap<>();
        for (CourseTag courseTag : tags) {
          String courseId = courseTag.getCourseId();
          if (!tagMap.containsKey(courseId)) {
            tagMap.put(courseId, new LinkedList<>());
          }
          List<CourseTag> tempList = tagMap.get(courseId);
          tempList.add(courseTag);
        }
        for (Course course : list) {
          course.setCourseTagList(tagMap.get(course.getId()));
        }
    }
    page.setList(list);
    return RestResponse.success(page);
  }

  @ApiOperation("修改活动发布状态")
  @PostMapping("/updateRelease")
  public RestResponse updateRelease(String id, Boolean isRelease){
    // Only the release flag is changed on the loaded course before the selective update.
    Course course = courseService.selectById(id);
    Shift.throwsIfNull(course, "课程不存在");
    course.setIsRelease(isRelease);
    courseService.updateSelective(course);
    return RestResponse.success("更新成功");
  }

  @PostMapping("/api/v1/course/share")
	public RestResponse share(@NotBlankAndLength String id, HttpServletRequest request) {
    String memberId = SessionUtil.getMemberId(request);
    // Each refusal below returns a success response with null data and a message rather than an
    // error, so clients have to read the message.
    if(StringUtil.isBlank(memberId)) {
      return RestResponse.success(null, "未分享成功，会员未登录");
    }
    Course course = courseService.selectById(id);
    if(course == null) {
      return RestResponse.success(null, "未分享成功，该课程不存在");
    }
    CoursePointSetting coursePoint = coursePointSettingService.selectByCourseId(id);
    if(coursePoint == null) {
      return RestResponse.success(null, "未分享成功，该活动未开启分享配置");
    }
    int maxSharePoint = coursePoint.getMaxSharePoint();
    int maxSharePointPerDay = coursePoint.getMaxSharePointPerDay();
    int sharePoint = coursePoint.getSharePoint();

    // Both sums are per course and member. The total check runs first, so a member who has hit the
    // total cap gets the total message even if the daily cap is also reached.
    int totalSharePoint = coursePointService.sumCourseSharePoint(id, memberId);
    if(totalSharePoint >= maxSharePoint) {
      return RestResponse.success(null, "已不能继续再获得分享积分");
    }
    int todaySharePoint = coursePointService.sumTodayCourseSharePoint(id, memberId);
    if(todaySharePoint >= maxSharePointPerDay) {
      return RestResponse.success(null, "今天已不能继续再获得分享积分");
    }
    // limited by the remaining daily quota, the remaining total quota and the per-share point
    int point = maxSharePointPerDay - todaySharePoint;
    // Example: a daily cap of 10 with 4 earned today leaves 6; a total cap of 20 with 17 earned
    // leaves 3; the per-share amount is 5; so point ends up as 3.
    if(point > maxSharePoint - totalSharePoint) {
      point = maxSharePoint - totalSharePoint;
    }
    if(point > sharePoint) {
      point = sharePoint;
    }
    // The response carries the count the service returns, not the point computed above.
    int givePoints = coursePointService.giveShareCoursePoint(point, memberId, course);
    return RestResponse.success(givePoints, "分享成功");
  }
}
