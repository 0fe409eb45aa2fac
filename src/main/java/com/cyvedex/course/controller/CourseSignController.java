/*
 * Serves admin endpoints for course sign-ups: a paged listing, an Excel export, cancellation and
 * refund. Listing and export both fetch Sign rows through courseSignService.adminSignMember. When
 * the session has a distribution channel, they are limited to that channel. They then load the
 * SignData rows for all those signs in one call and attach each group to its Sign by dataId. The
 * listing can mask phone values when the phoneDisplay property is true. The export instead
 * requires a password matching the exportPassword property and writes an .xls workbook whose
 * columns come from the course's SignDataSetting rows. Refund checks the sign's state and existing
 * payments before delegating to CourseRefundTask.
 */
package com.cyvedex.course.controller;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.domain.SignDataSetting;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.service.SignDataService;
import com.cyvedex.base.service.SignDataSettingService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.provider.CourseProvider;
import com.cyvedex.course.scheduler.CourseRefundTask;
import com.cyvedex.course.service.CourseService;
import com.cyvedex.course.service.CourseSignService;
import com.cyvedex.distribute.util.DistributeSessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PaySceneEnum;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.service.PayService;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ValidationException;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("AdminCourseSignController")
@RequestMapping("/api/admin/v1/courseSign")
public class CourseSignController extends CrudController<Sign> {

    @Autowired
    private SignService signService;

    @Autowired
    private SignDataService signDataService;

    @Autowired
    private SignDataSettingService signDataSettingService;
    
    @Autowired
    private CourseService courseService;

    @Autowired
    private CourseSignService courseSignService;

    @Autowired
    private PayService payService;
    
    @Autowired
    private CourseRefundTask refundTask;

    @Autowired
    private CourseProvider courseProvider;

    /**
     * Source of the phoneDisplay and exportPassword properties, read on each request rather than
     * cached.
     */
    @Autowired
    private Environment environment;

    /**
     * Hands signService to CrudController so the inherited CRUD operations work on Sign records.
     */
    @Override
    public CrudService<Sign> getService() {
        return signService;
    }

    @ApiOperation(value = "分页查询报名")
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // When the admin session carries a channel id, the query is narrowed to that channel; with
        // none, signs from all channels are listed.
        String channelId = DistributeSessionUtil.getChannelId(request);
        if (StringUtil.isNotBlank(channelId)) {
            page.put("channelId", channelId);
        }
        List<Sign> list = courseSignService.adminSignMember(page);

