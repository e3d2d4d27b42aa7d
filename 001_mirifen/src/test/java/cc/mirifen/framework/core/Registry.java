package cc.mirifen.framework.core;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.Predicate;

/**
 * Reads the registry (004_eurekaServer, started by .ci/run) the way a client of it would.
 */
public final class Registry {

    private static final HttpClient http = HttpClient.newHttpClient();

    private Registry() {
    }

    /** The instance of the application that listens on the port, or null. */
    public static JsonNode instance(String app, int port) throws Exception {
        // Asks for one application by name. Any non-200 answer, such as for a name with nothing
        // registered, counts as absent.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8761/eureka/apps/" + app))
                .header("Accept", "application/json")
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("mirifen:mirifen".getBytes(StandardCharsets.UTF_8)))
                .build();
        HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) {
            return null;
        }
        // path() gives a missing node instead of null, so a body without instances iterates zero
        // times.
        for (JsonNode instance : new ObjectMapper().readTree(response.body()).path("application").path("instance")) {
            // The port number sits in the "$" field of the port object. A missing port reads as 0
            // and matches nothing real.
            if (instance.path("port").path("$").asInt() == port) {
                return instance;
            }
        }
        return null;
    }

    /** Polls the registry for up to 30 s until the instance satisfies the condition. */
    public static boolean awaitInstance(String app, int port, Predicate<JsonNode> condition) throws Exception {
        // 150 tries with a 200 ms sleep between them is about 30 s, plus the request time.
        for (int i = 0; i < 150; i++) {
            // The condition gets null while the instance is absent, so every condition must accept
            // null.
            if (condition.test(instance(app, port))) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }
}
