/*
 * Calls library helpers directly and checks what they return: LIKE wildcards, interface signing,
 * SMS sending against a local stub gateway, the SQL log line, enum lookups and configuration
 * values. A Spring context built from only the two access-log classes supports the logging test.
 * Captured output lets that test read what the logger printed.
 */
package cc.mirifen.framework.common;

import static org.assertj.core.api.Assertions.assertThat;

import cc.mirifen.common.enums.pay.PaySubTypeEnum;
import cc.mirifen.framework.common.enums.common.ServerEnum;
import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.enums.portal.PushTypeEnum;
import cc.mirifen.framework.common.enums.sql.SqlLikeEnum;
import cc.mirifen.framework.common.utils.config.Config;
import cc.mirifen.framework.common.utils.log.AccessLogDBConfig;
import cc.mirifen.framework.common.utils.log.AccessLogDBUtil;
import cc.mirifen.framework.common.utils.log.SqlLogEntity;
import cc.mirifen.framework.common.utils.open.SmsUtil;
import cc.mirifen.framework.common.utils.sign.InterfaceSign;
import cc.mirifen.framework.common.utils.sql.SqlUtils;
import cc.mirifen.stubs.SmsGatewayStub;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Only these two classes become beans, which keeps the test context small.
 */
@SpringBootTest(classes = {AccessLogDBUtil.class, AccessLogDBConfig.class})
@ExtendWith(OutputCaptureExtension.class)
class LibraryCallsTest {

    @Test
    void sqlLikePlacesTheWildcards() {
        assertThat(SqlUtils.sqlLike("ab", SqlLikeEnum.sqlLike_All)).isEqualTo("%ab%");
        assertThat(SqlUtils.sqlLike("ab", SqlLikeEnum.sqlLike_Pre)).isEqualTo("%ab");
        assertThat(SqlUtils.sqlLike("ab", SqlLikeEnum.sqlLike_Suffix)).isEqualTo("ab%");
        // A null position leaves the value without wildcards.
        assertThat(SqlUtils.sqlLike("ab", null)).isEqualTo("ab");
        // An empty value stays empty even when wildcards on both sides are requested.
        assertThat(SqlUtils.sqlLike("", SqlLikeEnum.sqlLike_All)).isEmpty();
    }

    @Test
    void signIsTheMd5OfTheSortedParameters() throws Exception {
        // The expected sign is the MD5 of the parameters sorted by name and written as name:value
        // pairs joined by commas, followed by the fixed suffix. So b=2&a=1 first becomes a:1,b:2.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("a:1,b:2_YOUR_PUBLIC_KEY".getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it to 32
        // lowercase hex digits.
        assertThat(InterfaceSign.getSign("b=2&a=1")).isEqualTo(String.format("%032x", new BigInteger(1, md5)));
    }

    @Test
    void smsReturnsTheGatewaysMessageIdOrErrorCode() throws Exception {
        // The stub listens on port 18901, the port that the configured sms.url points at, as the
        // last test checks.
        HttpServer gateway = SmsGatewayStub.start(18901);
        try {
            String first = SmsUtil.sendSms("13800000000", "hello", "1");
            String second = SmsUtil.sendSms("13800000000", "hello", "2");
            // A successful send must return a numeric id that differs from one message to the
            // next.
            assertThat(first).matches("\\d+").isNotEqualTo(second);
            // An empty phone number is answered with -1.
            assertThat(SmsUtil.sendSms("", "hello", "3")).isEqualTo("-1");
        } finally {
            // Stopping the stub in finally frees the port even when an assertion fails.
            gateway.stop(0);
        }
    }

    @Test
    void sqlDbLogWritesOneRecordLine(CapturedOutput output) {
        SqlLogEntity entity = new SqlLogEntity();
        entity.setMethod("OrderDao.insert");
        entity.setSql("insert into t_order values (?)");
        entity.setParams("[7]");
        entity.setCostTime(12);
        // Called statically. The captured output must contain the logger name and each field as a
        // JSON key.
        AccessLogDBUtil.writeSqlDBLog(entity);
        // costTime must appear as a bare number, while the other fields are quoted strings.
        assertThat(output.getOut()).contains("accessLogDB").contains("\"method\":\"OrderDao.insert\"")
                .contains("\"sql\":\"insert into t_order values (?)\"").contains("\"params\":\"[7]\"").contains("\"costTime\":12");
    }

    @Test
    void enumLookupsAndConfigAnswerAsCoded() {
        assertThat(MessageQueueTagEnum.getName("submitOrder")).isEqualTo("订单提交");
        // An unknown value maps to an empty string, not to null.
        assertThat(MessageQueueTagEnum.getName("orderSubmit")).isEmpty();
        // Each constant's value must lead back to its own name, so two constants that share a
        // value under different names would fail here.
        for (MessageQueueTagEnum tag : MessageQueueTagEnum.values()) {
            assertThat(MessageQueueTagEnum.getName(tag.getValue())).as(tag.name()).isEqualTo(tag.getName());
        }
        for (PaySubTypeEnum pay : PaySubTypeEnum.values()) {
            assertThat(PaySubTypeEnum.getName(pay.getValue())).as(pay.name()).isEqualTo(pay.getName());
        }
        assertThat(ServerEnum.getServerTag("iZ25w3jpgrnZ")).isEqualTo("user2");
        assertThat(ServerEnum.getServerTag("i-25r0r8qvp")).isEqualTo("user1");
        assertThat(ServerEnum.getServerTag("nohost")).isEqualTo("unknow");
        // A null host name gives the same fallback tag as an unknown one.
        assertThat(ServerEnum.getServerTag(null)).isEqualTo("unknow");
        // Each entry is a map with id and name keys. The list's order is pinned down through its
        // first entry.
        assertThat(PushTypeEnum.getMapList()).hasSize(8).first().isEqualTo(Map.of("id", 0, "name", "推送PORTAL"));
        assertThat(Config.value("sms.url", "none")).startsWith("http://127.0.0.1:18901/");
        // A missing key yields the default that was passed in.
        assertThat(Config.value("no.such.key", "none")).isEqualTo("none");
    }
}
