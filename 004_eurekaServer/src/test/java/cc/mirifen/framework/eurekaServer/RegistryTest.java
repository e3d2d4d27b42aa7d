/*
 * Tests the registry server on a random port by writing each HTTP request by hand over a socket
 * whose local end is bound to a chosen loopback address, so the server sees that address as the
 * caller. They cover the login requirement, listing a registered service, the allow.ips system
 * property that limits which addresses may register, and the calls that still pass from addresses
 * off that list. The property is changed between requests while the server runs, and
 * clearAllowList resets it after each test.
 */
package cc.mirifen.framework.eurekaServer;

import static org.assertj.core.api.Assertions.assertThat;

import com.netflix.eureka.registry.PeerAwareInstanceRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

/**
 * Requests go over a socket bound to the caller's address, as `curl --interface 127.0.0.2` does.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RegistryTest {

    /**
     * Basic authorization header value for the fixed test credentials, built once and sent on
     * every call that needs login.
     */
    private static final String LOGIN = "Basic " + Base64.getEncoder().encodeToString("mirifen:mirifen".getBytes(StandardCharsets.UTF_8));

    @LocalServerPort
    private int port;
    @Autowired
    private PeerAwareInstanceRegistry registry;

    @AfterEach
    void clearAllowList() {
        System.clearProperty("allow.ips");
    }

    /** Sends one request from the given local address; returns the status line and the body. */
    private String http(String from, String method, String path, String login, String accept, String body) throws IOException {
        // Connects to the loopback address on the server port from the address given in from, with
        // local port 0 so the system picks a free one.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port, InetAddress.getByName(from), 0)) {
            byte[] content = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // HTTP/1.0 makes the server close the connection after its response, which lets
            // readAllBytes below end; the server still answers with an HTTP/1.1 status line, which
            // is what the tests match.
            String head = method + " " + path + " HTTP/1.0\r\nHost: 127.0.0.1\r\nAccept: " + accept + "\r\n"
                    + (login == null ? "" : "Authorization: " + login + "\r\n")
                    + "Content-Type: application/json\r\nContent-Length: " + content.length + "\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.flush();
            // Returns the whole raw response, status line and headers included, so callers match
            // with startsWith and contains.
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String register(String app, String from) throws IOException {
        // Builds an instance record in the JSON shape the registry accepts; the instance id is the
        // app name plus -1, so KEPT becomes KEPT-1 as the heartbeat test expects.
        String body = "{\"instance\":{\"instanceId\":\"" + app + "-1\",\"hostName\":\"" + from + "\",\"app\":\"" + app
                + "\",\"ipAddr\":\"" + from + "\",\"status\":\"UP\",\"port\":{\"$\":8080,\"@enabled\":\"true\"},"
                + "\"dataCenterInfo\":{\"@class\":\"com.netflix.appinfo.InstanceInfo$DefaultDataCenterInfo\",\"name\":\"MyOwn\"}}}";
        return http(from, "POST", "/eureka/apps/" + app, LOGIN, "application/json", body);
    }

    @Test
    void registryNeedsLogin() throws Exception {
        assertThat(http("127.0.0.1", "GET", "/eureka/apps", null, "application/json", null)).startsWith("HTTP/1.1 401");
        assertThat(http("127.0.0.1", "GET", "/eureka/apps", LOGIN, "application/json", null)).startsWith("HTTP/1.1 200");
        assertThat(http("127.0.0.1", "GET", "/", null, "text/html", null)).startsWith("HTTP/1.1 302").contains("/login");
    }

    @Test
    void registeredServiceIsListed() throws Exception {
        assertThat(register("LISTED", "127.0.0.1")).startsWith("HTTP/1.1 204");
        assertThat(http("127.0.0.1", "GET", "/eureka/apps", LOGIN, "application/json", null)).contains("\"LISTED\"");
    }

    @Test
    void registrationOnlyFromAllowedAddresses() throws Exception {
        System.setProperty("allow.ips", "10.1.1.1, 10.1.1.2");
        register("REFUSED", "127.0.0.2");
        assertThat(registry.getApplication("REFUSED")).isNull();
        register("LOOPBACK", "127.0.0.1");
        assertThat(registry.getApplication("LOOPBACK")).isNotNull();

        System.setProperty("allow.ips", "10.1.1.1,127.0.0.2");
        register("ONLIST", "127.0.0.2");
        assertThat(registry.getApplication("ONLIST")).isNotNull();

        System.setProperty("allow.ips", "*");
        register("ANYONE", "127.0.0.3");
        assertThat(registry.getApplication("ANYONE")).isNotNull();
    }

    @Test
    void readsAndHeartbeatsPassFromAnyAddress() throws Exception {
        register("KEPT", "127.0.0.1");
        System.setProperty("allow.ips", "10.1.1.1");
        assertThat(http("127.0.0.2", "GET", "/eureka/apps", LOGIN, "application/json", null)).contains("\"KEPT\"");
        assertThat(http("127.0.0.2", "PUT", "/eureka/apps/KEPT/KEPT-1", LOGIN, "application/json", null)).startsWith("HTTP/1.1 200");
        assertThat(http("127.0.0.2", "PUT", "/eureka/apps/KEPT/NONE-1", LOGIN, "application/json", null)).startsWith("HTTP/1.1 404");
        http("127.0.0.2", "PUT", "/eureka/apps/KEPT/KEPT-1/status?value=OUT_OF_SERVICE", LOGIN, "application/json", null);
        assertThat(registry.getApplication("KEPT").getByInstanceId("KEPT-1").getStatus()).hasToString("OUT_OF_SERVICE");
        // Unlike the read, heartbeat and status change above, this cancel from an address off the
        // list leaves the application registered.
        http("127.0.0.2", "DELETE", "/eureka/apps/KEPT/KEPT-1", LOGIN, "application/json", null);
        assertThat(registry.getApplication("KEPT")).isNotNull();
    }
}
