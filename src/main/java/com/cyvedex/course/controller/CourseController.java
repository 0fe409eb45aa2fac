/*
 * Provides admin REST endpoints for courses, including paging whose sort order comes from a stored
 * configuration entry. A per-course point setting is kept alongside each course. Insert and update
 * both save the course first. Then, only when the point feature is open for the current app id,
 * they replace the course's point setting, deleting the old one and inserting a new one with
 * missing values defaulted to zero. Delete goes through updateDelete, and release status changes
 * through a selective update of a sparse Course.
 */
package com.cyvedex.course.controller;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.domain.CoursePointSetting;
import com.cyvedex.course.enums.CourseOrderTypeEnum;
import com.cyvedex.course.service.CoursePointService;
import com.cyvedex.course.service.CoursePointSettingService;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminCourseController")
@RequestMapping("/api/admin/v1/course")
public class CourseController extends CrudController<Course> {
    @Autowired
    private CourseService courseService;

    @Autowired
    private CoursePointSettingService coursePointSettingService;

    @Autowired
    private ConfigService configService;

    @Autowired
    private CoursePointService coursePointService;

    @Override
    public CrudService<Course> getService() {
        return courseService;
    }

    @Override
    @ApiOperation(value = "根据ID查询单个课程")
    @GetMapping("/get")
    public RestResponse get(String id) {
        Course course = courseService.get(id);
        return RestResponse.success(course);
    }

    @ApiOperation(value = "分页查询课程列表")
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // When the course_order_type entry is missing, no orderBy is added here and the page keeps
        // whatever buildPage produced.
        Config config = configService.selectByKey("course_order_type");
        if (null != config) {
            setSort(page, config);
        }
        List<Course> lists = getService().selectPage(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    /**
     * Maps the configured value to an order: the SORT index gives seqNum desc then createTime
     * desc, and the CREATE_TIME index or any other number gives createTime desc. A value that is
     * not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private void setSort(Page page, Config config) {
        if (CourseOrderTypeEnum.SORT.getIndex().intValue() == Integer.parseInt(config.getValue())) {
            page.orderBy("seqNum desc, createTime desc");
            return;
        }

        if (CourseOrderTypeEnum.CREATE_TIME.getIndex().intValue() == Integer.parseInt(config.getValue())) {
            page.orderBy("createTime desc");
            return;
        }

        page.orderBy("createTime desc");
    }

    @Override
    @ApiOperation(value = "新增课程")
    @PostMapping("/insert")
    public RestResponse insert(@Valid @RequestBody Course course) {
        // The service returns the new id, which is copied back onto the request object so the
        // point setting saved below is linked to it.
        String courseId = courseService.insertCourse(course);
        course.setId(courseId);

        if (course.getType() == null) {
            course.setType(1);
        }

        saveCoursePointSetting(course);

        return RestResponse.success("保存成功");
    }

    @Override
    @ApiOperation("修改课程")
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody Course course) {
        courseService.updateCourse(course);
        saveCoursePointSetting(course);
        return RestResponse.success("保存成功");
    }

    private void saveCoursePointSetting(Course request) {
        // getAppId comes from the base controller; point settings are written only when the point
        // feature is open for that app id.
        String appId = getAppId();
        boolean coursePointIsOpen = coursePointService.coursePointIsOpen(appId);
        if (coursePointIsOpen) {
            String courseId = request.getId();

            Integer signPoint = request.getSignPoint();
            // Each missing point field becomes 0, so the stored setting never holds nulls. For
            // example, a course sending only signPoint 5 yields signPoint 5 and zero for the other
            // four fields.
            signPoint = signPoint == null ? 0 : signPoint;

            Integer sharePoint = request.getSharePoint();
            sharePoint = sharePoint == null ? 0 : sharePoint;

            Integer maxSharePoint = request.getMaxSharePoint();
            maxSharePoint = maxSharePoint == null ? 0 : maxSharePoint;

            Integer maxSharePointPerDay = request.getMaxSharePointPerDay();
            maxSharePointPerDay = maxSharePointPerDay == null ? 0 : maxSharePointPerDay;

            Integer inviteSignPoint = request.getInviteSignPoint();
            inviteSignPoint = inviteSignPoint == null ? 0 : inviteSignPoint;

            CoursePointSetting coursePoint = new CoursePointSetting();
            coursePoint.setCourseId(courseId);
            // A new UUID is generated on every save, so the setting's id changes on each update of
            // the course.
            coursePoint.setId(SequenceUtil.createUuid());
            coursePoint.setInviteSignPoint(inviteSignPoint);
            coursePoint.setMaxSharePoint(maxSharePoint);
            coursePoint.setMaxSharePointPerDay(maxSharePointPerDay);
            coursePoint.setSharePoint(sharePoint);
            coursePoint.setSignPoint(signPoint);

            // Deleting before inserting replaces the earlier setting, so repeated saves leave one
            // setting per course rather than accumulating rows.
            coursePointSettingService.deleteByCourseId(courseId);
            coursePointSettingService.insert(coursePoint);
        }
    }

    @ApiOperation("根据ID删除课程")
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        // Course removal goes through updateDelete instead of deleteById.
        courseService.updateDelete(id);
        return RestResponse.success("删除成功");
    }

    @ApiOperation("修改课程发布状态")
    @PostMapping("/updateRelease")
    public RestResponse updateRelease(String id, Boolean isRelease) {
        // Only id and isRelease carry request values; isNeedSubscribe is explicitly set to null
        // before the object goes to updateSelective.
        Course course = new Course();
        course.setIsNeedSubscribe(null);
        course.setId(id);
        course.setIsRelease(isRelease);
        courseService.updateSelective(course);
        return RestResponse.success("修改成功");
    }
}
