/*
 * Sends one request described by an HttpRequest and returns the response body as text. The
 * parameters are URL-encoded into a single name=value string joined by &. That string becomes the
 * form body for POST and the query string for every other method. One shared client with a
 * ten-second connect timeout serves all calls, and each request is allowed thirty seconds.
 */
package cc.mirifen.framework.common.utils.http;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行 http 请求：POST 以表单提交参数，其他方法把参数拼在地址后
 */
public class HttpComponentUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpComponentUtil.class);

    private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * 返回响应体，请求失败时返回 null
     */
    public static String execute(HttpRequest request) {
        // Encoding uses UTF-8 and turns a null value into an empty one, so {a: "b c", n: null}
        // yields a=b+c&n=.
        StringJoiner form = new StringJoiner("&");
        if (request.getParams() != null) {
            for (Map.Entry<String, Object> e : request.getParams().entrySet()) {
                form.add(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
                        + URLEncoder.encode(e.getValue() == null ? "" : e.getValue().toString(), StandardCharsets.UTF_8));
            }
        }
        java.net.http.HttpRequest.Builder builder;
        if ("POST".equalsIgnoreCase(request.getMethod())) {
            builder = java.net.http.HttpRequest.newBuilder(URI.create(request.getUrl()))
                    .header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                    .POST(java.net.http.HttpRequest.BodyPublishers.ofString(form.toString()));
        } else {
            String url = request.getUrl();
            if (form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            // Every method other than POST is sent uppercased and with no body.
            builder = java.net.http.HttpRequest.newBuilder(URI.create(url)).method(request.getMethod().toUpperCase(),
                    java.net.http.HttpRequest.BodyPublishers.noBody());
        }
        try {
            HttpResponse<String> response = client.send(builder.timeout(Duration.ofSeconds(30)).build(),
                    HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            // The body is returned whatever the status code, so an error page comes back like a
            // normal result.
            return response.body();
        } catch (Exception e) {
            log.error("http请求失败:" + request.getUrl(), e);
            // Callers must treat null as failure, because the cause is only written to the log.
            return null;
        }
    }
}
