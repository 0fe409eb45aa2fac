/*
 * Integration tests for course classes, their lessons and their members, driven through the admin
 * and member HTTP endpoints and checked directly in the database with JDBC. Each test starts with
 * a fresh course, three members with known mobiles and head images, and one class created through
 * the admin API. Helpers then add members by mobile, insert lessons, import spreadsheets and
 * change sign states. The assertions follow the records a class keeps in step: the member counter
 * in course_class.num, sign rows for each lesson, calendar events with their member rows, and QR
 * code records.
 */
package com.cyvedex.course;

import com.cyvedex.course.service.MemberCourseClassService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.Page;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.assertj.core.api.Assertions.assertThat;

@TestPropertySource(properties = {"phoneDisplay=true", "cos.secretId=a", "cos.secretKey=b", "cos.region=r", "cos.bucket=test"})
class ClassJobTest extends JobTestSupport {

    private static final String ADMIN = "/api/admin/v1/";

    @Autowired
    private MemberCourseClassService memberCourseClassService;

    // JUnit creates a new instance for each test method by default, so every test gets new ids and
    // mobiles.
    private final String course = id(), m1 = id(), m2 = id(), m3 = id();
    private final String mob1 = mobile(), mob2 = mobile(), mob3 = mobile();
    private String cls;

    // The class id is read back by appId with queryForObject, which fails unless exactly one
    // course_class row exists for this app at this point.
    @BeforeEach
    void data() throws Exception {
        jdbc.update("INSERT INTO course (id, title, icon_url, app_id) VALUES (?, '班级课', 'icon.png', ?)", course, appId);
        jdbc.update("INSERT INTO member (id, name, mobile_phone_number, head_image) VALUES (?, '甲', ?, 'h1'), (?, '乙', ?, 'h2'), (?, '丙', ?, 'h3')",
                m1, mob1, m2, mob2, m3, mob3);
        post(ADMIN + "courseClass/insert", "courseId", course, "name", "一班");
        cls = jdbc.queryForObject("SELECT id FROM course_class WHERE app_id = ?", String.class, appId);
    }

    // Five spreadsheet rows give three class rows. mob1 was already a member and keeps one row,
    // and the second mob2 row is dropped. The stranger gets a row with a null member_id, and the
    // row with an empty name adds nothing. Only the rows with member ids get a sign and a calendar
    // entry for the existing lesson.
    @Test
    void importMemberAddsNewMobilesLinksMembersAndCounts() throws Exception {
        String lesson = lesson("第一课", "2030-01-02 09:00:00");
        addMember(mob1);
        String stranger = mobile();
        JsonNode answer = importXlsx(cls, "甲," + mob1, "乙," + mob2 + ",甲公司,经理", "乙二," + mob2, "丁," + stranger + ",乙公司", "," + mobile() + ",戊");
        assertThat(answer.path("data").asText()).isEqualTo("导入成功");
        assertThat(jdbc.queryForList("SELECT mobile, member_id FROM member_course_class WHERE course_class_id = ?", cls))
                .extracting(r -> r.get("mobile") + "/" + r.get("member_id"))
                .containsExactlyInAnyOrder(mob1 + "/" + m1, mob2 + "/" + m2, stranger + "/null");
        assertThat(num()).isEqualTo(3);
        assertThat(signs(lesson)).containsExactlyInAnyOrder(m1, m2);
        assertThat(events(lesson)).containsExactlyInAnyOrder(m1, m2);

        JsonNode page = get(ADMIN + "courseClass/page", "courseId", course).path("data").path("list");
        assertThat(page.findValuesAsText("courseTitle")).containsExactly("班级课");
        assertThat(page.findValuesAsText("iconUrl")).containsExactly("icon.png");

        // A header-only sheet and an unknown class id each return an error message instead of
        // importing.
        assertThat(importXlsx(cls).path("message").asText()).isEqualTo("数据为空或异常");
        assertThat(importXlsx(id(), "丙," + mob3).path("message").asText()).isEqualTo("班级不存在");
    }

