/*
 * Integration tests for courses, run through the admin and member endpoints and checked with JDBC.
 * Most courses are planted directly by the course helper, which gives each a content row, sequence
 * number, creation time and release flag. They are then read back through the admin page, the
 * member page and the get endpoints. The tests cover saving with sign fields and tags, soft
 * delete, release, ordering by a config value, point settings gated by an app ability, sign
 * visibility flags, and experience for sharers.
 */
package com.cyvedex.course;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.assertj.core.api.Assertions.assertThat;

class CourseJobTest extends JobTestSupport {

    private static final String ADMIN_PAGE = "/api/admin/v1/course/page", PAGE = "/api/v1/course/page";

    @Test
    void insertThenGetReturnsContentFieldsAndTags() throws Exception {
        String tag1 = id(), tag2 = id();
        jdbc.update("INSERT INTO tag (id, name) VALUES (?, '热门'), (?, '新课')", tag1, tag2);
        String title = "课程" + id();
        JsonNode saved = postJson("/api/admin/v1/course/insert", Map.of(
                "title", title, "content", "<p>大纲</p>",
                "signDataSettingList", List.of(
                        Map.of("name", "姓名", "fieldName", "name", "sort", 1, "isSignShow", true),
                        Map.of("name", "手机", "fieldName", "mobile", "sort", 2, "isSignShow", true)),
                "courseTagList", List.of(Map.of("tagId", tag1), Map.of("tagId", tag2))));
        assertThat(saved.path("data").asText()).isEqualTo("保存成功");

        String id = jdbc.queryForObject("SELECT id FROM course WHERE title = ?", String.class, title);
        JsonNode course = get("/api/admin/v1/course/get", "id", id).path("data");
        // Settings come back in the order given, tags in any order, and the course carries the
        // caller's appId.
        assertThat(course.path("content").asText()).isEqualTo("<p>大纲</p>");
        assertThat(course.path("signDataSettingList").findValuesAsText("name")).containsExactly("姓名", "手机");
        assertThat(course.path("courseTagList").findValuesAsText("name")).containsExactlyInAnyOrder("热门", "新课");
        assertThat(course.path("appId").asText()).isEqualTo(appId);
    }

    @Test
    void insertWithoutTitleAnswersTheMessage() throws Exception {
        JsonNode answer = postJson("/api/admin/v1/course/insert", Map.of("title", "", "content", "x"));
        assertThat(answer.path("message").asText()).isEqualTo("标题不能为空");
    }

    /**
     * Of me's two signs, only the status 3 one on a counts: getting a shows it with a's sign point
     * 6, getting b shows no sign, and only a is in signCoursePage.
     */
    @Test
    void mobileBrowsesCoursesWithTagsMyActiveSignAndMyCourses() throws Exception {
        String t = id(), tag = id(), me = id(), a = course(t + "a", 1, "2020-01-01", true), b = course(t + "b", 2, "2020-01-02", true);
        jdbc.update("INSERT INTO tag (id, name) VALUES (?, '热门')", tag);
        jdbc.update("INSERT INTO course_tag (id, course_id, tag_id) VALUES (?, ?, ?)", id(), a, tag);
        jdbc.update("INSERT INTO course_point_setting (id, course_id, sign_point) VALUES (?, ?, 6)", id(), a);
        jdbc.update("INSERT INTO sign (id, source_id, member_id, status) VALUES (?, ?, ?, 3), (?, ?, ?, 4)", id(), a, me, id(), b, me);
        JsonNode list = get(PAGE, "title", t).path("data").path("list");
        assertThat(list.findValuesAsText("title")).containsExactlyInAnyOrder(t + "a", t + "b");
        // Only a has a tag, so the one tag name across both entries is 热门.
        assertThat(list.findValuesAsText("name")).containsExactly("热门");
        JsonNode got = call(MockMvcRequestBuilders.get("/api/v1/course/get"), me, "id", a).path("data");
        // Adding a JsonNode to a String uses the node's toString, so a signPoint of 6 appends "6".
        assertThat(got.path("sign").path("memberId").asText() + got.path("signPoint")).isEqualTo(me + 6);
        assertThat(call(MockMvcRequestBuilders.get("/api/v1/course/get"), me, "id", b).path("data").has("sign")).isFalse();
        JsonNode mine = call(MockMvcRequestBuilders.get("/api/v1/course/signCoursePage"), me).path("data").path("list");
        assertThat(mine.findValuesAsText("title")).containsExactly(t + "a");
        assertThat(get("/api/v1/course/get", "id", id()).path("message").asText()).isEqualTo("课程不存在");
    }

