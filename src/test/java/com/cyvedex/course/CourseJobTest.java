package com.cyvedex.course;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class CourseJobTest extends JobTestSupport {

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
}
