/*
 * Serves admin REST endpoints for the lesson schedule of a course class. Creating a lesson is the
 * involved path. It checks that COS storage access is configured and asks the WeChat helpers for a
 * QR code ticket keyed by the next scene id. It then downloads and uploads the image, records the
 * QR code against the lesson id, and finally stores the lesson with the image URL. Paging filters
 * by course class id and orders by start time, while update and delete delegate to lesson-specific
 * service methods.
 */
package com.cyvedex.course.controller;

import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.Page;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.WechatQrcode;
import com.cyvedex.base.enums.QrCodeTypeEnum;
import com.cyvedex.base.service.WechatQrcodeService;
import com.cyvedex.course.domain.CourseClassLesson;
import com.cyvedex.course.service.CourseClassLessonService;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatQrcode;

import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * (CourseClassLesson)表控制层
 *
 */
@RestController("adminCourseClassLessonController")
@RequestMapping("/api/admin/v1/courseClassLesson")
public class CourseClassLessonController extends CrudController<CourseClassLesson>{
    /**
     * 服务对象
     */
    @Autowired
    private CourseClassLessonService courseClassLessonService;
    @Autowired
    private Environment env;
    @Autowired
    private IWechatAccessToken wechatAccessTokenHelper;
    @Autowired
    private WechatQrcodeService wechatQrcodeService;
    @Autowired
    protected IWechatQrcode wechatQrcodeHelper;

    @Override
    public CrudService<CourseClassLesson> getService() {
        return this.courseClassLessonService;
    }

    /**
     * 通过主键查询单条数据
     *
     * @return 单条数据
     */
    @Override
    @ApiOperation(value = "根据ID查询单个课时安排")
    @GetMapping(value = "/get")
    public RestResponse get(String id) {
        return super.get(id);
    }

    @ApiOperation(value = "分页查询课时安排列表")
    @GetMapping(value = "/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Restricts the page to rows matching the courseClassId condition and sorts them by
        // startTime.
        page.eq("courseClassId");
        page.orderBy("startTime");

        List<CourseClassLesson> lists = this.courseClassLessonService.selectPage(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    /**
     * 新增数据
     *
     * @param courseClassLesson 实体对象
     * @return 新增结果
     */
    @Override
    @ApiOperation(value = "新增课时安排")
    @PostMapping(value = "/insert")
    public synchronized RestResponse insert(@Valid CourseClassLesson courseClassLesson) {
        CosAccess access = EnvironmentUtil.createCosAccess(env);
        // Returns an error before any id, QR code or record is created, because without COS access
        // the QR image could not be stored.
        if(access == null){
            return RestResponse.error("cos未正确配置，将无法保存二维码，请联系维护人员或客服");
        }
        // The id is assigned up front because the QR code record built below links to the lesson
        // through objId.
        courseClassLesson.setId(GuidGenerator.generate());
        // 保存图片
        String appId = wechatAccessTokenHelper.getAppId();
        String accessToken = wechatAccessTokenHelper.getToken(appId, false);
        // The next scene id is one past the largest stored one, e.g. 41 when the largest is 40. It
        // is saved on the QR code record below, so the next insert moves past it.
        int maxId = wechatQrcodeService.maxSceneId() + 1;
        // The first argument is 30 days expressed in seconds: 30 * 24 * 60 * 60 = 2592000.
        String ticketJson = wechatQrcodeHelper.createQrcodeTicket(
                30 * 24 * 60 * 60,
                true,
                maxId,
                accessToken
        );
        // The ticket field of the JSON reply identifies which QR image to fetch.
        JSONObject object = JSONObject.parseObject(ticketJson);
        String ticket = object.getString("ticket");
        File file = wechatQrcodeHelper.getQrcodeByTicket(ticket);
        // Uploads the image to the QRCode folder under a fresh GUID file name. The returned path
        // is stored both on the QR record and on the lesson.
        String formattedPath = FileUploadUtil.upload(
                file,
                GuidGenerator.generate() + ".png",
                "QRCode",
                access
        );
        // The QR record ties the scene id, the image URL and the lesson id together under the
        // course check-in type.
        WechatQrcode wechatQrcode = new WechatQrcode();
        wechatQrcode.setObjId(courseClassLesson.getId());
        wechatQrcode.setObjType(QrCodeTypeEnum.COURSE_CHECKIN.getIndex());
        wechatQrcode.setImgUrl(formattedPath);
        wechatQrcode.setSceneId(maxId);
        wechatQrcodeService.insert(wechatQrcode);

        // The lesson is saved last, after its QR code record, with the check-in image URL
        // attached.
        courseClassLesson.setCheckinQrcodeUrl(formattedPath);
        this.courseClassLessonService.insertLesson(courseClassLesson);
        return RestResponse.success("保存成功");
    }

    /**
     * 修改数据
     *
     * @param courseClassLesson 实体对象
     * @return 修改结果
     */
    @Override
    @ApiOperation(value = "修改课时安排")
    @PostMapping(value = "/update")
    public RestResponse update(@Valid CourseClassLesson courseClassLesson) {
        // Update and delete use the lesson service's own updateLesson and deletes methods rather
        // than the generic CRUD calls.
        this.courseClassLessonService.updateLesson(courseClassLesson);
        return RestResponse.success("保存成功");
    }

    @ApiOperation("根据ID删除课时安排")
    @PostMapping("/delete")
    public RestResponse delete(String id) {
        courseClassLessonService.deletes(id);
        return RestResponse.success("删除成功");
    }

}