    /**
     * r1 reads twice and r2 once, yet the sharer gets exactly two rows, one per reader, each with
     * a fromId of reader + "_" + course id.
     */
    @Test
    void sharerGetsReadExperienceOncePerReader() throws Exception {
        String c = course(id(), 1, "2020-01-01", true), sharer = id();
        jdbc.update("INSERT INTO config (id, `key`, value) VALUES (?, 'course_share_read', '5')", id());
        String count = "SELECT COUNT(*) FROM level_experience WHERE type = 2 AND source = 'course_share_read' AND member_id = '" + sharer + "'";
        for (String reader : List.of("r1", "r1", "r2")) {
            call(MockMvcRequestBuilders.get("/api/v1/course/get"), reader, "id", c, "shareMemberId", sharer);
            // The entry is written asynchronously, so this waits up to 50 × 100 ms until the count
            // reaches 1 after r1 and 2 after r2.
            for (int i = 0; i < 50 && jdbc.queryForObject(count, Integer.class) < (reader.equals("r2") ? 2 : 1); i++) Thread.sleep(100);
        }
        // A short extra wait lets any late duplicate from the repeated r1 read land before the
        // final check.
        Thread.sleep(300);
        assertThat(jdbc.queryForList(count.replace("COUNT(*)", "from_id"), String.class)).containsExactlyInAnyOrder("r1_" + c, "r2_" + c);
    }

    /**
     * Statuses 1 to 4 get one member each; with both show flags on, only statuses 2 and 3 appear
     * in imageList and signNum.
     */
    @Test
    void getShowsSignersPerTheShowFlags() throws Exception {
        String c = course(id(), 1, "2020-01-01", true);
        jdbc.update("UPDATE course SET is_enable_sign_show = 1, is_enable_unpaid_show = 1 WHERE id = ?", c);
        for (int status = 1; status <= 4; status++) {
            String m = id();
            jdbc.update("INSERT INTO member (id, head_image) VALUES (?, ?)", m, "img" + status);
            jdbc.update("INSERT INTO sign (id, source_id, member_id, status) VALUES (?, ?, ?, ?)", id(), c, m, status);
        }
        JsonNode course = get("/api/admin/v1/course/get", "id", c).path("data");
        assertThat(json.convertValue(course.path("imageList"), List.class)).containsExactlyInAnyOrder("img2", "img3");
        assertThat(course.path("signNum").asInt()).isEqualTo(2);
    }

    /**
     * With ability score-course open, the sign point is saved on insert (5) and on update (8);
     * once the ability is closed, a new course has no signPoint at all.
     */
    @Test
    void pointSettingIsSavedOnlyWhileTheAppOpensScoreCourse() throws Exception {
        jdbc.update("INSERT INTO app_ability (id, app_id, code, is_open) VALUES (?, ?, 'score-course', 1)", id(), appId);
        String t = id(), c = insert(t);
        assertThat(get("/api/admin/v1/course/get", "id", c).path("data").path("signPoint").asInt()).isEqualTo(5);
        postJson("/api/admin/v1/course/update", Map.of("id", c, "title", t, "signPoint", 8,
                "signDataSettingList", List.of(), "courseTagList", List.of()));
        assertThat(get("/api/admin/v1/course/get", "id", c).path("data").path("signPoint").asInt()).isEqualTo(8);
        jdbc.update("UPDATE app_ability SET is_open = 0 WHERE app_id = ?", appId);
        String closed = insert(id());
        assertThat(get("/api/admin/v1/course/get", "id", closed).path("data").has("signPoint")).isFalse();
    }

