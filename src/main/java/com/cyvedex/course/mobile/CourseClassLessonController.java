/*
 * Mobile endpoint for class lesson schedules. It plugs the lesson service into the shared CRUD
 * controller and overrides that controller's single-record lookup.
 */
package com.cyvedex.course.mobile;

import com.cyvedex.course.domain.CourseClassLesson;
import com.cyvedex.course.service.CourseClassLessonService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/courseClassLesson")
public class CourseClassLessonController extends CrudController<CourseClassLesson> {

  @Autowired
  private CourseClassLessonService courseClassLessonService;

  @Override
  public CrudService<CourseClassLesson> getService() {
    return courseClassLessonService;
  }

  @ApiOperation("根据ID查询单个课时安排")
  @Override
  @GetMapping("/get")
  public RestResponse get(String id) {
    // Returns the lesson as the service loads it by id, wrapped in a success response, with no
    // further checks or enrichment here.
    CourseClassLesson courseClassLesson = courseClassLessonService.get(id);
    return RestResponse.success(courseClassLesson);
  }


}
