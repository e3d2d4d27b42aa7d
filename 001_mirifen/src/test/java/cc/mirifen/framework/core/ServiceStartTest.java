/*
 * Boots the whole application on a random port and checks, in a fixed order, its pools, cache,
 * message clients, scheduler and registry entry, then the status endpoint. The last test marks the
 * shared context dirty, so later test classes do not reuse a context whose Eureka client is shut
 * down.
 */
package cc.mirifen.framework.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cc.mirifen.Application;
import cc.mirifen.framework.common.eureka.EurekaStatusConfig;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;

import com.alibaba.druid.pool.DruidDataSource;
import com.aliyun.openservices.ons.api.Admin;
import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;

import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.web.server.ResponseStatusException;

/**
 * A real server on a random port; the instance registers with that port, which is how Registry
 * finds it.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServiceStartTest {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private TestRestTemplate rest;
    @LocalServerPort
    private int port;

    @Test
    @Order(1)
    void serviceStartsItsPartsAndRegisters() throws Exception {
        // Each of the three pools must give a valid connection, be a Druid pool, and carry a
        // slow-SQL threshold of 5000 ms in its connect properties.
        for (String pool : List.of("writeDataSource", "readDataSource01", "readDataSource02")) {
            try (var connection = context.getBean(pool, DataSource.class).getConnection()) {
                assertThat(connection.isValid(1)).isTrue();
            }
            assertThat(context.getBean(pool)).isInstanceOf(DruidDataSource.class);
            assertThat(context.getBean(pool, DruidDataSource.class).getConnectProperties()).as(pool).containsEntry("druid.stat.slowSqlMillis", "5000");
        }
        RedisCacheUtil redis = context.getBean(RedisCacheUtil.class);
        // A round trip with a 60 s expiry checks that a stored list comes back equal after
        // serialization.
        redis.set("ServiceStartTest", List.of(1, 2), 60L);
        assertThat(redis.get("ServiceStartTest")).isEqualTo(List.of(1, 2));
        // All ten ONS clients, five producers and five consumers, must be started.
        for (String client : List.of("producer", "timerProducer", "transactionProducer", "orderProducer", "customerTrackProducer",
                "baseConsumer", "timerConsumer", "transConsumer", "orderConsumer", "customerTrackConsumer")) {
            assertThat(context.getBean(client, Admin.class).isStarted()).as(client).isTrue();
        }
        assertThat(context.getBean("baseMessageListener")).isNotNull();
        assertThat(context.getBean("orderMessageListener")).isNotNull();
        assertThat(context.getBean(Scheduler.class).isStarted()).isTrue();
        // Polls the registry for up to 30 s until this instance shows UP.
        assertThat(Registry.awaitInstance("MIRIFEN-CORE", port, i -> i != null && "UP".equals(i.path("status").asText()))).isTrue();
    }

    /**
     * The endpoint sets the instance's own status, which its next registration carries. The registry
     * takes STARTING (and UP after it) from the instance; it keeps an UP instance UP when the
     * instance itself reports OUT_OF_SERVICE (Eureka's override rules), so only the local status shows that.
     */
    @Test
    @Order(2)
    void statusChangesInTheRegistry() throws Exception {
        // Without a status parameter the endpoint only answers with usage text.
        assertThat(rest.getForObject("/eurekaChangeStatus", String.class)).isEqualTo("请输入状态,支持：down，up");
        MockHttpServletRequest remote = new MockHttpServletRequest();
        remote.setRemoteAddr("10.1.1.1");
        assertThatThrownBy(() -> context.getBean(EurekaStatusConfig.class).change("OUT_OF_SERVICE", remote)).isInstanceOf(ResponseStatusException.class);
        assertThat(context.getBean(ApplicationInfoManager.class).getInfo().getStatus()).isEqualTo(InstanceInfo.InstanceStatus.UP);
        // From the test client on loopback the change applies to the local instance status at
        // once.
        assertThat(rest.getForObject("/eurekaChangeStatus?status=OUT_OF_SERVICE", String.class)).isEqualTo("服务已经OUT_OF_SERVICE!");
        assertThat(context.getBean(ApplicationInfoManager.class).getInfo().getStatus()).isEqualTo(InstanceInfo.InstanceStatus.OUT_OF_SERVICE);
        // The lowercase value "starting" is accepted and reaches the registry as STARTING.
        rest.getForObject("/eurekaChangeStatus?status=starting", String.class);
        assertThat(Registry.awaitInstance("MIRIFEN-CORE", port, i -> i != null && "STARTING".equals(i.path("status").asText()))).isTrue();
        rest.getForObject("/eurekaChangeStatus?status=up", String.class);
        assertThat(Registry.awaitInstance("MIRIFEN-CORE", port, i -> i != null && "UP".equals(i.path("status").asText()))).isTrue();
    }

    @Test
    @Order(3)
    @DirtiesContext
    void downShutsTheEurekaClientDown() throws Exception {
        // After down the instance leaves the registry, so the wait looks for no entry at all.
        assertThat(rest.getForObject("/eurekaChangeStatus?status=down", String.class)).isEqualTo("服务已经down!");
        assertThat(Registry.awaitInstance("MIRIFEN-CORE", port, i -> i == null)).isTrue();
    }
}
