/*
 * Integration tests of course sign-up, payment notification, cancellation, refunds and sharing for
 * points, run against the real schema. Helpers write the fixture rows: a course with three form
 * fields and a point setting, members with WeChat accounts, share chains between openIds, and
 * already-paid signs. sign posts the form as a member, and the tests then check rows in sign,
 * member, course, pay and points_flow. CourseSignHandler is mocked so its call can be verified,
 * and results that land asynchronously are awaited with poll.
 */
package com.cyvedex.course;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvedex.course.service.CourseSignHandler;
import com.cyvedex.wxpay.handler.PayNotifyHandler;
import com.cyvedex.wxpay.service.PayService;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.context.ApplicationContext;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.verify;

/**
 * exportPassword=pw is the password the export test must send. PLAT is expected as a sign's
 * share_code when no channel code matches. oSub is the only openId listed as subscribed.
 */
@SpringBootTest(properties = {"exportPassword=pw", "phoneDisplay=true", "system.channelCode=PLAT", "wechat.subscribedOpenIds=oSub"})
class SignJobTest extends JobTestSupport {

    // A Mockito mock replaces the bean, so the real handler's work after sign-up does not run;
    // tests only verify that it is called with the new sign.
    @MockBean
    CourseSignHandler handler;

    @BeforeEach
    void abilities() {
        // Ability rows are per app, so each test's fresh appId needs its own three rows.
        for (String code : List.of("score-course-sign", "score-course-invitesign", "score-course-share")) {
            jdbc.update("INSERT INTO app_ability (id, code, is_open, app_id) VALUES (?, ?, 1, ?)", id(), code, appId);
        }
        // Config rows have no app id. The NOT EXISTS guard inserts course_sign and
        // course_share_sign, both with value 5, only where the key is missing. The id is the
        // test's id plus the key, so the two rows differ.
        jdbc.update("INSERT INTO config (id, `key`, value) SELECT CONCAT(?, k), k, '5' FROM (SELECT 'course_sign' k UNION SELECT 'course_share_sign') t"
                + " WHERE NOT EXISTS (SELECT 1 FROM config WHERE `key` = k)", id());
    }

    /** Course with fields 姓名, 手机 (shown) and 公司 (hidden); points: sign 10, share 3, total 7, daily 5, invite 4. */
    String course(int advanceCharge, String scope, boolean subscribe) {
        String c = id();
        // advance_charge becomes the sign's price. sign_num starts at 0, so tests can see it reach
        // 1 after a completed sign and stay 0 for an unpaid or cancelled one.
        jdbc.update("INSERT INTO course (id, title, advance_charge, sign_scope, is_need_subscribe, sign_num, app_id) VALUES (?, '课', ?, ?, ?, 0, ?)",
                c, advanceCharge, scope, subscribe, appId);
        // Setting ids are the course id plus n, m or c, and sign() reuses them as settingId. Only
        // the company field is marked hidden (is_sign_show 0).
        jdbc.update("INSERT INTO sign_data_setting (id, source_id, name, field_name, sort, is_sign_show) VALUES"
                + " (?, ?, '姓名', 'name', 1, 1), (?, ?, '手机', 'mobile', 2, 1), (?, ?, '公司', 'company', 3, 0)", c + "n", c, c + "m", c, c + "c", c);
        // A positional insert that relies on the table's column order. After the course id twice
        // come 10, 3, 7, 5 and 4, in the order of the doc comment above.
        jdbc.update("INSERT INTO course_point_setting VALUES (?, ?, 10, 3, 7, 5, 4)", c, c);
        return c;
    }