    @Test
    void lessonInsertMakesQrCodeEventsAndSignsAndFollowsUpdateAndDelete() throws Exception {
        addMember(mob1);
        addMember(mobile());
        // maxScene is read before the lesson exists, so the new QR code's scene id must be exactly
        // one above it.
        Integer maxScene = jdbc.queryForObject("SELECT IFNULL(MAX(scene_id), 0) FROM wechat_qrcode", Integer.class);
        String late = lesson("晚课", "2030-01-05 09:00:00");
        Map<String, Object> qr = jdbc.queryForMap("SELECT img_url, scene_id FROM wechat_qrcode WHERE obj_id = ?", late);
        assertThat(qr.get("scene_id")).isEqualTo(maxScene + 1);
        String url = jdbc.queryForObject("SELECT checkin_qrcode_url FROM course_class_lesson WHERE id = ?", String.class, late);
        assertThat(url).isEqualTo(qr.get("img_url"));
        // A PNG file begins with byte 0x89 followed by the letters PNG, so chars 1 to 3 of the
        // file behind the file URI must read "PNG".
        assertThat(new String(Files.readAllBytes(Paths.get(URI.create(url))), 1, 3)).isEqualTo("PNG");
        // The second class row's mobile matches no member, so only m1 gets a sign and an event.
        assertThat(signs(late)).containsExactly(m1);
        assertThat(events(late)).containsExactly(m1);
        lesson("早课", "2030-01-03 09:00:00");
        // 早课 starts two days before 晚课 but was inserted after it, and the page still lists it
        // first.
        assertThat(get(ADMIN + "courseClassLesson/page", "courseClassId", cls).path("data").path("list").findValuesAsText("title"))
                .containsExactly("早课", "晚课");

        post(ADMIN + "courseClassLesson/update", "id", late, "courseClassId", cls, "title", "改课", "place", "二楼",
                "startTime", "2030-02-01 09:00:00", "endTime", "2030-02-01 11:00:00", "remaindTime", "2030-02-01 08:00:00");
        // The update must carry the title, place and start time into the calendar event, and the
        // new reminder time into every member event row as one distinct value.
        assertThat(jdbc.queryForMap("SELECT title, place, start_time FROM calendar_event WHERE source_id = ?", late).values())
                .extracting(String::valueOf).containsExactly("改课", "二楼", "2030-02-01 09:00:00.0");
        assertThat(jdbc.queryForList("SELECT DISTINCT m.remaind_time FROM member_calendar_event m JOIN calendar_event e "
                + "ON e.id = m.calendar_event_id WHERE e.source_id = ?", Object.class, late)).extracting(String::valueOf)
                .containsExactly("2030-02-01 08:00:00.0");

        String event = jdbc.queryForObject("SELECT id FROM calendar_event WHERE source_id = ?", String.class, late);
        post(ADMIN + "courseClassLesson/delete", "id", late);
        // The three counts are summed, so a single zero proves the lesson, its calendar event and
        // all its member event rows are gone.
        assertThat(jdbc.queryForObject("SELECT (SELECT COUNT(*) FROM course_class_lesson WHERE id = ?) + (SELECT COUNT(*) FROM calendar_event"
                + " WHERE id = ?) + (SELECT COUNT(*) FROM member_calendar_event WHERE calendar_event_id = ?)", Integer.class, late, event, event)).isZero();

        // An empty title is rejected with a message.
        assertThat(post(ADMIN + "courseClassLesson/insert", "courseClassId", cls, "title", "", "place", "x",
                "startTime", "2030-01-03 09:00:00", "endTime", "2030-01-03 10:00:00").path("message").asText()).isEqualTo("标题不能为空");
    }

    // Members added after the lesson still get a sign row and an event for it, and the counter
    // follows both adds and deletes.
    @Test
    void classMembersGetSignsAndEventsCountedMaskedAndRemovedOnDelete() throws Exception {
        String lesson = lesson("第一课", "2030-01-02 09:00:00");
        addMember(mob1);
        addMember(mob2);
        assertThat(num()).isEqualTo(2);
        assertThat(signs(lesson)).containsExactlyInAnyOrder(m1, m2);
        assertThat(events(lesson)).containsExactlyInAnyOrder(m1, m2);
        // The page masks the middle four digits of each 11-digit mobile: 13812345678 becomes
        // 138****5678.
        assertThat(get(ADMIN + "memberCourseClass/page", "courseClassId", cls).path("data").path("list").findValuesAsText("mobile"))
                .containsExactlyInAnyOrder(mob1.substring(0, 3) + "****" + mob1.substring(7), mob2.substring(0, 3) + "****" + mob2.substring(7));

        jdbc.update("UPDATE course_class_lesson_sign SET is_sign = 1 WHERE member_id = ?", m1);
        JsonNode signList = get(ADMIN + "memberCourseClass/lessonSignPage", "courseClassLessonId", lesson).path("data").path("list");
        // m2's entry has no isSign, and path().asText() on a missing field gives an empty string,
        // so m2 reads as id plus h2 and m1 as id, true, h1.
        assertThat(signList).extracting(n -> n.path("memberId").asText() + n.path("isSign").asText() + n.path("headImage").asText())
                .containsExactlyInAnyOrder(m1 + "trueh1", m2 + "h2");

        String row = jdbc.queryForObject("SELECT id FROM member_course_class WHERE member_id = ?", String.class, m1);
        // Removing m1's class row lowers num from 2 to 1 and deletes m1's sign and event for the
        // lesson.
        post(ADMIN + "memberCourseClass/delete", "id", row);
        assertThat(num()).isEqualTo(1);
        assertThat(signs(lesson)).containsExactly(m2);
        assertThat(events(lesson)).containsExactly(m2);
    }

