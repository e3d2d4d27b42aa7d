/*
 * Holds the target URL, the parameters and the method that HttpComponentUtil reads when it sends.
 */
package cc.mirifen.framework.common.utils.http;

import java.util.Map;

/**
 * 一次 http 请求：地址、参数、方法（默认 GET）
 */
public class HttpRequest {

    private final String url;
    private final Map<String, Object> params;
    private String method = "GET";

    public HttpRequest(String url, Map<String, Object> params) {
        this.url = url;
        // The map is kept as given, so later changes the caller makes to it show up in the
        // request.
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    /**
     * The method is compared without regard to case when sending, so "post" also sends a form
     * body.
     */
    public void setMethod(String method) {
        this.method = method;
    }
}