    /** Member with a member_data row and a wechat account whose openId is "o" + id. */
    String member(String name, String mobile) {
        String m = id();
        // name and mobile may be null, which lets a test check that sign-up fills them from the
        // form.
        jdbc.update("INSERT INTO member (id, name, mobile_phone_number, app_id) VALUES (?, ?, ?, ?)", m, name, mobile, appId);
        jdbc.update("INSERT INTO member_data (id, app_id) VALUES (?, ?)", m, appId);
        // The username "o" + member id is the openId that chain() links members by.
        jdbc.update("INSERT INTO member_account (id, member_id, username, type, app_id) VALUES (?, ?, ?, 'wechat', ?)", id(), m, "o" + m, appId);
        return m;
    }

    void chain(String m, String upper, int level, boolean virtual) {
        // Links m's openId to upper's at the given level. virtual marks a system link, which the
        // first test points at an id with no member.
        jdbc.update("INSERT INTO share_open_id_chain (id, open_id, upper_open_id, upper_sharer_level, is_system_virtual, app_id) VALUES (?, ?, ?, ?, ?, ?)",
                id(), "o" + m, "o" + upper, level, virtual, appId);
    }

    JsonNode sign(String m, String c, String share, String chc, String name, String mobile) throws Exception {
        // Map.of rejects null values, so callers pass "" for no sharer or channel code. The
        // company field always gets 腾讯.
        Map<String, Object> body = Map.of("sign", Map.of("sourceId", c), "shareMemberId", share, "chc", chc, "signDataList", List.of(
                Map.of("settingId", c + "n", "value", name), Map.of("settingId", c + "m", "value", mobile), Map.of("settingId", c + "c", "value", "腾讯")));
        // m is sent as the memberId header; null sends none, which is an anonymous visitor.
        return call(req("/api/v1/courseSign/sign").contentType("application/json").content(json.writeValueAsString(body)), m);
    }

    MockHttpServletRequestBuilder req(String url) {
        return MockMvcRequestBuilders.post(url);
    }

    String msg(JsonNode answer) {
        return answer.path("message").asText();
    }

