/*
 * Creates, reads and updates courses together with their content text, sign data settings, tags
 * and point settings. Content is kept as a separate record linked by contentId, and child rows are
 * linked by the course id. get builds the full view, including counts and images of signs whose
 * status the course's flags allow to be shown.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignDataSetting;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.base.service.SignDataSettingService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.domain.CoursePointSetting;
import com.cyvedex.course.domain.CourseTag;
import com.cyvedex.course.persistence.CourseMapper;
import com.cyvedex.course.persistence.CourseSignMapper;
import com.cyvedex.course.persistence.CourseTagMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.util.GuidGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CourseService extends BaseService<Course> {

    @Autowired
    private CourseMapper courseMapper;

    @Autowired
    private ContentService contentService;

    @Autowired
    private CourseTagService courseTagService;

    @Autowired
    private CourseTagMapper courseTagMapper;

    @Autowired
    private SignDataSettingService signDataSettingService;

    @Autowired
    private CourseSignMapper courseSignMapper;

    @Autowired
    private SignService signService;

    @Autowired
    private CoursePointSettingService coursePointSettingService;

    @Override
    public CrudMapper<Course> getMapper() {
        return courseMapper;
    }

    /**
     * All writes share one transaction, so a failure in any insert rolls back the course, content,
     * tags and sign settings together.
     */
    @Transactional
    public String insertCourse(Course course){
        String courseId = GuidGenerator.generate();
        course.setId(courseId);
        // New courses start unreleased with a zero sign count; the count is later set by
        // updateSignNum.
        course.setIsRelease(false);
        course.setSignNum(0);
        course.setCreateBy(authenticationUser.getUserId());
        //添加内容
        Content content = new Content();
        content.setId(GuidGenerator.generate());
        content.setContent(course.getContent());
        contentService.insert(content);
        // The course stores only the content id; the text lives in the content record.
        course.setContentId(content.getId());
        List<SignDataSetting> signDataList = course.getSignDataSettingList();
        if(signDataList != null && signDataList.size() > 0){
            // Children get their ids and course link before any insert, so the batch inserts below
            // reference the new course.
            for(SignDataSetting signDataSetting : signDataList) {
                signDataSetting.setId(GuidGenerator.generate());
                signDataSetting.setSourceId(courseId);
                signDataSetting.setSourceType(SourceTypeEnum.COURSE.getIndex());
            }
        }

        List<CourseTag> courseTagList = course.getCourseTagList();
        if(courseTagList != null && courseTagList.size() > 0){
            for(CourseTag courseTag : courseTagList) {
                courseTag.setId(GuidGenerator.generate());
                courseTag.setCourseId(courseId);
            }
        }

        super.insert(course);
        courseTagService.insertBatch(courseTagList);
        signDataSettingService.insertBatch(signDataList);
        return courseId;
    }

    @Override
    public List<Course> selectPage(Page page){
        return super.selectPage(page);
    }

    public Course get(String id) {
        Course course = super.selectById(id);
        // A missing course throws here, so later lines assume a non-null course.
        Shift.throwsIfNull(course, "课程不存在");
        Content content = contentService.selectById(course.getContentId());
        course.setContent(content.getContent());

        // Only settings marked to show on the sign form are returned, in their sort order.
        List<SignDataSetting> signDataList = signDataSettingService.selectList(JpaCriteria.builder().eq("sourceId", id).eq("isSignShow",true).orderBy("sort"));
        course.setSignDataSettingList(signDataList);

        List<CourseTag> courseTagList = courseTagMapper.selectTagList(id);
        course.setCourseTagList(courseTagList);

        // Each enabled flag adds one status; e.g. audit and sign shown but unpaid hidden gives
        // [NOT_AUDIT, SIGN].
        List<String> showSignStatus = new ArrayList<>();
        if(course.getIsEnableToAuditShow()){
            showSignStatus.add(SignStatusEnum.NOT_AUDIT.getIndex().toString());
        }
        if(course.getIsEnableUnpaidShow()){
            showSignStatus.add(SignStatusEnum.NOT_PAY.getIndex().toString());
        }
        if(course.getIsEnableSignShow()){
            showSignStatus.add(SignStatusEnum.SIGN.getIndex().toString());
        }
        // With no flag enabled, the list holds "0" alone instead of being empty.
        if(showSignStatus.size() == 0){
            showSignStatus.add("0");
        }
        List<Sign> list = courseSignMapper.getMemberSigns(id, showSignStatus);
        List<String> imageList = courseSignMapper.getMemberImage(id, showSignStatus);
        course.setImageList(imageList);

        // The returned count is the number of signs in the shown statuses, not the stored signNum.
        course.setSignNum(list.size());

        // 课程积分设置
        CoursePointSetting pointSetting = coursePointSettingService.selectByCourseId(id);
        // Without a setting row the point fields keep whatever the loaded course already had.
        if(pointSetting != null) {
            course.setSignPoint(pointSetting.getSignPoint());
            course.setSharePoint(pointSetting.getSharePoint());
            course.setMaxSharePoint(pointSetting.getMaxSharePoint());
            course.setMaxSharePointPerDay(pointSetting.getMaxSharePointPerDay());
            course.setInviteSignPoint(pointSetting.getInviteSignPoint());
        }
        return course;
    }

    @Transactional
    public String updateCourse(Course course) {
        String courseId = course.getId();
        //修改内容
        Content content = new Content();
        content.setId(course.getContentId());
        content.setContent(course.getContent());
        // Updated selectively by the existing content id; the content record is never replaced.
        contentService.updateSelective(content);

        //修改课程
        super.updateSelective(course);

        List<SignDataSetting> signDataList = course.getSignDataSettingList();
        // A null list leaves sign settings untouched, but an empty list deletes all of them.
        if(signDataList != null){
            List<SignDataSetting> localList = signDataSettingService.selectList(JpaCriteria.builder().eq("sourceId", courseId));

            // Stored settings keyed by id; whatever remains after matching is deleted below.
            Map<String,SignDataSetting> localMap = new HashMap<>();
            for(SignDataSetting signDataSetting : localList){
                localMap.put(signDataSetting.getId(),signDataSetting);
            }
            //处理新增和编辑的信息
            for(SignDataSetting signDataSetting : signDataList){
                String id = signDataSetting.getId();
                // A blank id means a new field, inserted and linked to this course.
                if(StringUtils.isBlank(id)){
                    signDataSetting.setId(GuidGenerator.generate());
                    signDataSetting.setSourceId(courseId);
                    signDataSetting.setSourceType(SourceTypeEnum.COURSE.getIndex());
                    signDataSettingService.insert(signDataSetting);
                }else{
                    // Ids not stored for this course are ignored; e.g. stored {a,b}, incoming [a,
                    // new] updates a, inserts new and deletes b.
                    if(localMap.containsKey(id)){
                        signDataSettingService.updateSelective(signDataSetting);
                        localMap.remove(id);
                    }
                }
            }
            //处理删除的信息
            for(String id : localMap.keySet()){
                signDataSettingService.updateDelete(id);
            }
        }

        // 修改标签
        List<CourseTag> courseTagList = course.getCourseTagList();
        // Tags are replaced wholesale: old rows deleted, incoming ones reinserted with fresh ids;
        // null skips this.
        if(courseTagList != null){
            //删除之前的tag
            courseTagService.delete(JpaCriteria.builder().eq("courseId",courseId));
            for(CourseTag courseTag : courseTagList){
                courseTag.setId(GuidGenerator.generate());
                courseTag.setCourseId(courseId);
            }
            courseTagService.insertBatch(courseTagList);
        }

        return courseId;
    }

    public void updateSignNum(String id) {
        Course course = courseMapper.selectById(id);
        // Only signs in the SIGN status count toward the stored total.
        int signNum = signService.selectCount(JpaCriteria.builder().eq("sourceId",id).eq("status", SignStatusEnum.SIGN.getIndex()));
        course.setSignNum(signNum);
        super.updateSelective(course);
    }

    /**
     * 课程管理报名信息列表
     */
    public List<Course> signCoursePage(Page page) {
        return courseMapper.signCoursePage(page);
    }
}