    // Experience is summed per member for the given type only. m2 has 30 + 25 = 55 and reaches 大师
    // at threshold 50, and m1 has 12 and reaches 达人 at 10. m3's 900 is of type + 1, so m3 shows 0
    // and 新手. The member added by an unknown mobile is left out of the ranking.
    @Test
    void classMemberRanksByExperienceOfTheType() throws Exception {
        // A random type of at least 1000 keeps these levels apart from other level rows; nextInt
        // excludes Integer.MAX_VALUE, so type + 1 cannot overflow.
        int type = ThreadLocalRandom.current().nextInt(1000, Integer.MAX_VALUE);
        jdbc.update("INSERT INTO level (id, type, name, threshold) VALUES (?, ?, '新手', 0), (?, ?, '达人', 10), (?, ?, '大师', 50)",
                id(), type, id(), type, id(), type);
        jdbc.update("INSERT INTO level_experience (id, type, member_id, amount) VALUES (?, ?, ?, 30), (?, ?, ?, 25), (?, ?, ?, 12), (?, ?, ?, 900)",
                id(), type, m2, id(), type, m2, id(), type, m1, id(), type + 1, m3);
        addMember(mob1);
        addMember(mob2);
        addMember(mob3);
        addMember(mobile());
        JsonNode rank = call(MockMvcRequestBuilders.get("/api/v1/courseClass/classMemBer"), m1,
                "courseClassId", cls, "type", String.valueOf(type)).path("data");
        assertThat(rank.path("list")).extracting(n -> n.path("memberId").asText() + n.path("levelName").asText() + n.path("experienceAmount"))
                .containsExactly(m2 + "大师55", m1 + "达人12", m3 + "新手0");
        // The top-level num, experienceAmount and headImage describe the calling member m1: second
        // place, 12 points, image h1.
        assertThat(List.of(rank.path("num").asInt(), rank.path("experienceAmount").asInt())).containsExactly(2, 12);
        assertThat(rank.path("headImage").asText()).isEqualTo("h1");

        JsonNode mine = call(MockMvcRequestBuilders.get("/api/v1/courseClass/myClassList"), m1).path("data");
        assertThat(mine.findValuesAsText("courseTitle")).containsExactly("班级课");

        // A class with no members returns an error message rather than an empty ranking.
        post(ADMIN + "courseClass/insert", "courseId", course, "name", "空班");
        String empty = jdbc.queryForObject("SELECT id FROM course_class WHERE app_id = ? AND name = '空班'", String.class, appId);
        assertThat(call(MockMvcRequestBuilders.get("/api/v1/courseClass/classMemBer"), m1, "courseClassId", empty, "type", "1")
                .path("message").asText()).isEqualTo("班级成员为空");
    }

    // Each member may set their sign only once. A second change is refused with a message naming
    // the current state, and m3, who was never added, is refused outright. The rows keep the first
    // choices, 1 and 0.
    @Test
    void lessonSignIsChangedOnceAndOnlyByClassMembers() throws Exception {
        addMember(mob1);
        addMember(mob2);
        String lesson = lesson("第一课", "2030-01-02 09:00:00");
        assertThat(call(MockMvcRequestBuilders.get("/api/v1/courseClassLesson/get"), m1, "id", lesson).path("data").path("iconUrl").asText())
                .isEqualTo("icon.png");
        assertThat(sign(m1, lesson, "true").path("data").asText()).isEqualTo("修改成功");
        assertThat(sign(m2, lesson, "false").path("data").asText()).isEqualTo("修改成功");
        assertThat(sign(m1, lesson, "false").path("message").asText()).isEqualTo("您当前状态为已确认上课,暂不支持修改");
        assertThat(sign(m2, lesson, "true").path("message").asText()).isEqualTo("您当前状态为已请假,暂不支持修改");
        assertThat(sign(m3, lesson, "true").path("message").asText()).isEqualTo("您不在当前班级");
        assertThat(jdbc.queryForList("SELECT CONCAT(member_id, is_sign) FROM course_class_lesson_sign WHERE course_class_lesson_id = ?",
                String.class, lesson)).containsExactlyInAnyOrder(m1 + "1", m2 + "0");
    }

