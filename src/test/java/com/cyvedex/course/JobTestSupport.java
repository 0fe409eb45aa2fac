/*
 * Base for integration tests that boot the whole Spring application and call its endpoints through
 * MockMvc, while reading and writing rows directly with JdbcTemplate. Each instance makes its own
 * appId, and call sends it as a header together with userId admin and an optional memberId. The
 * get, post and postJson methods build their requests and pass them to call. call then parses the
 * UTF-8 response body as JSON.
 */
package com.cyvedex.course;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvedex.web.util.GuidGenerator;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Runs the program against the real schema; every test makes its own app id and rows.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class JobTestSupport {

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected ObjectMapper json;

    /**
     * This is a field initializer. Under JUnit's default of one instance per test method, each
     * test gets a new app id and sees only the rows tagged with it.
     */
    protected final String appId = GuidGenerator.generate();

    /** GET or POST with the identity headers; params are name, value pairs. */
    protected JsonNode call(MockHttpServletRequestBuilder request, String memberId, String... params) throws Exception {
        request.header("appId", appId).header("userId", "admin");
        if (memberId != null) {
            request.header("memberId", memberId);
        }
        // params is read in pairs, so an odd count makes params[i + 1] go out of bounds.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Each response is parsed as JSON, so a binary body such as the export file has to be read
        // through mvc directly.
        return json.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JsonNode get(String url, String... params) throws Exception {
        return call(MockMvcRequestBuilders.get(url), null, params);
    }

    protected JsonNode post(String url, String... params) throws Exception {
        return call(MockMvcRequestBuilders.post(url), null, params);
    }

    protected JsonNode postJson(String url, Object body) throws Exception {
        // No params are passed here; the body is the object written by the shared ObjectMapper.
        return call(MockMvcRequestBuilders.post(url).contentType("application/json").content(json.writeValueAsString(body)), null);
    }

    protected String id() {
        return GuidGenerator.generate();
    }
}