    /** Polls an integer query (async points and refunds) until it gives the expected value, at most 5 s. */
    int poll(int expected, String sql, Object... args) throws InterruptedException {
        // Checks up to 50 times, 100 ms apart, so about 5 s. The last query result is returned
        // even if it never matched, so the assertion shows the actual value.
        for (int i = 0; i < 50 && jdbc.queryForObject(sql, Integer.class, args) != expected; i++) {
            Thread.sleep(100);
        }
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    int points(String user, String businessId) {
        // COALESCE gives 0 when the user has no flow for that business. The cancel test expects
        // income and deduct rows to net to 0 here.
        return jdbc.queryForObject("SELECT COALESCE(SUM(amount), 0) FROM points_flow WHERE user_id = ? AND business_id = ?", Integer.class, user, businessId);
    }

    @Test
    void signUpSavesFormFillsMemberAndGivesPointsUpTheChain() throws Exception {
        // The signer starts with no name or mobile. up1 has the mobile that m2 later tries to
        // take.
        String c = course(0, "auth", false), m = member(null, null), up1 = member("甲", "13900000001"), up2 = member("乙", null), up3 = member("丙", null);
        chain(m, up1, 1, false);
        chain(m, up2, 2, false);
        chain(m, up3, 3, false);
        // This virtual link points to an id with no member, at level 1 like up1.
        chain(m, id(), 1, true);
        String distributer = id();
        // An audited distributer owned by the signer, expected as the sign's distributer_id.
        jdbc.update("INSERT INTO distributer (id, member_id, name, status) VALUES (?, ?, '业务员', 'audited')", distributer, m);

        // "unknown" matches no channel_code row, so the expected share_code is the configured
        // PLAT.
        JsonNode data = sign(m, c, up1, "unknown", "张三丰", "13800000001").path("data");
        assertThat(data.path("signPoint").asInt()).isEqualTo(10);
        String s = data.path("id").asText();
        // 3 is the status a free sign gets here, and a paid one gets after the notification. A
        // paid sign has 2 before payment and 4 after cancel.
        assertThat(jdbc.queryForMap("SELECT status, share_member_id, share_code, distributer_id FROM sign WHERE id = ?", s))
                .containsValues(3, up1, "PLAT", distributer);
        assertThat(jdbc.queryForMap("SELECT name, mobile_phone_number FROM member WHERE id = ?", m)).containsValues("张三丰", "13800000001");
        // The hidden company field is still stored on member_data.
        assertThat(jdbc.queryForObject("SELECT company FROM member_data WHERE id = ?", String.class, m)).isEqualTo("腾讯");
        assertThat(jdbc.queryForList("SELECT DISTINCT sign_data.source_type FROM sign_data JOIN sign ON sign.data_id = sign_data.data_id WHERE sign.id = ?",
                Integer.class, s)).containsExactly(1);
        assertThat(jdbc.queryForObject("SELECT sign_num FROM course WHERE id = ?", Integer.class, c)).isEqualTo(1);
        verify(handler).sign(argThat(sign -> s.equals(sign.getId())), any());
        assertThat(points(m, s)).isEqualTo(10);
        // With invite points of 4, the test expects 8 in all, which is the real uppers at levels 1
        // and 2 getting 4 each. The level 3 upper and the virtual link get nothing.
        assertThat(poll(8, "SELECT COALESCE(SUM(amount), 0) FROM points_flow WHERE business_id = ? AND business_type = 'invite_course_sign'", s)).isEqualTo(8);
        assertThat(points(up1, s) + points(up2, s)).isEqualTo(8);
        assertThat(poll(2, "SELECT COUNT(*) FROM level_experience WHERE from_id = ? AND member_id IN (?, ?)", s, m, up1)).isEqualTo(2);
        assertThat(msg(sign(m, c, "", "", "张三丰", "13800000001"))).isEqualTo("您已报名，不能重复报名");

        // a mobile another member of the app has is not given to the signer; the mobile list masks and hides
        String m2 = member(null, null);
        sign(m2, c, "", "", "李四", "13900000001");
        assertThat(jdbc.queryForObject("SELECT mobile_phone_number FROM member WHERE id = ?", String.class, m2)).isNull();
        // Only shown fields are listed, so company is absent. Names keep the first character and
        // then two stars, and mobiles keep the first 3 and last 4 digits: 13800000001 gives
        // 138****0001, 李四 gives 李**.
        JsonNode list = call(MockMvcRequestBuilders.get("/api/v1/courseSign/signMembers"), m2, "sourceId", c).path("data").path("list");
        assertThat(list.findValuesAsText("value")).containsExactlyInAnyOrder("张**", "138****0001", "李**", "139****0001");
    }

    @Test
    void signScopeSubscriptionAndPrepaidStatus() throws Exception {
        String auth = course(0, "auth", false), paid = course(100, "all", true), m = member("会员", null);
        // The auth course refuses a visitor with no memberId.
        assertThat(msg(sign(null, auth, "", "", "张三", "1"))).isEqualTo("请先登录");
        // The "all" course that needs a subscription fails for a visitor with neither member nor
        // openId.
        assertThat(msg(sign(null, paid, "", "", "张三", "1"))).isEqualTo("获取信息失败");
        // The member sends no openId header, so the subscription check fails.
        assertThat(msg(sign(m, paid, "", "", "张三", "1"))).isEqualTo("请先关注公众号");

        // Written by hand because sign() sends no openId header; the sign carries no form data.
        String body = "{\"sign\":{\"sourceId\":\"" + paid + "\"}}";
        // oSub is the only openId in wechat.subscribedOpenIds.
        JsonNode data = call(req("/api/v1/courseSign/sign").header("openId", "oSub").contentType("application/json").content(body), m).path("data");
        assertThat(data.path("signPoint").asInt()).isZero();
        // The unpaid sign has status 2, with price and amount both the advance charge of 100. No
        // sign points are given (signPoint 0), and sign_num stays 0.
        assertThat(jdbc.queryForMap("SELECT status, is_pay, price, amount FROM sign WHERE id = ?", data.path("id").asText()))
                .containsExactly(Map.entry("status", 2), Map.entry("is_pay", false), Map.entry("price", 100), Map.entry("amount", 100));
        assertThat(jdbc.queryForObject("SELECT sign_num FROM course WHERE id = ?", Integer.class, paid)).isZero();
    }

    @Test
    void adminPageAndExport() throws Exception {
        String c = course(0, "all", false), m1 = member(null, null), m2 = member(null, null), up = member("分享人", null), code = id();
        // The channel code belongs to a channel whose id is the appId; only m1's sign uses it.
        jdbc.update("INSERT INTO channel_code (id, channel_id, code, name) VALUES (?, ?, ?, '渠道一')", id(), appId, code);
        sign(m1, c, up, code, "张三", "13800000001");
        sign(m2, c, "", "", "李四", "13800000002");

        JsonNode page = get("/api/admin/v1/courseSign/page", "sourceId", c).path("data");
        assertThat(page.path("total").asInt()).isEqualTo(2);
        // The admin page also masks mobiles, but it includes the hidden company value.
        assertThat(page.path("list").findValuesAsText("value")).contains("138****0001", "138****0002", "腾讯");
        // With the channelId header, the list narrows to signs made with that channel's code. That
        // is m1's sign, shown with the channel and sharer names.
        JsonNode mine = call(MockMvcRequestBuilders.get("/api/admin/v1/courseSign/page").header("channelId", appId), null, "sourceId", c).path("data");
        assertThat(mine.path("list")).hasSize(1);
        assertThat(mine.path("list").get(0).path("channelCodeName").asText()).isEqualTo("渠道一");
        assertThat(mine.path("list").get(0).path("shareMemberName").asText()).isEqualTo("分享人");

        assertThat(msg(get("/api/admin/v1/courseSign/exportData", "sourceId", c, "transferMember", "true", "password", "x"))).isEqualTo("导出密码不正确");
        // a sign without form data is exported too
        call(req("/api/v1/courseSign/sign").contentType("application/json").content("{\"sign\":{\"sourceId\":\"" + c + "\"}}"), member(null, null));
        // Read as bytes through mvc because call would parse the body as JSON; the appId header is
        // added by hand.
        byte[] file = mvc.perform(MockMvcRequestBuilders.get("/api/admin/v1/courseSign/exportData").header("appId", appId)
                .param("sourceId", c).param("transferMember", "true").param("password", "pw")).andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = WorkbookFactory.create(new ByteArrayInputStream(file)).getSheetAt(0);
        Row head = sheet.getRow(0);
        // The first three columns are the form fields in their sort order, and column 5 is the
        // channel. Columns 3 and 4 are not checked.
        assertThat(List.of(head.getCell(0), head.getCell(1), head.getCell(2), head.getCell(5)).toString()).isEqualTo("[姓名, 手机, 公司, 渠道]");
        // The last row index is 3: a header row plus the three signs, including the one without
        // form data.
        assertThat(sheet.getLastRowNum()).isEqualTo(3);
    }

    @Test
    void cancelDeductsSignAndInvitePointsOnce() throws Exception {
        String c = course(0, "auth", false), m = member(null, null), up = member("甲", null);
        chain(m, up, 1, false);
        String s = sign(m, c, "", "", "张三", "13800000001").path("data").path("id").asText();
        // Waits for the upper's invite points of 4, so the cancel has both incomes to deduct.
        poll(4, "SELECT COALESCE(SUM(amount), 0) FROM points_flow WHERE user_id = ?", up);

        assertThat(post("/api/admin/v1/courseSign/cancel", "id", s).path("data").asText()).isEqualTo("取消成功");
        assertThat(jdbc.queryForObject("SELECT status FROM sign WHERE id = ?", Integer.class, s)).isEqualTo(4);
        assertThat(jdbc.queryForObject("SELECT sign_num FROM course WHERE id = ?", Integer.class, c)).isZero();
        // The test expects one deduct row for the signer's 10 and one for the upper's 4.
        assertThat(poll(4, "SELECT COUNT(*) FROM points_flow WHERE business_id = ? AND type = 'deduct'", s)).isEqualTo(2);
        assertThat(points(m, s) + points(up, s)).isZero();
        assertThat(msg(post("/api/admin/v1/courseSign/cancel", "id", s))).isEqualTo("不能重复取消");
        // The free sign was never paid, so refunding it is refused.
        assertThat(msg(post("/api/admin/v1/courseSign/refund", "id", s))).isEqualTo("该报名尚未支付");
    }

    // Writes a sign already paid for 100, with a random member, and a pay row with id s + "p" in
    // scene 1 and status 1. currency and channel vary, and the coupon id goes into
    // currency_message.
    String paidSign(String c, int status, int currency, String channel, String coupon) {
        String s = id();
        jdbc.update("INSERT INTO sign (id, source_id, member_id, status, is_pay, price, amount, pay_amount, app_id) VALUES (?, ?, ?, ?, 1, 100, 0, 100, ?)",
                s, c, id(), status, appId);
        jdbc.update("INSERT INTO pay (id, order_id, order_type, currency, currency_message, merchant_id, merchant_type, channel, amount, scene, status, app_id)"
                + " VALUES (?, ?, 1, ?, ?, 'mch', 1, ?, 100, 1, 1, ?)", s + "p", s, currency, coupon, channel, appId);
        return s;
    }

    @Test
    void cancelAndRefundByCurrencyAndChannel() throws Exception {
        String c = course(100, "all", false), coupon = id();
        // Merchant 'mch' of type 1 matches the merchant on the pay rows written by paidSign.
        jdbc.update("INSERT INTO wxpay_config (id, merchant_id, merchant_type, app_id) VALUES (?, 'mch', 1, ?)", id(), appId);
        jdbc.update("INSERT INTO coupon (id, is_used) VALUES (?, 1)", coupon);
        // cny is paid in currency 1 on channel join. tkt is paid in currency 2 with a used coupon.
        // cancelled already has status 4.
        String cny = paidSign(c, 3, 1, "join", null), tkt = paidSign(c, 3, 2, null, coupon), cancelled = paidSign(c, 4, 1, null, null);
        String refunds = "SELECT COUNT(*) FROM pay WHERE order_id = ? AND scene = 2 AND status = 1";

        post("/api/admin/v1/courseSign/cancel", "id", cny);
        assertThat(poll(1, refunds, cny)).isEqualTo(1);
        // The refund row's id is expected to be 30 characters long.
        assertThat(jdbc.queryForObject("SELECT id FROM pay WHERE order_id = ? AND scene = 2", String.class, cny)).hasSize(30);
        assertThat(msg(post("/api/admin/v1/courseSign/refund", "id", cny))).isEqualTo("该报名已经退过款了");

        post("/api/admin/v1/courseSign/cancel", "id", tkt);
        // For the currency 2 sign, cancel is expected to write no pay row and to free the coupon.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM pay WHERE order_id = ?", Integer.class, tkt)).isZero();
        assertThat(jdbc.queryForObject("SELECT is_used FROM coupon WHERE id = ?", Boolean.class, coupon)).isFalse();
        assertThat(msg(post("/api/admin/v1/courseSign/refund", "id", tkt))).isEqualTo("该报名尚未支付");

        assertThat(post("/api/admin/v1/courseSign/refund", "id", cancelled).path("data").asText()).isEqualTo("退款成功");
        // Refunding a cancelled sign writes a scene 2 row for the full 100 that points back at the
        // original pay row.
        assertThat(jdbc.queryForMap("SELECT amount, refund_reference_pay_id FROM pay WHERE order_id = ? AND scene = 2", cancelled))
                .containsValues(100, cancelled + "p");
    }

    @Test
    void payNotificationMarksSignPaidAndGivesPoints(@Autowired ApplicationContext context, @Autowired PayService payService) throws Exception {
        String c = course(100, "auth", false), m = member(null, null), up = member("甲", null), p = id();
        chain(m, up, 1, false);
        // The course costs 100, so this sign stays unpaid until the notification.
        String s = sign(m, c, "", "", "张三", "13800000001").path("data").path("id").asText();
        jdbc.update("INSERT INTO pay (id, member_id, order_id, order_type, order_title, currency, amount, scene, app_id) VALUES (?, ?, ?, 1, '课', 1, 100, 1, ?)",
                p, m, s, appId);

        // Every PayNotifyHandler bean gets the notification, with paid amount 100 and trade number
        // "T" + p.
        for (PayNotifyHandler handler : context.getBeansOfType(PayNotifyHandler.class).values()) {
            handler.doAfterPayNotification(payService.selectById(p), 100, "T" + p);
        }
        // After payment, status is 3 and amount drops to 0, while pay_amount records the 100.
        assertThat(jdbc.queryForMap("SELECT status, is_pay, amount, pay_amount FROM sign WHERE id = ?", s)).containsValues(3, true, 0, 100);
        assertThat(jdbc.queryForMap("SELECT status, out_trade_number FROM pay WHERE id = ?", p)).containsValues(1, "T" + p);
        assertThat(jdbc.queryForObject("SELECT sign_num FROM course WHERE id = ?", Integer.class, c)).isEqualTo(1);
        // 14 is the signer's 10 plus the level 1 upper's invite 4.
        assertThat(poll(14, "SELECT COALESCE(SUM(amount), 0) FROM points_flow WHERE business_id = ?", s)).isEqualTo(14);
        assertThat(points(up, s)).isEqualTo(4);
    }

    @Test
    void shareForPoints() throws Exception {
        String c = course(0, "all", false), m = member(null, null);
        JsonNode answer = call(req("/api/v1/course/share"), m, "id", c);
        assertThat(answer.path("data").asInt()).isEqualTo(3);
        assertThat(msg(answer)).isEqualTo("分享成功");
        // Share points are booked against the course id, not a sign.
        assertThat(points(m, c)).isEqualTo(3);
        // With no point setting left, sharing is refused.
        jdbc.update("DELETE FROM course_point_setting WHERE course_id = ?", c);
        assertThat(msg(call(req("/api/v1/course/share"), m, "id", c))).isEqualTo("未分享成功，该活动未开启分享配置");
    }

    @Test
    void shareIsCappedPerShareDailyAndInTotal() throws Exception {
        String c = course(0, "all", false), today = member(null, null), before = member(null, null);
        // Backdated by a day: it counts toward the total of 7 but not toward today's daily limit
        // of 5.
        jdbc.update("INSERT INTO points_flow (id, user_id, amount, type, business_id, business_type, app_id, create_time)"
                + " VALUES (?, ?, 3, 'income', ?, 'share_course', ?, NOW() - INTERVAL 1 DAY)", id(), before, c, appId);
        // Shares give 3 points each. Today's member gets 3, then 2 to reach the daily 5, then 0.
        for (String expected : List.of("3分享成功", "2分享成功", "0今天已不能继续再获得分享积分")) {
            JsonNode answer = call(req("/api/v1/course/share"), today, "id", c);
            assertThat(answer.path("data").asInt() + msg(answer)).isEqualTo(expected);
        }
        // The earlier member already has 3, so gets 3 (total 6), then 1 to reach the total of 7,
        // then 0 with the total message.
        for (String expected : List.of("3分享成功", "1分享成功", "0已不能继续再获得分享积分")) {
            JsonNode answer = call(req("/api/v1/course/share"), before, "id", c);
            assertThat(answer.path("data").asInt() + msg(answer)).isEqualTo(expected);
        }
        assertThat(msg(call(req("/api/v1/course/share"), null, "id", c))).isEqualTo("未分享成功，会员未登录");
    }
}
