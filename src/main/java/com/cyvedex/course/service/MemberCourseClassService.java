/*
 * Manages members' enrollment in course classes and keeps three things in step with it: the
 * class's member count, one lesson sign per lesson of the class, and one member calendar event per
 * lesson pointing to that lesson's calendar event. inserts and deletes create or remove these
 * together in one transaction, each recounting through updateClassMemberNum. An enrollment may
 * first be saved without a memberId and be matched later by mobile number. updateMemberId then
 * attaches the member and creates the lesson signs and events. The other methods pass page queries
 * straight to MemberCourseClassMapper.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.base.service.CalendarEventService;
import com.cyvedex.course.domain.CourseClass;
import com.cyvedex.course.domain.CourseClassLesson;
import com.cyvedex.course.domain.CourseClassLessonSign;
import com.cyvedex.course.domain.MemberCourseClass;
import com.cyvedex.course.persistence.CourseClassMapper;
import com.cyvedex.course.persistence.MemberCourseClassMapper;
import com.cyvedex.member.domain.MemberCalendarEvent;
import com.cyvedex.member.service.impl.MemberCalendarEventService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberCourseClassService extends BaseService<MemberCourseClass> {
    @Resource
    private MemberCourseClassMapper memberCourseClassMapper;
    @Autowired
    private MemberCalendarEventService memberCalendarEventService;
    @Autowired
    private CalendarEventService calendarEventService;
    @Autowired
    private CourseClassLessonService courseClassLessonService;
    @Autowired
    private CourseClassLessonSignService courseClassLessonSignService;
    /**
     * Used only to write the class member count in updateClassMemberNum.
     */
    @Autowired
    private CourseClassMapper courseClassMapper;

    @Override
    public CrudMapper<MemberCourseClass> getMapper() {
        return memberCourseClassMapper;
    }

    public List<MemberCourseClass> selectClassMember(Page page) {
        return memberCourseClassMapper.selectList(page.eq("courseClassId"));
    }

    /**
     * Attaches enrollments found by mobile number to a member. Each matching enrollment without a
     * memberId gets memberId set, and one lesson sign plus one member calendar event is built for
     * every lesson of its class. Both lists are inserted in two batches after the loop. Example:
     * two unlinked enrollments in classes of 3 and 4 lessons yield 7 lesson signs and 7 events.
     */
    @Transactional
    public void updateMemberId(String mobile, String memberId) {
        List<MemberCourseClass> memberCourseClassList = memberCourseClassMapper
                .selectList(JpaCriteria.builder().eq("mobile", mobile));
        if (memberCourseClassList != null && memberCourseClassList.size() > 0) {
            List<MemberCalendarEvent> eventList = new ArrayList<MemberCalendarEvent>();
            List<CourseClassLessonSign> lessonSignList = new ArrayList<CourseClassLessonSign>();
            for (MemberCourseClass memberCourseClass : memberCourseClassList) {
                // Enrollments already linked to a member are skipped, so calling this again for
                // the same mobile builds nothing new for them.
                if (StringUtils.isBlank(memberCourseClass.getMemberId())) {
                    memberCourseClass.setMemberId(memberId);
                    memberCourseClassMapper.updateSelective(memberCourseClass);
                    List<CourseClassLesson> lessonList = courseClassLessonService
                            .selectList(JpaCriteria.builder().eq("courseClassId", memberCourseClass.getCourseClassId()));
                    for (CourseClassLesson courseClassLesson : lessonList) {
                        CourseClassLessonSign courseClassLessonSign = new CourseClassLessonSign();
                        courseClassLessonSign.setCourseClassId(memberCourseClass.getCourseClassId());
                        courseClassLessonSign.setCourseClassLessonId(courseClassLesson.getId());
                        courseClassLessonSign.setMemberId(memberCourseClass.getMemberId());
                        lessonSignList.add(courseClassLessonSign);
                        // 查找关联的日程
                        CalendarEvent calendarEvent = calendarEventService.selectBySourceId(courseClassLesson.getId());
                        MemberCalendarEvent memberCalendarEvent = new MemberCalendarEvent();
                        memberCalendarEvent.setId(GuidGenerator.generate());
                        memberCalendarEvent.setCreateTime(new Date());
                        memberCalendarEvent.setCalendarEventId(calendarEvent.getId());
                        memberCalendarEvent.setRemaindTime(courseClassLesson.getRemaindTime());
                        memberCalendarEvent.setIsEnableSmsRemind(courseClassLesson.getIsEnableSmsRemind());
                        memberCalendarEvent.setIsEnableWxRemind(courseClassLesson.getIsEnableWxRemind());
                        memberCalendarEvent.setIsEnableWxTemplateRemind(courseClassLesson.getIsEnableWxTemplateRemind());
                        memberCalendarEvent.setMemberId(memberId);
                        eventList.add(memberCalendarEvent);
                    }
                }
            }
            // Reached even when every enrollment was already linked, in which case both lists are
            // empty.
            memberCalendarEventService.insertBatch(eventList);
            courseClassLessonSignService.insertBatch(lessonSignList);
        }
    }

    public List<MemberCourseClass> getLessonSignList(Page page) {
        return memberCourseClassMapper.getLessonSignList(page);
    }

    /**
     * Inserts the enrollment and recounts the class. Only when a memberId is present does it
     * create the same per-lesson signs and calendar events as updateMemberId; an enrollment
     * without a member gets them when updateMemberId links it.
     */
    @Transactional
    public void inserts(MemberCourseClass memberCourseClass) {
        super.insert(memberCourseClass);
        // Runs after the insert so the new row is included in the count.
        updateClassMemberNum(memberCourseClass.getCourseClassId());
        if (StringUtils.isNotBlank(memberCourseClass.getMemberId())) {
            List<CourseClassLessonSign> lessonSignList = new ArrayList<CourseClassLessonSign>();
            List<MemberCalendarEvent> eventList = new ArrayList<MemberCalendarEvent>();
            List<CourseClassLesson> courseClassLessonList = courseClassLessonService
                    .selectList(JpaCriteria.builder().eq("courseClassId", memberCourseClass.getCourseClassId()));
            for (CourseClassLesson courseClassLesson : courseClassLessonList) {
                CourseClassLessonSign courseClassLessonSign = new CourseClassLessonSign();
                courseClassLessonSign.setCourseClassId(memberCourseClass.getCourseClassId());
                courseClassLessonSign.setCourseClassLessonId(courseClassLesson.getId());
                courseClassLessonSign.setMemberId(memberCourseClass.getMemberId());
                lessonSignList.add(courseClassLessonSign);
                // 查找关联的日程
                CalendarEvent calendarEvent = calendarEventService.selectBySourceId(courseClassLesson.getId());
                MemberCalendarEvent memberCalendarEvent = new MemberCalendarEvent();
                memberCalendarEvent.setId(GuidGenerator.generate());
                memberCalendarEvent.setCreateTime(new Date());
                memberCalendarEvent.setCalendarEventId(calendarEvent.getId());
                memberCalendarEvent.setRemaindTime(courseClassLesson.getRemaindTime());
                memberCalendarEvent.setIsEnableSmsRemind(courseClassLesson.getIsEnableSmsRemind());
                memberCalendarEvent.setIsEnableWxRemind(courseClassLesson.getIsEnableWxRemind());
                memberCalendarEvent.setIsEnableWxTemplateRemind(courseClassLesson.getIsEnableWxTemplateRemind());
                memberCalendarEvent.setMemberId(memberCourseClass.getMemberId());
                eventList.add(memberCalendarEvent);
            }
            memberCalendarEventService.insertBatch(eventList);
            courseClassLessonSignService.insertBatch(lessonSignList);
        }
    }

    /**
     * Removes the enrollment and undoes what inserts created: recounts the class, deletes the
     * member's lesson signs for the class, then for each lesson deletes the member's event tied to
     * that lesson's calendar event.
     */
    @Transactional
    public void deletes(String id) {
        // Read before the delete because its courseClassId and memberId are needed by every later
        // step.
        MemberCourseClass memberCourseClass = super.selectById(id);
        super.deleteById(id);
        updateClassMemberNum(memberCourseClass.getCourseClassId());
        courseClassLessonSignService
                .delete(JpaCriteria.builder().eq("courseClassId", memberCourseClass.getCourseClassId())
                        .eq("memberId", memberCourseClass.getMemberId()));

        // 删除关联的日程
        List<CourseClassLesson> courseClassLessonList = courseClassLessonService
                .selectList(JpaCriteria.builder().eq("courseClassId", memberCourseClass.getCourseClassId()));
        for (CourseClassLesson courseClassLesson : courseClassLessonList) {
            CalendarEvent calendarEvent = calendarEventService
                    .select(JpaCriteria.builder().eq("sourceId", courseClassLesson.getId()));
            // Lessons without a calendar event have nothing to remove and are skipped.
            if (calendarEvent != null) {
                memberCalendarEventService
                        .delete(JpaCriteria.builder().eq("calendarEventId", calendarEvent.getId())
                                .eq("memberId", memberCourseClass.getMemberId()));
            }
        }
    }

    /**
     * Recounts the enrollment rows of the class and writes the result to a CourseClass holding
     * only id and num; e.g. five rows set num to 5.
     */
    public void updateClassMemberNum(String courseClassId) {
        int num = memberCourseClassMapper.selectCount(JpaCriteria.builder().eq("courseClassId", courseClassId));
        CourseClass courseClass = new CourseClass();
        courseClass.setId(courseClassId);
        courseClass.setNum(num);
        courseClassMapper.updateSelective(courseClass);
    }

    public List<MemberCourseClass> getMembersByCourse(Page page) {
        return memberCourseClassMapper.getMembersByCourse(page);
    }

    public List<MemberCourseClass> getMembersByCourseNum(String courseId) {
        return memberCourseClassMapper.getMembersByCourseNum(courseId);
    }
}
