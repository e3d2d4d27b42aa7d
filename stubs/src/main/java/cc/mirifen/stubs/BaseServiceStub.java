package cc.mirifen.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the mirifen-baseservice that the gateway's BaseServiceInvoke calls (it is not part
 * of this program). It answers /system/getEnableSystemList, /role/getUserRoleRight and
 * /role/checkTestAuthor in the gateway's BaseJsonVoGate JSON (errcode 0 = success), computed from
 * the request and a small data file (see baseservice.properties).
 * Start: mvn -pl stubs compile exec:exec -Dstub=BaseServiceStub (port and data file in stubs.properties)
 */
public class BaseServiceStub {

    private static final ObjectMapper json = new ObjectMapper();

    public static HttpServer start(int port, String dataFile) throws IOException {
        Properties data = new Properties();
        Path path = Path.of(dataFile);
        try (InputStream in = Files.exists(path) ? Files.newInputStream(path) : BaseServiceStub.class.getResourceAsStream("/" + dataFile);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/system/getEnableSystemList", exchange -> {
            Map<String, String> params = Stubs.params(exchange);
            answer(exchange, true, "", list(data, "system." + params.get("sysType")));
        });
        server.createContext("/role/getUserRoleRight", exchange -> {
            Map<String, String> params = Stubs.params(exchange);
            boolean allowed = list(data, "right." + params.get("rightType") + "." + params.get("userId"))
                    .contains(params.get("pageRouterUrl"));
            answer(exchange, allowed, allowed ? "" : "无权限", null);
        });
        server.createContext("/role/checkTestAuthor", exchange -> {
            Map<String, String> params = Stubs.params(exchange);
            String[] parts = String.valueOf(params.get("path")).split("/");
            boolean allowed = parts.length > 1 && list(data, "testAuthor." + parts[1]).contains(params.get("author"));
            answer(exchange, allowed, allowed ? "" : "认证错误", null);
        });
        server.start();
        return server;
    }

    private static List<String> list(Properties data, String key) {
        String value = data.getProperty(key, "").trim();
        return value.isEmpty() ? List.of() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    private static void answer(HttpExchange exchange, boolean success, String message, Object value) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("errcode", success ? 0 : 1);
        body.put("message", message);
        body.put("value", value);
        Stubs.reply(exchange, 200, "application/json;charset=UTF-8", json.writeValueAsString(body));
    }

    public static void main(String[] args) throws IOException {
        Properties settings = Stubs.settings();
        int port = Integer.parseInt(settings.getProperty("baseservice.port"));
        start(port, settings.getProperty("baseservice.data"));
        System.out.println("baseservice stand-in on http://127.0.0.1:" + port);
    }
}