    // The class row is added by mobile before the member row exists. updateMemberId then links it,
    // and running it twice must still leave a single sign and a single event.
    @Test
    void updateMemberIdLinksImportedMobileOnce() throws Exception {
        String lesson = lesson("第一课", "2030-01-02 09:00:00");
        String mob = mobile(), member = id();
        addMember(mob);
        jdbc.update("INSERT INTO member (id, mobile_phone_number, head_image) VALUES (?, ?, 'h9')", member, mob);
        memberCourseClassService.updateMemberId(mob, member);
        memberCourseClassService.updateMemberId(mob, member);
        assertThat(signs(lesson)).containsExactly(member);
        assertThat(events(lesson)).containsExactly(member);
        // The course id goes into the Page's parameter map as a one-element String array.
        assertThat(memberCourseClassService.getMembersByCourse(new Page(Map.of("courseId", new String[]{course}))))
                .extracting(m -> m.getMemberId() + m.getHeadImage()).containsExactly(member + "h9");
        assertThat(memberCourseClassService.getMembersByCourseNum(course)).hasSize(1);
    }

    // End and reminder times are derived by text replacement: a start of 2030-01-02 09:00:00 gives
    // an end of 11:00:00 and a reminder of 08:00:00 on the same day. The lookup by class and title
    // needs titles to be unique within the class.
    private String lesson(String title, String start) throws Exception {
        post(ADMIN + "courseClassLesson/insert", "courseId", course, "courseClassId", cls, "title", title, "place", "教室",
                "startTime", start, "endTime", start.replace(" 09", " 11"), "remaindTime", start.replace(" 09", " 08"));
        return jdbc.queryForObject("SELECT id FROM course_class_lesson WHERE course_class_id = ? AND title = ?", String.class, cls, title);
    }

    private void addMember(String mobile) throws Exception {
        post(ADMIN + "memberCourseClass/insert", "courseClassId", cls, "name", "学员", "mobile", mobile);
    }

    // Builds an xlsx whose first row is the header 姓名,手机,公司,职位, followed by the given
    // comma-separated rows; with no rows, only the header is sent.
    private JsonNode importXlsx(String classId, String... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            List<String> lines = new ArrayList<>(List.of("姓名,手机,公司,职位"));
            lines.addAll(List.of(rows));
            for (int r = 0; r < lines.size(); r++) {
                Row row = sheet.createRow(r);
                // The -1 limit keeps empty cells, so ",13812345678,戊" yields three cells with an
                // empty name first.
                String[] cells = lines.get(r).split(",", -1);
                for (int i = 0; i < cells.length; i++) {
                    row.createCell(i).setCellValue(cells[i]);
                }
            }
            book.write(out);
        }
        return call(MockMvcRequestBuilders.multipart(ADMIN + "courseClass/importMember")
                .file(new MockMultipartFile("file", "m.xlsx", null, out.toByteArray())), null, "classId", classId);
    }

    // Posts the member's choice as the text true or false.
    private JsonNode sign(String member, String lesson, String isSign) throws Exception {
        return call(MockMvcRequestBuilders.post("/api/v1/courseClassLessonSign/update"), member, "courseClassLessonId", lesson, "isSign", isSign);
    }

    // Reads the class's stored member counter rather than counting rows.
    private int num() {
        return jdbc.queryForObject("SELECT num FROM course_class WHERE id = ?", Integer.class, cls);
    }

    private List<String> signs(String lesson) {
        return jdbc.queryForList("SELECT member_id FROM course_class_lesson_sign WHERE course_class_lesson_id = ?", String.class, lesson);
    }

    // Rows with a null member_id are skipped, so members imported by an unknown mobile never show
    // here.
    private List<String> events(String lesson) {
        return jdbc.queryForList("SELECT m.member_id FROM member_calendar_event m JOIN calendar_event e ON e.id = m.calendar_event_id "
                + "WHERE e.source_id = ? AND m.member_id IS NOT NULL", String.class, lesson);
    }

    // Always 11 digits starting with 13: nextInt 42 gives 13000000042.
    private static String mobile() {
        return "13" + String.format("%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
    }
}
