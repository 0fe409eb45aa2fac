/*
 * Manages course classes and bulk import of members into a class. importMember checks the class
 * exists, skips incoming rows whose mobile is already in the class, links rows whose mobile
 * matches a Member, and gives each linked member a sign record and a member calendar event for
 * every existing lesson of the class. It then sets the class head count and batch inserts members,
 * events and sign records in one transaction. The remaining methods pass straight through to the
 * mapper.
 */
package com.cyvedex.course.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.base.service.CalendarEventService;
import com.cyvedex.course.domain.CourseClass;
import com.cyvedex.course.domain.CourseClassLesson;
import com.cyvedex.course.domain.CourseClassLessonSign;
import com.cyvedex.course.domain.MemberClass;
import com.cyvedex.course.domain.MemberCourseClass;
import com.cyvedex.course.persistence.CourseClassMapper;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberCalendarEvent;
import com.cyvedex.member.service.impl.MemberCalendarEventService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CourseClassService extends BaseService<CourseClass> {
    @Autowired
    private CourseClassMapper courseClassMapper;
    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberCourseClassService memberCourseClassService;
    @Autowired
    private MemberCalendarEventService memberCalendarEventService;
    @Autowired
    private CalendarEventService calendarEventService;
    @Autowired
    private CourseClassLessonService courseClassLessonService;
    @Autowired
    private CourseClassLessonSignService courseClassLessonSignService;

    @Override
    public CrudMapper<CourseClass> getMapper() {
        return courseClassMapper;
    }

    @Transactional
    public void importMember(List<MemberCourseClass> list, String courseClassId){
        CourseClass courseClass = courseClassMapper.selectById(courseClassId);
        // Rejects an import into a class id that matches no class.
        Shift.throwsIfNull(courseClass,"班级不存在");

        List<MemberCourseClass> localList = memberCourseClassService.selectList(JpaCriteria.builder().eq("courseClassId",courseClassId));
        // Starts with the mobiles already in the class and grows as rows are accepted, so a mobile
        // repeated in the import list is kept only once.
        Set<String> mobileSet = new HashSet<>();
        for(MemberCourseClass memberCourseClass :localList){
            mobileSet.add(memberCourseClass.getMobile());
        }

        List<MemberCourseClass> memberClassList = new ArrayList<>();
        List<MemberCalendarEvent> eventList = new ArrayList<>();
        List<CourseClassLessonSign> lessonSignList = new ArrayList<>();

        // Lessons are loaded once, before the loop, and reused for every imported member.
        List<CourseClassLesson> courseClassLessonList = courseClassLessonService.selectList(JpaCriteria.builder().eq("courseClassId",courseClassId));
        for (MemberCourseClass memberCourseClass : list) {
            if(!mobileSet.contains(memberCourseClass.getMobile())){
                memberCourseClass.setCourseClassId(courseClassId);
                memberCourseClass.setCourseId(courseClass.getCourseId());
                memberCourseClass.setAssignClassTime(new Date());
                Member member = memberService.selectByMobile(memberCourseClass.getMobile());
                // Linking needs both a member with that mobile and a non-blank name; otherwise the
                // row is kept without a member id and gets no sign records or events.
                if(member != null && StringUtil.isNotBlank(memberCourseClass.getName())){
                    memberCourseClass.setMemberId(member.getId());

                    for(CourseClassLesson courseClassLesson : courseClassLessonList){
                        CourseClassLessonSign courseClassLessonSign = new CourseClassLessonSign();
                        courseClassLessonSign.setCourseClassId(courseClassLesson.getCourseClassId());
                        courseClassLessonSign.setCourseClassLessonId(courseClassLesson.getId());
                        courseClassLessonSign.setMemberId(memberCourseClass.getMemberId());
                        lessonSignList.add(courseClassLessonSign);

                        //添加活动日历
                        CalendarEvent calendarEvent = calendarEventService.selectBySourceId(courseClassLesson.getId());
                        MemberCalendarEvent memberCalendarEvent = new MemberCalendarEvent();
                        memberCalendarEvent.setId(GuidGenerator.generate());
                        memberCalendarEvent.setCreateTime(new Date());
                        memberCalendarEvent.setCalendarEventId(calendarEvent.getId());
                        memberCalendarEvent.setRemaindTime(courseClassLesson.getRemaindTime());
                        memberCalendarEvent.setIsEnableSmsRemind(courseClassLesson.getIsEnableSmsRemind());
                        memberCalendarEvent.setIsEnableWxRemind(courseClassLesson.getIsEnableWxRemind());
                        memberCalendarEvent.setIsEnableWxTemplateRemind(courseClassLesson.getIsEnableWxTemplateRemind());
                        memberCalendarEvent.setMemberId(member.getId());
                        eventList.add(memberCalendarEvent);
                    }
                }

                //这样做为了不是空行才添加进来,虽然数据库理得干干净净的,但也许有后台自己创建的空行
                if((memberCourseClass.getName() != null && !(memberCourseClass.getName().equals(""))) && (memberCourseClass.getMobile() != null && !(memberCourseClass.getMobile().equals("")))){
                    memberClassList.add(memberCourseClass);
                    mobileSet.add(memberCourseClass.getMobile());
                }
            }

        }
        //更新人数
        courseClass.setNum(localList.size()+memberClassList.size());
        courseClassMapper.updateSelective(courseClass);

        // All inserts happen after the count update, within the same transaction, so a failure
        // rolls back the count too.
        memberCourseClassService.insertBatch(memberClassList);
        memberCalendarEventService.insertBatch(eventList);
        courseClassLessonSignService.insertBatch(lessonSignList);
    }

    public List<CourseClass> selectLists(Page page) {
        return courseClassMapper.selectLists(page);
    }

    public CourseClass get(String id){
        return courseClassMapper.selectById(id);
    }

    public List<MemberClass> classMember(String courseClassId, Integer type){
        return courseClassMapper.classMember(courseClassId, type);
    }

    public List<CourseClass> selectMyClassList(String memberId){
        return courseClassMapper.selectMyClassList(memberId);
    }
}
