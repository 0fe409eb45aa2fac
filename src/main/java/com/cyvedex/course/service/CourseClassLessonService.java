/*
 * Manages class lessons and keeps their calendar entries in step with them. Inserting a lesson, in
 * one transaction, also creates one CalendarEvent sourced from the lesson, one MemberCalendarEvent
 * per member row of the lesson's class, and a lesson sign record per row that has a member id.
 * Updating copies the lesson's schedule and reminder fields onto that event and onto each member
 * event linked to it. Deleting removes the lesson, its event and those member events, and get adds
 * the parent course's icon URL to a loaded lesson.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.service.CalendarEventService;
import com.cyvedex.course.domain.Course;
import com.cyvedex.course.domain.CourseClassLesson;
import com.cyvedex.course.domain.CourseClassLessonSign;
import com.cyvedex.course.domain.MemberCourseClass;
import com.cyvedex.course.persistence.CourseClassLessonMapper;
import com.cyvedex.member.domain.MemberCalendarEvent;
import com.cyvedex.member.service.impl.MemberCalendarEventService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CourseClassLessonService extends BaseService<CourseClassLesson> {
    @Autowired
    private CourseClassLessonMapper courseClassLessonMapper;

    @Autowired
    private CalendarEventService calendarEventService;
    @Autowired
    private MemberCalendarEventService memberCalendarEventService;
    @Autowired
    private MemberCourseClassService memberCourseClassService;
    @Autowired
    private CourseClassLessonSignService courseClassLessonSignService;
    @Autowired
    private CourseService courseService;

    @Override
    public CrudMapper<CourseClassLesson> getMapper() {
        return courseClassLessonMapper;
    }

    @Transactional
    public void insertLesson(CourseClassLesson courseClassLesson){
        super.insert(courseClassLesson);

        // Member rows of the class are read once; they decide how many member events and sign
        // records the new lesson gets.
        List<MemberCourseClass> localList = memberCourseClassService.selectList(JpaCriteria.builder().eq("courseClassId",courseClassLesson.getCourseClassId()));

        List<MemberCalendarEvent> eventList = new ArrayList<>();
        List<CourseClassLessonSign> lessonSignList = new ArrayList<>();

        // The shared event takes its id here so each member event built in the loop can point at
        // it.
        CalendarEvent calendarEvent = new CalendarEvent();
        calendarEvent.setId(GuidGenerator.generate());
        calendarEvent.setSourceId(courseClassLesson.getId());
        calendarEvent.setSourceType(SourceTypeEnum.COURSE.getIndex());
        calendarEvent.setTitle(courseClassLesson.getTitle());
        calendarEvent.setInfo(courseClassLesson.getInfo());
        calendarEvent.setPlace(courseClassLesson.getPlace());
        calendarEvent.setAddress(courseClassLesson.getAddress());
        calendarEvent.setStartTime(courseClassLesson.getStartTime());
        calendarEvent.setEndTime(courseClassLesson.getEndTime());
        calendarEvent.setRemaindTitle(courseClassLesson.getRemaindTitle());
        calendarEvent.setRemaindInfo(courseClassLesson.getRemaindInfo());
        calendarEventService.insert(calendarEvent);

        // Member events are made for every row, but sign records only for rows with a non-blank
        // member id: three rows, one blank, give three member events and two sign records.
        for(MemberCourseClass memberCourseClass : localList){
            //有可能班级只有空行,任何条件下只要是空行就会报错,所以要判断一下
            if(StringUtils.isNotBlank(memberCourseClass.getMemberId())){
                CourseClassLessonSign courseClassLessonSign = new CourseClassLessonSign();
                courseClassLessonSign.setCourseClassId(courseClassLesson.getCourseClassId());
                courseClassLessonSign.setCourseClassLessonId(courseClassLesson.getId());
                courseClassLessonSign.setMemberId(memberCourseClass.getMemberId());
                lessonSignList.add(courseClassLessonSign);
            }

            MemberCalendarEvent memberCalendarEvent = new MemberCalendarEvent();
            memberCalendarEvent.setId(GuidGenerator.generate());
            memberCalendarEvent.setCreateTime(new Date());
            memberCalendarEvent.setMemberId(memberCourseClass.getMemberId());
            memberCalendarEvent.setCalendarEventId(calendarEvent.getId());
            // Reminder time and the three reminder switches are copied per member, so each member
            // event carries its own copy of the lesson's settings.
            memberCalendarEvent.setRemaindTime(courseClassLesson.getRemaindTime());
            memberCalendarEvent.setIsEnableSmsRemind(courseClassLesson.getIsEnableSmsRemind());
            memberCalendarEvent.setIsEnableWxRemind(courseClassLesson.getIsEnableWxRemind());
            memberCalendarEvent.setIsEnableWxTemplateRemind(courseClassLesson.getIsEnableWxTemplateRemind());
            eventList.add(memberCalendarEvent);
        }
        // Both batches are written only after the loop, inside the same transaction as the lesson
        // and its event.
        memberCalendarEventService.insertBatch(eventList);
        courseClassLessonSignService.insertBatch(lessonSignList);
    }

    @Transactional
    public void updateLesson(CourseClassLesson courseClassLesson){
        courseClassLessonMapper.updateSelective(courseClassLesson);

        //更新event表
        CalendarEvent calendarEvent = calendarEventService.selectBySourceId(courseClassLesson.getId());
        // When the lesson has no calendar event, neither the event nor any member event is
        // changed.
        if(calendarEvent != null){
            calendarEvent.setTitle(courseClassLesson.getTitle());
            calendarEvent.setInfo(courseClassLesson.getInfo());
            calendarEvent.setPlace(courseClassLesson.getPlace());
            calendarEvent.setAddress(courseClassLesson.getAddress());
            calendarEvent.setStartTime(courseClassLesson.getStartTime());
            calendarEvent.setEndTime(courseClassLesson.getEndTime());
            calendarEvent.setRemaindTitle(courseClassLesson.getRemaindTitle());
            calendarEvent.setRemaindInfo(courseClassLesson.getRemaindInfo());
            calendarEventService.updateSelective(calendarEvent);

            //更新memberEvent表
            List<MemberCalendarEvent> list = memberCalendarEventService.selectList(JpaCriteria.builder().eq("calendarEventId",calendarEvent.getId()));
            // Each member event is updated one by one with the lesson's current reminder settings;
            // schedule fields live only on the shared event.
            for (MemberCalendarEvent memberCalendarEvent : list){
                memberCalendarEvent.setRemaindTime(courseClassLesson.getRemaindTime());
                memberCalendarEvent.setIsEnableSmsRemind(courseClassLesson.getIsEnableSmsRemind());
                memberCalendarEvent.setIsEnableWxRemind(courseClassLesson.getIsEnableWxRemind());
                memberCalendarEvent.setIsEnableWxTemplateRemind(courseClassLesson.getIsEnableWxTemplateRemind());
                memberCalendarEventService.updateSelective(memberCalendarEvent);
            }
        }
    }

    /**
     * Expects the lesson and its course to exist, since both results are used without a null
     * check.
     */
    public CourseClassLesson get(String id) {
        CourseClassLesson courseClassLesson = courseClassLessonMapper.get(id);
        Course course = courseService.selectById(courseClassLesson.getCourseId());
        courseClassLesson.setIconUrl(course.getIconUrl());
        return courseClassLesson;
    }

    @Transactional
    public void deletes(String id) {
        // The lesson row goes first; its event is then looked up by source id and, if found,
        // removed with the member events pointing at it.
        super.deleteById(id);

        CalendarEvent calendarEvent = calendarEventService.select(JpaCriteria.builder().eq("sourceId",id));
        if(calendarEvent != null){
            calendarEventService.deleteById(calendarEvent.getId());
            memberCalendarEventService.delete(JpaCriteria.builder().eq("calendarEventId",calendarEvent.getId()));
        }
    }

}