    /**
     * A pageSize of 100000 fetches the whole admin page, so the deleted course cannot hide on a
     * later page.
     */
    @Test
    void deleteIsSoftAndTheCourseLeavesBothPages() throws Exception {
        String t = id(), gone = course(t + "gone", 1, "2020-01-01", true);
        course(t + "kept", 1, "2020-01-01", true);
        post("/api/admin/v1/course/delete", "id", gone);
        assertThat(jdbc.queryForObject("SELECT is_deleted FROM course WHERE id = ?", Boolean.class, gone)).isTrue();
        assertThat(titles(ADMIN_PAGE, "pageSize", "100000")).containsExactly(t + "kept");
        assertThat(titles(PAGE, "title", t)).containsExactly(t + "kept");
        assertThat(get("/api/admin/v1/course/get", "id", gone).path("message").asText()).isEqualTo("课程不存在");
    }

    /**
     * Changing the release flag shows the course on the member page and leaves is_need_subscribe
     * and seq_num as they were; seq_num is stored as text, hence "7".
     */
    @Test
    void onlyReleasedCoursesAreBrowsedAndUpdateReleaseChangesOnlyTheFlag() throws Exception {
        String t = id(), c = course(t, 7, "2020-01-01", false);
        jdbc.update("UPDATE course SET is_need_subscribe = 1 WHERE id = ?", c);
        assertThat(titles(PAGE, "title", t)).isEmpty();
        post("/api/admin/v1/course/updateRelease", "id", c, "isRelease", "true");
        assertThat(titles(PAGE, "title", t)).containsExactly(t);
        assertThat(jdbc.queryForMap("SELECT is_need_subscribe s, seq_num n FROM course WHERE id = ?", c))
                .containsEntry("s", true).containsEntry("n", "7");
    }

    /**
     * Order type 1 sorts by seq_num descending, giving b (3), c (2), a (1). Type 2 sorts by
     * creation time descending, giving a (01-03), c (01-02), b (01-01).
     */
    @Test
    void pagesFollowTheConfiguredOrder() throws Exception {
        String t = id();
        course(t + "a", 1, "2020-01-03", true);
        course(t + "b", 3, "2020-01-01", true);
        course(t + "c", 2, "2020-01-02", true);
        for (String[] order : new String[][] {{"1", "bca"}, {"2", "acb"}}) {
            jdbc.update("DELETE FROM config WHERE `key` = 'course_order_type'");
            jdbc.update("INSERT INTO config (id, `key`, value) VALUES (?, 'course_order_type', ?)", id(), order[0]);
            assertThat(String.join("", titles(ADMIN_PAGE, "pageSize", "100000")).replace(t, "")).isEqualTo(order[1]);
            assertThat(String.join("", titles(PAGE, "title", t)).replace(t, "")).isEqualTo(order[1]);
        }
        // Type 2 is still configured, so page 2 with a page size of 2 holds only the third course,
        // b, with a total of 3.
        JsonNode second = get(PAGE, "title", t, "pageSize", "2", "pageNum", "2").path("data");
        assertThat(second.path("total").asInt() + second.path("list").findValuesAsText("title").toString()).isEqualTo("3[" + t + "b]");
    }

    /**
     * The content row reuses the course id as its own id and as content_id.
     */
    private String course(String title, int seq, String created, boolean released) {
        String id = id();
        jdbc.update("INSERT INTO content (id, content) VALUES (?, 'c')", id);
        jdbc.update("INSERT INTO course (id, app_id, title, seq_num, create_time, is_release, content_id) VALUES (?, ?, ?, ?, ?, ?, ?)",
                id, appId, title, String.valueOf(seq), created, released, id);
        return id;
    }

    /**
     * Inserts through the admin API with signPoint 5, then finds the id by title.
     */
    private String insert(String title) throws Exception {
        postJson("/api/admin/v1/course/insert", Map.of("title", title, "content", "c", "signPoint", 5));
        return jdbc.queryForObject("SELECT id FROM course WHERE title = ?", String.class, title);
    }

    private List<String> titles(String url, String... params) throws Exception {
        List<String> titles = new ArrayList<>();
        for (JsonNode course : get(url, params).path("data").path("list")) {
            // Entries from any other appId are ignored.
            if (appId.equals(course.path("appId").asText())) {
                titles.add(course.path("title").asText());
            }
        }
        return titles;
    }
}