        // 获取报名对应的动态字段
        if (list != null && list.size() > 0) {
            // 组装数据
            List<String> dataIdList = new LinkedList<>();
            for (Sign sign : list) {
                dataIdList.add(sign.getDataId());
            }
            // One batched lookup for every sign on the page instead of one query per sign.
            List<SignData> datas = signDataService.selectByDataIds(dataIdList, false);
            // Masking mutates the SignData objects before they are attached, so the response
            // carries the masked values.
            if (isPhoneDisplay()) {
                phoneDisplay(datas);
            }

            // 把sign_data挂到sign上
            Map<String, List<SignData>> signMap = new HashMap<>();
            for (SignData sg : datas) {
                String dataId = sg.getDataId();
                if (!signMap.containsKey(dataId)) {
                    signMap.put(dataId, new LinkedList<>());
                }
                List<SignData> tempList = signMap.get(dataId);
                tempList.add(sg);
            }
            for (Sign sg : list) {
                sg.setSignDataList(signMap.get(sg.getDataId()));
            }
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * Masks characters 4 to 7 of values in fields named 手机 that have at least 11 characters, e.g.
     * 13812345678 becomes 138****5678. Blank or shorter values and fields with any other name are
     * left unchanged.
     */
    private void phoneDisplay(List<SignData> signDatas) {
        for (SignData signData : signDatas) {
            if ("手机".equals(signData.getName()) && StringUtil.isNotBlank(signData.getValue()) && signData.getValue().length() >= 11) {
                String phone = signData.getValue();
                signData.setValue(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
            }
        }
    }

    @GetMapping("/exportData")
    public void exportData(HttpServletRequest request, HttpServletResponse response) {
        // The password is checked before any query runs; a blank password is rejected inside
        // isExportPasswordCorrect, a wrong one by the negated check here.
        Shift.throwsIfInvalid(!isExportPasswordCorrect(request.getParameter("password")), "导出密码不正确");
        Page page = buildPage(request);
        // Fetches every matching sign in a single page and skips the count query, since the export
        // needs all rows but no total.
        page.setPageSize(Integer.MAX_VALUE);
        page.setCount(false);
        String channelId = DistributeSessionUtil.getChannelId(request);
        if (StringUtil.isNotBlank(channelId)) {
            page.put("channelId", channelId);
        }
        List<Sign> list = courseSignService.adminSignMember(page);

        // 获取报名对应的动态字段
        if (list != null && list.size() > 0) {
            // 组装数据
            List<String> dataIdList = new LinkedList<>();
            for (Sign sign : list) {
                dataIdList.add(sign.getDataId());
            }
            // No phone masking here, so the spreadsheet holds the full stored values.
            List<SignData> datas = signDataService.selectByDataIds(dataIdList, false);

            // 把sign_data挂到sign上
            Map<String, List<SignData>> signMap = new HashMap<>();
            for (SignData sg : datas) {
                String dataId = sg.getDataId();
                if (!signMap.containsKey(dataId)) {
                    signMap.put(dataId, new LinkedList<>());
                }
                List<SignData> tempList = signMap.get(dataId);
                tempList.add(sg);
            }
            for (Sign sg : list) {
                sg.setSignDataList(signMap.get(sg.getDataId()));
            }
        }
        // With no matching signs, no workbook is built or written to the response.
        if (list != null && list.size() > 0) {
            // sourceId selects the course and its field settings, and transferMember decides
            // whether distributor, sharer and channel columns are added. Both are read from the
            // page and must be present, or the export is refused.
            String sourceId = (String) page.get("sourceId");
            Boolean showShare = (Boolean) page.get("transferMember");
            Shift.throwsIfInvalid(StringUtils.isBlank(sourceId) || showShare == null, "缺少参数");
            Course course = courseService.selectById(sourceId);
            List<SignDataSetting> settingList = signDataSettingService
                    .selectList(JpaCriteria.builder().eq("sourceId", sourceId).orderBy("sort"));
            // 设置表头
            List<ExcelExportEntity> entity = new ArrayList<>();
            for (SignDataSetting signDataSetting : settingList) {
                // Each setting becomes a column keyed by its id with width 20, so row values must
                // be keyed by SignData.settingId to land under the right header.
                entity.add(new ExcelExportEntity(signDataSetting.getName(), signDataSetting.getId(),20));
            }
            if (showShare) {
                entity.add(new ExcelExportEntity("业务员", "distributerName"));
                entity.add(new ExcelExportEntity("分享者", "shareMemberName"));
                entity.add(new ExcelExportEntity("渠道", "channelCodeName",20));
            }
            // Sign time is added after every other column, so it is always the last one.
            entity.add(new ExcelExportEntity("报名时间", "signTime",20));
            // 组装数据
            List<Map<String, Object>> lists = new ArrayList<>();
            // One map per sign forms one spreadsheet row.
            for (Sign sign : list) {
                Map<String, Object> map = new HashMap<>();
                List<SignData> signDataList = sign.getSignDataList();
                if (signDataList != null) {
                    for (SignData signData : signDataList) {
                        map.put(signData.getSettingId(), signData.getValue());
                    }
                }
                if (showShare) {
                    map.put("shareMemberName", sign.getShareMemberName());
                    map.put("distributerName", sign.getDistributerName());
                    map.put("channelCodeName", sign.getChannelCodeName());
                }
                map.put("channelCodeName", sign.getChannelCodeName());
                map.put("signTime", DateTimeUtil.format(sign.getSignTime(), "yyyy-MM-dd HH:mm:ss"));
                lists.add(map);
            }
            // 导出excel
            ExportParams exportParams = new ExportParams(null,"报名列表");
            Workbook workbook = ExcelExportUtil.exportExcel(exportParams, entity, lists);
            try {
                response.setCharacterEncoding("UTF-8");
                response.setHeader("content-Type", "application/vnd.ms-excel");
                // The file name is the course title plus 报名列表.xls, URL-encoded as UTF-8 so Chinese
                // characters survive in the header; URLEncoder turns spaces into plus signs.
                response.setHeader("Content-Disposition",
                        "attachment;filename=" + URLEncoder.encode(course.getTitle() + "报名列表.xls", "UTF-8"));
                workbook.write(response.getOutputStream());
            } catch (IOException e) {
                // A write failure is rethrown as ValidationException carrying the original
                // message.
                throw new ValidationException(e.getMessage());
            }
        }
    }

    @ApiOperation(value = "取消报名")
    @PostMapping("/cancel")
    public RestResponse cancel(String id, HttpServletRequest request) {
        // All cancellation work is done by CourseProvider.cancel; success is reported only if that
        // call returns without throwing.
        courseProvider.cancel(id, request);
        return RestResponse.success("取消成功");
    }
    
    @ApiOperation(value = "退款")
    @PostMapping("/refund")
    public RestResponse refund(String id, HttpServletRequest request) {
        // Checks run in order: the sign exists, is paid and has CANCEL status. Then no successful
        // REFUND payment may exist for it, and a successful TRADE payment must. Both payment
        // lookups match orderId against the sign id.
        Sign sign = signService.selectById(id);
        Shift.throwsIfNull(sign, "报名不存在");
        Shift.throwsIfInvalid(!sign.getIsPay(), "该报名尚未支付");
        Shift.throwsIfInvalid(sign.getStatus() != SignStatusEnum.CANCEL.getIndex(), "该报名尚未取消");
        
        Pay refund = payService.select(JpaCriteria.builder().eq("scene", PaySceneEnum.REFUND.value()).eq("orderId", id).eq("status", PayStatusEnum.SUCCESS.value()));
        Shift.throwsIfInvalid(refund != null, "该报名已经退过款了");
        
        Pay pay = payService.select(JpaCriteria.builder().eq("scene", PaySceneEnum.TRADE.value()).eq("orderId", id).eq("status", PayStatusEnum.SUCCESS.value()));
        Shift.throwsIfNull(pay, "该报名尚未支付"); 

        // Resolves the on-disk path of abs.p12 under WEB-INF/classes and passes it with the trade
        // payment to CourseRefundTask.refund, whose returned message becomes the response body.
        String filePath = request.getServletContext().getRealPath("WEB-INF/classes/abs.p12");
        String msg = refundTask.refund(filePath, pay);
        return RestResponse.success(msg);
    }
    
    /**
     * True only when phoneDisplay equals true in any letter case; a missing property or any
     * exception while reading it yields false, so masking stays off by default.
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
    
    /**
     * Returns false when exportPassword is unset or empty, so export is refused unless it is
     * configured. The UTF-8 bytes are compared with MessageDigest.isEqual, which does not stop at
     * the first differing byte.
     */
    private boolean isExportPasswordCorrect(String password) {
    	Shift.throwsIfBlank(password, "导出密码不能为空");
    	try {
    		String exportPassword = environment.getProperty("exportPassword");
    		if (StringUtils.isEmpty(exportPassword)) {
    			return false;
    		}
    		return MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8),
    				exportPassword.getBytes(StandardCharsets.UTF_8));
    	} catch(Exception e) {
    		return false;
    	}
    }
    
}
