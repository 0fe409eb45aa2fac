/*
 * Exposes admin REST endpoints for course classes. Each endpoint delegates to the course class
 * service and wraps the outcome in a success RestResponse. Paging builds a Page from the request,
 * fills it with the service's list and returns that same Page. Member import parses an uploaded
 * spreadsheet into member rows, rejects an empty result, then hands the rows and the class id to
 * the service.
 */
package com.cyvedex.course.controller;

import cn.afterturn.easypoi.excel.entity.ImportParams;

import com.simple.mybatis.Page;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.course.domain.CourseClass;
import com.cyvedex.course.domain.MemberCourseClass;
import com.cyvedex.course.service.CourseClassService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * (CourseClass)表控制层
 *
 */
@RestController("adminCourseClassController")
@RequestMapping("/api/admin/v1/courseClass")
public class CourseClassController extends CrudController<CourseClass> {
    /**
     * 服务对象
     */
    @Autowired
    private CourseClassService courseClassService;

    private final Logger logger = LoggerFactory.getLogger(CourseClassController.class);

    /**
     * Hands the base controller the service it works against; the endpoints overridden here call
     * the field directly.
     */
    @Override
    public CrudService<CourseClass> getService() {
        return this.courseClassService;
    }

    /**
     * 通过主键查询单条数据
     *
     * @return 单条数据
     */
    @Override
    @ApiOperation(value = "根据ID查询单个班级")
    @GetMapping(value = "/get")
    public RestResponse get(String id) {
        CourseClass courseClass = courseClassService.get(id);
        return RestResponse.success(courseClass);
    }

    @ApiOperation(value = "分页查询班级列表")
    @GetMapping(value = "/page")
    public RestResponse page(HttpServletRequest request) {
        // The inherited buildPage turns the request parameters into a Page that carries the query
        // and paging state.
        Page page = buildPage(request);
        // Uses selectLists rather than selectPage; the rows are attached to the same Page, so the
        // response carries both the list and the paging state.
        List<CourseClass> lists = this.courseClassService.selectLists(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    /**
     * 新增数据
     *
     * @param courseClass 实体对象
     * @return 新增结果
     */
    @Override
    @ApiOperation(value = "新增班级")
    @PostMapping(value = "/insert")
    public RestResponse insert(@Valid CourseClass courseClass) {
        this.courseClassService.insert(courseClass);
        return RestResponse.success("保存成功");
    }

    /**
     * 修改数据
     *
     * @param courseClass 实体对象
     * @return 修改结果
     */
    @Override
    @ApiOperation(value = "修改班级")
    @PostMapping(value = "/update")
    public RestResponse update(@Valid CourseClass courseClass) {
        // The entity has passed @Valid bean validation before this runs, and is handed to the
        // service's selective update.
        this.courseClassService.updateSelective(courseClass);
        return RestResponse.success("保存成功");
    }


    @ApiOperation("根据ID删除班级")
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        // Removal goes through deleteById, and success is reported once the call returns without
        // throwing.
        courseClassService.deleteById(id);
        return RestResponse.success("删除成功");
    }

    @ApiOperation("导入班级学员")
    @PostMapping("/importMember")
    public RestResponse importMember(@Valid MultipartFile file, String classId) {
        // Each spreadsheet row is mapped to a MemberCourseClass using default ImportParams;
        // classId is passed through to the service as given.
        List<MemberCourseClass> list = FileUtil.importExcel(file, new ImportParams(), MemberCourseClass.class);
        // Guards against an empty parse result before the service is called, so importMember only
        // ever receives rows; the message reads "data empty or abnormal".
        Shift.throwsIfEmpty(list, "数据为空或异常");
        courseClassService.importMember(list,classId);
        return RestResponse.success("导入成功");
    }
}
