/*
 * Checks LecturerService against the database. Two lecturers inserted with different create times
 * come back from selectPage oldest first, and get returns the stored content. updateLecturer
 * changes the name and content but keeps the head image that was inserted.
 */
package com.cyvedex.course;

import com.cyvedex.course.domain.Lecturer;
import com.cyvedex.course.service.LecturerService;
import com.simple.mybatis.Page;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;

class LecturerJobTest extends JobTestSupport {

    @Autowired
    private LecturerService lecturerService;

    @Test
    void lecturersAreSavedWithContentPagedByCreateTimeAndUpdated() {
        Lecturer later = lecturer("李老师", "2020-01-02"), earlier = lecturer("王老师", "2020-01-01");
        Page page = new Page(Map.of());
        // The page is filtered to this test's appId, so lecturers from other tests can't enter the
        // order check.
        page.eq("appId", appId);
        assertThat(lecturerService.selectPage(page)).extracting(Lecturer::getName).containsExactly("王老师", "李老师");
        assertThat(lecturerService.get(earlier.getId()).getContent()).isEqualTo("<p>王老师</p>");

        Lecturer edit = new Lecturer();
        edit.setId(later.getId());
        edit.setName("李教授");
        edit.setContent("<p>新</p>");
        lecturerService.updateLecturer(edit);
        Lecturer saved = lecturerService.selectLecturerById(later.getId());
        // The edit leaves headImgUrl null, so reading back "head" shows that null fields are left
        // untouched by the update.
        assertThat(saved.getName() + saved.getContent() + saved.getHeadImgUrl()).isEqualTo("李教授<p>新</p>head");
    }

    /**
     * Inserts through the service with an explicit create time, which is the value the page order
     * is checked against.
     */
    private Lecturer lecturer(String name, String created) {
        Lecturer lecturer = new Lecturer();
        lecturer.setName(name);
        lecturer.setHeadImgUrl("head");
        lecturer.setContent("<p>" + name + "</p>");
        lecturer.setAppId(appId);
        lecturer.setCreateTime(java.sql.Date.valueOf(created));
        lecturerService.insert(lecturer);
        return lecturer;
    }
}
