/*
 * Runs the gateway on a random port against real Redis, memcached and registry, with in-test HTTP
 * servers for the backend, baseservice and log service. Both registered app names point to the
 * same backend. Each test starts and ends with the cached system lists deleted, so they are loaded
 * again from the baseservice data. Before each test a wait ensures the gateway already routes to
 * OPEN, since the registry is fetched every second. The IP white list is given with mixed
 * separators and the black list with one address.
 */
package cc.mirifen.framework.gatewaynewserver;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cc.mirifen.framework.gatewaynewserver.config.EurekaStatusConfig;
import cc.mirifen.framework.gatewaynewserver.util.RedisCacheUtilGate;
import cc.mirifen.stubs.BaseServiceStub;
import cc.mirifen.stubs.LogServiceStub;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.spy.memcached.MemcachedClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.util.DigestUtils;
import org.springframework.web.server.ResponseStatusException;

/**
 * The gateway with the registry (started by .ci/run), Redis and memcached real; the baseservice and
 * log service stand-ins and a backend service run in the test. The backend registers in the registry
 * under two names: an open system and one that needs a login.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "eureka.client.registry-fetch-interval-seconds=1",
        "ipWriteList=10.8.8.8, 10.8.8.9;10.8.8.10\\n10.8.8.11",
        "ipBlackList=10.9.9.9"})
@ExtendWith(OutputCaptureExtension.class)
class GatewayTest {

    // An 8-character random suffix keeps app names distinct, so two runs against the same registry
    // never share them.
    private static final String RUN = UUID.randomUUID().toString().substring(0, 8);
    private static final String OPEN = "mirifen-gwopen-" + RUN;
    private static final String LOGIN = "mirifen-gwlogin-" + RUN;
    private static final String REGISTRY = "http://127.0.0.1:8761/eureka/apps/";
    // Static because @DynamicPropertySource runs before the context exists and @AfterAll must stop
    // these servers.
    private static HttpServer backend;
    private static HttpServer baseService;
    private static HttpServer logService;

    @Autowired
    private WebTestClient client;
    @Autowired
    private RedisCacheUtilGate redisCacheUtil;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private EurekaStatusConfig eurekaStatusConfig;
    @Autowired
    private EurekaConfigService eurekaConfigService;

    // Runs before the context starts, so servers bound to port 0 already have their real ports.
    // Those ports then feed the Feign url of the baseservice, the log proxy, and the white-listed
    // paths.
    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", exchange -> {
            byte[] body = ("backend " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
        Path data = Files.createTempFile("baseservice", ".properties");
        // system.1 lists LOGIN as the system needing a login, and system.2 lists other names.
        // right.1.1001 gives /oa/list to user 1001, the session user used in the right tests.
        Files.writeString(data, "system.1=" + LOGIN + "\nsystem.2=mirifen-oa,mirifen-ams,mirifen-csms,mirifen-cms\nright.1.1001=/oa/list\n");
        baseService = BaseServiceStub.start(0, data.toString());
        logService = LogServiceStub.start(0);
        registry.add("spring.cloud.openfeign.client.config.mirifen-baseservice.url", () -> "http://127.0.0.1:" + baseService.getAddress().getPort());
        registry.add("aliyun.sls.proxy", () -> "127.0.0.1:" + logService.getAddress().getPort());
        // A blank line sits between the two paths; since /LOGIN/hello is still refused without a
        // session, blank entries match nothing.
        registry.add("whiteList", () -> "/" + LOGIN + "/white\n\n/" + LOGIN + "/public");
        for (String app : List.of(OPEN, LOGIN)) {
            // Registers the backend's port under each app name with status UP through the
            // registry's REST API. Its JSON puts the port number under "$".
            String instance = "{\"instance\":{\"instanceId\":\"" + app + "\",\"hostName\":\"127.0.0.1\",\"app\":\"" + app
                    + "\",\"vipAddress\":\"" + app + "\",\"ipAddr\":\"127.0.0.1\",\"status\":\"UP\",\"port\":{\"$\":" + backend.getAddress().getPort()
                    + ",\"@enabled\":\"true\"},\"dataCenterInfo\":{\"@class\":\"com.netflix.appinfo.InstanceInfo$DefaultDataCenterInfo\",\"name\":\"MyOwn\"}}}";
            registry(HttpRequest.newBuilder(URI.create(REGISTRY + app)).header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(instance)));
        }
    }

    // Uses basic auth and discards the response, so a failed registration shows up only later as
    // requests that are not routed.
    private static void registry(HttpRequest.Builder request) throws Exception {
        String login = Base64.getEncoder().encodeToString("mirifen:mirifen".getBytes(StandardCharsets.UTF_8));
        HttpClient.newHttpClient().send(request.header("Authorization", "Basic " + login).build(), HttpResponse.BodyHandlers.discarding());
    }

    @AfterAll
    static void stop() throws Exception {
        // Deregisters with DELETE on /apps/{app}/{instanceId}, where instanceId was set equal to
        // the app name.
        for (String app : List.of(OPEN, LOGIN)) {
            registry(HttpRequest.newBuilder(URI.create(REGISTRY + app + "/" + app)).DELETE());
        }
        backend.stop(0);
        baseService.stop(0);
        logService.stop(0);
    }

    @BeforeEach
    void freshSystemLists() throws Exception {
        // Without this, a list cached by one test, such as the one written by
        // enabledSystemListsAreCachedForFiveMinutes, would decide the next test's outcome.
        redis.delete(List.of("gateway.enableSystemList1", "gateway.enableSystemList2"));
        // Waits up to 30 s (150 × 200 ms) until OPEN routes to the backend. On timeout it simply
        // goes on, and the test's own checks then fail.
        for (int i = 0; i < 150 && !get("/" + OPEN + "/ready", h -> { }).contains("backend /ready"); i++) {
            Thread.sleep(200);
        }
    }

    @AfterEach
    void dropSystemLists() {
        redis.delete(List.of("gateway.enableSystemList1", "gateway.enableSystemList2"));
    }

    // Returns the body as UTF-8, or an empty string when there is none; the status is not checked
    // here.
    private String get(String uri, Consumer<HttpHeaders> headers) {
        byte[] body = client.get().uri(uri).headers(headers).exchange().expectBody().returnResult().getResponseBody();
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    private String session(String userId) {
        String id = UUID.randomUUID().toString();
        // Stores the user map for 60 s under "JSESSIONID" plus the id, the key the gateway derives
        // from a JSESSIONID cookie.
        redisCacheUtil.set("JSESSIONID" + id, new java.util.HashMap<>(Map.of("userId", userId, "userName", "tom", "userNick", "Tom")), 60L);
        return id;
    }

    @Test
    void healthAndEurekaStatusAnswer() {
        // The health check answers a plain "ok".
        assertThat(get("/health", h -> { })).isEqualTo("ok");
        assertThat(get("/eurekaChangeStatus", h -> { })).isEqualTo("请输入状态,支持：down，up");
        assertThat(get("/eurekaChangeStatus?status=up", h -> { })).isEqualTo("服务已经up!");
        MockServerHttpRequest remote = MockServerHttpRequest.get("/eurekaChangeStatus").remoteAddress(new InetSocketAddress("10.1.1.1", 80)).build();
        // Both status services refuse a caller at 10.1.1.1.
        assertThatThrownBy(() -> eurekaStatusConfig.change("down", remote)).isInstanceOf(ResponseStatusException.class);
        assertThatThrownBy(() -> eurekaConfigService.change("down", remote)).isInstanceOf(ResponseStatusException.class);
    }

    @Test
    void dashboardUrlsCarrySignedTokens() throws Exception {
        for (String kind : List.of("dashboard", "question")) {
            String body = get("/bi/" + kind + "?id=7", h -> { });
            assertThat(body).contains("\"errcode\":0").contains("http://bi.example/embed/" + kind + "/");
            // Takes the token between /embed/{kind}/ and '#' and splits it into its three
            // dot-separated parts.
            String[] token = body.replaceAll(".*/embed/" + kind + "/([^#]+)#.*", "$1").split("\\.");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec("YOUR_METABASE_SECRET_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // Recomputes HMAC-SHA256 over header.payload with the key the gateway signs with, then
            // compares it with the URL-safe unpadded third part.
            byte[] signature = mac.doFinal((token[0] + "." + token[1]).getBytes(StandardCharsets.UTF_8));
            assertThat(Base64.getUrlEncoder().withoutPadding().encodeToString(signature)).isEqualTo(token[2]);
            String payload = new String(Base64.getUrlDecoder().decode(token[1]), StandardCharsets.UTF_8);
            // For id=7 the decoded payload holds {"resource": {"dashboard": 7} and an exp claim.
            assertThat(payload).contains("{\"resource\": {\"" + kind + "\": 7}").contains("\"exp\":");
            // An id carrying JSON text, 7}, "params": {"a": 1, would change the payload if placed
            // into it, and the gateway answers 400.
            client.get().uri("/bi/" + kind + "?id={id}", "7}, \"params\": {\"a\": 1").exchange().expectStatus().isBadRequest();
        }
    }

    @Test
    void userComesFromTheRedisOrMemcachedSession() throws Exception {
        String redisSession = session("1001");
        // A Redis session with user 1001 is turned into that user.
        assertThat(get("/bi/getUser", h -> h.add("Cookie", "JSESSIONID=" + redisSession)))
                .contains("\"userId\":\"1001\"", "\"userNick\":\"Tom\"");
        String memcachedSession = UUID.randomUUID().toString();
        MemcachedClient memcached = new MemcachedClient(new InetSocketAddress("127.0.0.1", 11211));
        // Writes straight to memcached on port 11211, then waits on the future so the value is
        // stored before shutdown.
        memcached.set("JSESSIONID" + memcachedSession, 60, new java.util.HashMap<>(Map.of("userId", "2002", "userNick", "Jerry"))).get();
        memcached.shutdown();
        assertThat(get("/bi/getUser", h -> h.add("Cookie", "JSESSIONID=" + memcachedSession))).contains("\"userId\":\"2002\"");
        // Without a session cookie the request ends in a server error.
        client.get().uri("/bi/getUser").exchange().expectStatus().is5xxServerError();
    }

    @Test
    void openSystemPassesAndEachAccessIsLogged(CapturedOutput output) throws Exception {
        String ticket = "ticket-" + RUN;
        assertThat(get("/" + OPEN + "/hello?a=1&userTicket=" + ticket, h -> { })).isEqualTo("backend /hello");
        // LOGIN without a session is refused with 20112, and that access is logged too.
        assertThat(get("/" + LOGIN + "/denied", h -> { })).contains("\"errcode\":20112");
        String logged = "SLS gateway-access ";
        // Polls for up to about 10 s until both accesses appear in the captured output.
        for (int i = 0; i < 100 && !(output.getOut().contains("接口=/" + OPEN + "/hello") && output.getOut().contains("接口=/" + LOGIN + "/denied")); i++) {
            Thread.sleep(100);
        }
        // Exactly one line per access. userTicket appears as the MD5 hex of the ticket, and the
        // raw ticket never appears.
        assertThat(output.getOut().lines().filter(l -> l.startsWith(logged) && l.contains("接口=/" + OPEN + "/hello")))
                .singleElement().asString().contains("IP=127.0.0.1", "系统=" + OPEN, "访问状态=200", "耗时=", "目标端口=")
                .contains("参数={a=[1], userTicket=[" + DigestUtils.md5DigestAsHex(ticket.getBytes(StandardCharsets.UTF_8)) + "]}").doesNotContain(ticket);
        // The refused request was never forwarded, so its target machine is logged as none.
        assertThat(output.getOut().lines().filter(l -> l.startsWith(logged) && l.contains("接口=/" + LOGIN + "/denied")))
                .singleElement().asString().contains("目标机器=none");
    }

    @Test
    void loginSystemNeedsASessionOrAnException() {
        assertThat(get("/" + LOGIN + "/hello", h -> { })).contains("\"errcode\":20112", "客户端未登录！");
        String session = session("1001");
        assertThat(get("/" + LOGIN + "/hello", h -> h.add("Cookie", "JSESSIONID=" + session))).isEqualTo("backend /hello");
        assertThat(get("/" + LOGIN + "/hello", h -> h.add("X-Forwarded-For", "10.9.9.9"))).contains("\"errcode\":403", "无权限！");
        assertThat(get("/" + LOGIN + "/hello", h -> h.add("X-Forwarded-For", "0.9.9.9"))).contains("\"errcode\":20112");
        // All four white-listed addresses, written with comma, semicolon and line-break
        // separators, pass without a session.
        for (String ip : List.of("10.8.8.8", "10.8.8.9", "10.8.8.10", "10.8.8.11")) {
            assertThat(get("/" + LOGIN + "/hello", h -> h.add("X-Forwarded-For", ip))).as(ip).isEqualTo("backend /hello");
        }
        assertThat(get("/" + LOGIN + "/hello", h -> h.add("X-Forwarded-For", "10.8.8.1"))).contains("\"errcode\":20112");
        assertThat(get("/" + LOGIN + "/white", h -> { })).isEqualTo("backend /white");
        // A white-listed path also covers paths below it: /public lets /public/x through.
        assertThat(get("/" + LOGIN + "/public/x", h -> { })).isEqualTo("backend /public/x");
        // A white-listed path later in the URL does not count; matching starts at the beginning.
        assertThat(get("/" + LOGIN + "/x/" + LOGIN + "/white", h -> { })).contains("\"errcode\":20112");
        redisCacheUtil.set(LOGIN + "_1001", "1001_secret", 60L);
        // A testAuthor equal to the value stored under LOGIN_1001 passes without a session, and a
        // different value is refused.
        assertThat(get("/" + LOGIN + "/hello?testAuthor=1001_secret", h -> { })).isEqualTo("backend /hello");
        assertThat(get("/" + LOGIN + "/hello?testAuthor=1001_wrong", h -> { })).contains("\"errcode\":20112");
    }

    @Test
    void rightSystemNeedsThePageRightAndThePortalReferer() {
        String session = session("1001");
        // Both a session and a Referer from the portal are sent.
        Consumer<HttpHeaders> fromPortal = h -> {
            h.add("Cookie", "JSESSIONID=" + session);
            h.add("Referer", "https://portal.example/oa");
        };
        assertThat(get("/" + OPEN + "/x?pageRouterUrl=/oa/list", fromPortal)).isEqualTo("backend /x");
        // /oa/12/list/ passes like /oa/list, so an inner number segment and a trailing slash still
        // match the right.
        assertThat(get("/" + OPEN + "/x?pageRouterUrl=/oa/12/list/", fromPortal)).isEqualTo("backend /x");
        // A page without a right gets 403 even with session and Referer.
        assertThat(get("/" + OPEN + "/x?pageRouterUrl=/oa/other", fromPortal)).contains("\"errcode\":403");
        // The page right alone, without the portal Referer, gets 403.
        assertThat(get("/" + OPEN + "/x?pageRouterUrl=/oa/list", h -> h.add("Cookie", "JSESSIONID=" + session))).contains("\"errcode\":403");
        // The page is read from the Pagerouterurl header too: without a session it is refused,
        // while OPEN /x with no page passes.
        assertThat(get("/" + OPEN + "/x", h -> h.add("Pagerouterurl", "/oa/list"))).contains("\"errcode\":20112");
        for (String page : List.of("/admin/user", "/csms/a", "/scrm/a")) {
            // Pages under /admin, /csms and /scrm need a login.
            assertThat(get("/" + OPEN + "/x?pageRouterUrl=" + page, h -> { })).as(page).contains("\"errcode\":20112");
        }
        for (String page : List.of("/admin/dashboard", "/oa/formplayground")) {
            assertThat(get("/" + OPEN + "/x?pageRouterUrl=" + page, h -> { })).as(page).contains("\"errcode\":20112");
            // These two pages need only a session, with no page right or Referer.
            assertThat(get("/" + OPEN + "/x?pageRouterUrl=" + page, h -> h.add("Cookie", "JSESSIONID=" + session))).as(page).isEqualTo("backend /x");
        }
    }

    @Test
    void enabledSystemListsAreCachedForFiveMinutes() {
        assertThat(get("/" + OPEN + "/x", h -> { })).isEqualTo("backend /x");
        // The first request loaded list 1 into Redis with an expiry of at most 300 s.
        assertThat(redis.getExpire("gateway.enableSystemList1")).isBetween(1L, 300L);
        redisCacheUtil.set("gateway.enableSystemList1", new java.util.ArrayList<>(List.of(OPEN)), 300L);
        // The cached list is used instead of the baseservice data, so OPEN now counts as a system
        // needing a login.
        assertThat(get("/" + OPEN + "/x", h -> { })).contains("\"errcode\":20112");
    }
}
