/*
 * Decides, for each request other than OPTIONS, whether to forward it or answer it directly with a
 * JSON error, and records an access-log item for most requests. filter takes the path from the
 * sysPath attribute, or else the lowercased request path. It resolves the logged-in user and
 * builds a log item with saveLogBefore before any check runs. isControl maps the path's first
 * segment, or a page-route prefix, to a control level using system lists cached in Redis and
 * fetched from the permission service on a miss. Passing requests go through getVoidMono and
 * rejected ones through updateResponse; both finish the log item in saveLogAfter, which uses the
 * start time stored on the exchange.
 */
package cc.mirifen.framework.gatewaynewserver.filter;

import cc.mirifen.framework.gatewaynewserver.apiInvoke.BaseServiceInvoke;
import cc.mirifen.framework.gatewaynewserver.config.shiro.MallUserEntity;
import cc.mirifen.framework.gatewaynewserver.util.BaseJsonVoGate;
import cc.mirifen.framework.gatewaynewserver.util.DateUtils;
import cc.mirifen.framework.gatewaynewserver.util.IpUtilGate;
import cc.mirifen.framework.gatewaynewserver.util.JsonUtilsGate;
import cc.mirifen.framework.gatewaynewserver.util.LoginUtilsGate;
import cc.mirifen.framework.gatewaynewserver.util.RedisCacheUtilGate;

import com.aliyun.openservices.aliyun.log.producer.Producer;
import com.aliyun.openservices.log.common.LogItem;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.cloud.gateway.filter.GlobalFilter;
import org.springframework.cloud.gateway.support.MvcFoundOnClasspathException;
import org.springframework.cloud.gateway.support.NotFoundException;
import org.springframework.cloud.gateway.support.ServerWebExchangeUtils;
import org.springframework.cloud.gateway.support.ServiceUnavailableException;
import org.springframework.cloud.gateway.support.TimeoutException;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.annotation.Order;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * Per-request data lives only in local variables and exchange attributes; the fields hold
 * configuration and injected beans.
 */
@Component
// runs before the route's own filters (ordered from 1), which strip the service name from the path
@Order(0)
public class RightControlFilter implements GlobalFilter{
    @Value("${serverHosts:*}")
    private String serverHosts;

    private static final Logger logger = LoggerFactory.getLogger(RightControlFilter.class);

    /**
     * Newline-separated path prefixes; each entry is trimmed and lowercased before comparison,
     * because the path it is tested against is already lowercased.
     */
    @Value("${whiteList}")
    private String whiteList;
    /**
     * Newline-separated lines whose entries may also be separated by whitespace, commas or
     * semicolons; each entry must equal the trimmed client IP exactly.
     */
    @Value("${ipWriteList}")
    private String ipWhiteList;
    /**
     * Copied into every log item under the environment key.
     */
    @Value("${mirifen.environment}")
    private String environment;

    // Lazy: the Feign client's context needs the gateway's filtering handler, which needs this filter
    @Lazy
    @Autowired
    private BaseServiceInvoke baseServiceInvoke;
    /**
     * Same format as the IP allow-list, but checked before it, so an IP on both lists is rejected.
     */
    @Value("${ipBlackList}")
    private String ipBlackList;

    /**
     * Together with logStore, this names the destination passed to producer.send in saveLogAfter.
     */
    @Value("${aliyun.sls.project}")
    private String project;
    @Value("${aliyun.sls.logStore}")
    private String logStore;
    /**
     * Comma-separated fragments; updateResponse echoes the Referer as the CORS origin only when it
     * contains one of them.
     */
    @Value("${allowOrigin}")
    private String allowOrigin;

    /**
     * Holds the enable-system lists under the keys "gateway.enableSystemList1" and
     * "gateway.enableSystemList2".
     */
    @Autowired
    private RedisCacheUtilGate redisCacheUtil;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private LoginUtilsGate loginUtils;
    @Autowired
    private com.aliyun.openservices.aliyun.log.producer.Producer producer;

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, GatewayFilterChain chain) {

        // saveLogAfter reads this back to compute the duration; it is stored even for preflight
        // requests, which are never logged.
        exchange.getAttributes().put("BEGIN_VISIT_TIME", System.currentTimeMillis());
        ServerHttpRequest req = exchange.getRequest();
        ServerHttpResponse res = exchange.getResponse();
        // Every response, including preflight, is tagged with the gateway's display name derived
        // from the local address.
        res.getHeaders().add("gateway" ,getServerName(req.getLocalAddress().getAddress().getHostAddress()));
        // Preflight requests skip every check and produce no log item.
        if (req.getMethod().equals(HttpMethod.OPTIONS)){
            return chain.filter(exchange);
        }
        // A sysPath attribute wins when present; otherwise the path is lowercased, and the list
        // comparisons below rely on that.
        String path = exchange.getAttribute("sysPath");
        if (path == null)
        {
            path = req.getPath().value().toLowerCase();

        }
        String ref = req.getHeaders().getFirst("Referer");
        String ip = IpUtilGate.getClientIp(req);
        logger.info("ref:" + ref + ",ip:" + ip + ",path:" + path);
        //获取登录用户信息
        BaseJsonVoGate<MallUserEntity> jsonVo = loginUserId(req, path);
        //获取原始pageRouter
        String pageRouterUrl = req.getQueryParams().getFirst("pageRouterUrl");
        // The page route comes from the query parameter, then the Pagerouterurl header; an empty
        // string stands for absent, so split and startsWith below never see null.
        if (StringUtils.isEmpty(pageRouterUrl)) {
            pageRouterUrl = req.getHeaders().getFirst("Pagerouterurl");
            if (pageRouterUrl == null) {
                pageRouterUrl = "";
            }
        }
        //记录请求参数
        LogItem logItem = saveLogBefore(exchange,jsonVo, pageRouterUrl);
        // The raw page route has already been logged; here it is rewritten by dropping segments
        // that match [0-9]*, which also matches empty segments. For example, "/oa/order/123/edit"
        // becomes "/oa/order/edit", so permission lookups ignore numeric IDs.
        String[] urlArr = pageRouterUrl.split("/");
        pageRouterUrl = "";
        for(String url: urlArr)
        {
            if (url != "") {
                Pattern pattern = Pattern.compile("[0-9]*");
                if (!pattern.matcher(url).matches())
                {
                    pageRouterUrl += "/" + url;
                }
            }
        }

        //获取测试用户信息
        String testAuthor = req.getQueryParams().getFirst("testAuthor");
        // The test credential is read from the query first, then from the header of the same name.
        if (StringUtils.isEmpty(testAuthor)) {
            testAuthor = req.getHeaders().getFirst("testAuthor");
        }
        //判断是否拦截
        Integer control = isControl(path, pageRouterUrl);
        // Levels 1 and 2 apply the rules in a fixed order: IP blacklist, IP allow-list, path
        // allow-list, test author, login, then, for level 2, page permission and Referer. The
        // first rule that decides wins, so reordering changes who gets through.
        if (control == 1 || control ==2) {
            //判断是否黑名单
            if (isIpBlackList(req)) {
                logger.info("黑名单拦截，重定向到无权限页面" + path);
                // Rejections reach the client as HTTP 200 carrying the error code in the JSON
                // body.
                return updateResponse(exchange, chain, new BaseJsonVoGate(403, "无权限！"), logItem);
            }
            //判断是否是ip白名单
            if (isIpWhiteList(req)) {
                logger.info("ip白名单放行" + path);
                return getVoidMono(exchange, chain, logItem);
            }
            //判断是否是白名单
            if (isWhiteList(path)) {
                logger.info("白名单放行" + path);
                return getVoidMono(exchange, chain, logItem);
            }
            //判断测试用户可以免登陆
            if (isTestAuthor(req, path, testAuthor)) {
                logger.info("测试放行" + path);
                return getVoidMono(exchange, chain, logItem);
            }
            //判断客户端是否登录，如果没有登录，则不允许访问
            if (!jsonVo.isSuccess()) {
                logger.info("没有登录重定向到登录" + path);
                return updateResponse(exchange, chain, new BaseJsonVoGate(20112, "客户端未登录！"), logItem);
            }
            // Level 2 adds a per-page permission check for the user resolved earlier, using the
            // page route with its numeric segments removed.
            if (control == 2) {
                //需要权限的系统，校验用户的页面权限
                logger.info("权限判断：user:" + jsonVo.getValue() + "_pageUrl:" + pageRouterUrl);
                String userId = jsonVo.getValue().getUserId();
                try {
                    // Any exception from the permission service becomes an error result, so the
                    // request is rejected with 403 instead of failing the exchange.
                    jsonVo = baseServiceInvoke.getUserRoleRight(userId, pageRouterUrl, 1);
                } catch (Exception e) {
                    jsonVo = BaseJsonVoGate.error("权限服务调不通了" + path);
                }
                //有权限并且来源为公司域名才允许访问
                if (!jsonVo.isSuccess()) {
                    logger.info("没有权限，拦截，重定向到无权限页面" + path);
                    return updateResponse(exchange, chain, new BaseJsonVoGate(403, "无权限！"), logItem);
                }
                String referer = req.getHeaders().getFirst("Referer");
                logger.info("path:" + path + "得到referer：" + referer);
                //判断来源地址是否为公司域名
                if (referer != null && referer.contains("portal.example")) {
                } else {
                    return updateResponse(exchange, chain, new BaseJsonVoGate(403, "无权限！"), logItem);
                }
            }
            logger.info("所有规则通过，放行" + path);
        } else {
            logger.info("不拦截放行" + path);
        }
        // Reached by level-0 requests and by level 1 or 2 requests that passed every rule.
        return getVoidMono(exchange, chain, logItem);
    }

    /**
     * Answers the request without forwarding it. The origin echoed in CORS headers is the Referer,
     * minus one trailing slash, when it contains an allowOrigin fragment; otherwise a fixed portal
     * URL is used.
     */
    public  Mono<Void> updateResponse(ServerWebExchange exchange, GatewayFilterChain chain, BaseJsonVoGate jsonVo,LogItem logItem) {
        // 开始改写响应信息
        ServerHttpResponse response = exchange.getResponse();
        response.setStatusCode(HttpStatus.OK);
        String ref = exchange.getRequest().getHeaders().getFirst("Referer");
        if (ref == null) ref = "";
        if (ref.endsWith("/")) {
            ref = ref.substring(0,ref.length() - 1);
        }
        boolean isAllowOrigin = false;
        for(String origin: allowOrigin.split(","))
        {
            if (ref.contains(origin)) isAllowOrigin = true;
        }
        if (!isAllowOrigin)
        {
            ref = "https://portal.example";
        }
        final String allowOrigin = ref;
        // The response is written only after the request body has been fully read. An empty body
        // yields an empty list, so the write still happens, and each buffer is released once
        // copied.
        return exchange.getRequest().getBody().collectList().flatMap(list -> {
            StringBuffer str = new StringBuffer();
            for(DataBuffer buf: list) {
                byte[] bytes = new byte[buf.readableByteCount()];
                buf.read(bytes);
                DataBufferUtils.release(buf);
                str.append(new String(bytes));
            }
            byte[] bytes = JsonUtilsGate.toJson(jsonVo,false).getBytes();
            //修改header
            response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
            response.getHeaders().setAcceptCharset(Collections.singletonList(StandardCharsets.UTF_8));
            response.getHeaders().set("Content-Length", "" + bytes.length);
            if (allowOrigin != null) {
                response.getHeaders().add("Access-Control-Allow-Origin", allowOrigin);
            }
            response.getHeaders().add("Access-Control-Allow-Methods", "*");
            response.getHeaders().add("Access-Control-Allow-Credentials", "true");
            response.getHeaders().add("Access-Control-Allow-Headers", "*");
            DataBuffer buff = response.bufferFactory().wrap(bytes);
            // Logged as "200" because that is the HTTP status actually sent, whatever code the
            // body carries.
            saveLogAfter(exchange, logItem,"200");
            return response.writeWith(Mono.just(buff));
            });
    }

    /**
     * Sets status 200, a JSON content type and wildcard CORS headers, then returns an exchange
     * rebuilt around that response.
     */
    public ServerWebExchange responseHeader(ServerWebExchange exchange) {
        // 开始改写响应信息
        ServerHttpResponse response = exchange.getResponse();
        response.setStatusCode(HttpStatus.OK);
        response.getHeaders().add("Content-Type","application/json;charset=UTF-8");
        response.getHeaders().add("Access-Control-Allow-Origin","*");
        response.getHeaders().add("Access-Control-Allow-Methods","*");
        response.getHeaders().add("Access-Control-Allow-Credentials","true");
        response.getHeaders().add("Access-Control-Allow-Headers","*");
        return exchange.mutate().response(response).build();
    }

    /**
     * 判断route是否是需要过权限或者登录的系统
     * return 0 不需要登录和权限，1 只需要登录， 2 需要登录和权限
     */
    private Integer isControl(String path, String pageRouterUrl) {
        // "/crm/api/x" splits to ["", "crm", ...], so index 1 holds the system; a single segment
        // without a slash, such as "abc", falls back to index 0, and an empty path gives "".
        String[] curArr = path.split("/");
        String curSys = "";
        if (curArr.length > 0) {
            curSys = curArr.length > 1 ? curArr[1] : curArr[0];
        }
        // A matching page-route prefix replaces the system taken from the path, and later checks
        // override earlier ones.
        if (pageRouterUrl.startsWith("/csms"))
        {
            curSys = "mirifen-csms";
        }
        if (pageRouterUrl.startsWith("/admin"))
        {
            curSys = "mirifen-ams";
        }
        if (pageRouterUrl.startsWith("/oa"))
        {
            curSys = "mirifen-oa";
        }
        if (pageRouterUrl.startsWith("/scrm"))
        {
            curSys = "mirifen-cms";
        }
        // 看板页面不校验页面权限，但仍需登录
        boolean noPageRight = pageRouterUrl.endsWith("dashboard") || pageRouterUrl.equals("/oa/formplayground");
        //先判断是否需要判断登录
        List<String> lst = getEnableSystemList(1);
        // The level-1 list is checked first, so a system on both lists only needs login;
        // comparison ignores case.
        for(String p : lst) {
            if (curSys.toLowerCase().equals(p.toLowerCase())) {
                return 1;
            }
        }
        lst = getEnableSystemList(2);
        for(String p : lst) {
            if (curSys.toLowerCase().equals(p.toLowerCase())) {
                // Dashboards and the form playground stay at level 1 even inside a level-2 system.
                return noPageRight ? 1 : 2;
            }
        }
        // Returned when the system is on neither list, which includes the case where both lists
        // came back empty.
        return 0;
    }

    /**
     * Read-through cache: a hit is returned as is, while a miss calls the permission service and
     * caches a successful result with expiry 300. A failure returns an empty list that is not
     * cached, so the next request tries again.
     */
    private List<String> getEnableSystemList(int type) {
        String key = "gateway.enableSystemList" + type;
        Object obj = redisCacheUtil.get(key);
        if (obj != null) {
            return (List<String>)obj;
        } else {
            BaseJsonVoGate jsonVo = null;
            try {
                jsonVo = baseServiceInvoke.getEnableSystemList(type);
            } catch (Exception e) {
                jsonVo = BaseJsonVoGate.error("权限服务调不通了");
            }
            if (jsonVo.isSuccess())
            {
                List<String> list = (List<String>)jsonVo.getValue();
                redisCacheUtil.set(key, list, 300L);
                return list;
            } else {
                return new ArrayList<>();
            }
        }
    }

    /**
     * 判断path是否属于白名单
     */
    private boolean isWhiteList(String path) {
        // Blank lines are skipped; matching is by prefix, so an entry "/auth/" lets "/auth/login"
        // through.
        for(String p : whiteList.split("\\n")) {
            if (!p.isBlank() && path.startsWith(p.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private boolean isIpWhiteList(ServerHttpRequest req) {
        if (!StringUtils.isEmpty(ipWhiteList)) {
            //如果是ip白名单判断
            String ip = IpUtilGate.getClientIp(req);
            String[] arr = ipWhiteList.split("\\n");
            logger.info("ipWriteList:" + ip);
            // No client IP means no allow-list match.
            if (StringUtils.isEmpty(ip)) {
                return false;
            }
            ip = ip.trim();
            for(String p : arr) {
                // A line that starts with a separator yields an empty first entry, which cannot
                // equal the trimmed, non-empty IP.
                for (String entry : p.split("[\\s,;]+")) {
                    if (entry.equals(ip)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isTestAuthor(ServerHttpRequest req, String path,String testAuthor) {
        // With no credential, the check returns false without calling the login utility.
        if (StringUtils.isEmpty(testAuthor)) return false;
        BaseJsonVoGate jsonVo = loginUtils.checkTestAuthor(req, testAuthor);
        logger.info("isTestAuthor:" + jsonVo.isSuccess() + "，message：" + jsonVo.getMessage());
        return jsonVo.isSuccess();
    }

    /**
     * 判断是否是服务器调用
     */
    private boolean isServiceInvoke(ServerHttpRequest req) {
        return true;
    }

    /**
     * 如果是黑名单判断
     */
    private boolean isIpBlackList(ServerHttpRequest req) {
        // Entries are compared with the untrimmed client IP, and empty entries are skipped.
        if (!StringUtils.isEmpty(ipBlackList)) {
            //如果是ip黑名单判断
            String ip = IpUtilGate.getClientIp(req);
            String[] arr = ipBlackList.split("\\n");
            for(String p : arr) {
                for (String entry : p.split("[\\s,;]+")) {
                    if (!entry.isEmpty() && entry.equals(ip)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private BaseJsonVoGate<MallUserEntity> loginUserId(ServerHttpRequest req, String path) {
        try {

            // Paths containing "/mirifen-mall/" are always reported as not logged in, without
            // asking the login utility.
            if (path.contains("/mirifen-mall/"))
            {
                return BaseJsonVoGate.error("mall没有登录呀");
            }
            MallUserEntity user = loginUtils.getUser(req);
            return BaseJsonVoGate.success(user);
        } catch (Exception e) {
            // Any exception while reading the user is treated as not logged in.
            return BaseJsonVoGate.error("没有登录呀");
        }
    }

    /**
     * Forwards the request, then logs after the downstream chain completes. doOnError only
     * observes the error, so it still reaches the caller.
     */
    public Mono<Void> getVoidMono(ServerWebExchange exchange, GatewayFilterChain chain, final LogItem logItem) {
        return chain.filter(exchange).then(Mono.fromRunnable(() -> {
            // Any final status other than 200 is sent with its code and also written to the error
            // log.
            if (exchange.getResponse().getStatusCode() != HttpStatus.OK) {
                //解析不ok错误
                saveLogAfter(exchange,logItem, String.valueOf(exchange.getResponse().getStatusCode().value()));
                logger.error("网关请求微服务异常：{}", logItem == null ? "" : logItem.ToJsonString());
            } else {
                //记录访问
                saveLogAfter(exchange,logItem, "200");
            }
        })).doOnError(e -> {

            // Specific gateway exception types map to their own status strings; an exception
            // matching none of them only gets the error line, and no log item is sent.
            if (e instanceof MvcFoundOnClasspathException) {
                //记录访问
                saveLogAfter(exchange,logItem, "100");
            } else if (e instanceof NotFoundException) {
                //记录NotFound异常的状态码
                saveLogAfter(exchange,logItem, String.valueOf(((NotFoundException) e).getStatusCode().value()));
            } else if (e instanceof ServiceUnavailableException) {
                //记录503
                saveLogAfter(exchange,logItem, String.valueOf(HttpStatus.SERVICE_UNAVAILABLE.value()));
            } else if (e instanceof org.springframework.cloud.gateway.support.TimeoutException) {
                //记录504
                saveLogAfter(exchange,logItem, String.valueOf(HttpStatus.GATEWAY_TIMEOUT.value()));
            } else if (e instanceof ResponseStatusException) {
                //解析不ok错误
                saveLogAfter(exchange,logItem, String.valueOf(((ResponseStatusException) e).getStatusCode().value()));
            }
            logger.error("网关异常：{}，{}", logItem == null ? "" : logItem.ToJsonString(), e);
        }).then();
    }

    /**
     * 记录请求参数
     */
    private LogItem saveLogBefore(ServerWebExchange exchange, BaseJsonVoGate<MallUserEntity> jsonVo, String pageRouterUrl) {

        ServerHttpRequest req = exchange.getRequest();
        try {
            String action = exchange.getAttribute("sysPath");
            if (action == null)
            {
                action = req.getPath().value().toLowerCase();

            }
            // An empty path, health checks and saveaccesslog calls get no log item, which makes
            // every later saveLogAfter call a no-op.
            if (StringUtils.isEmpty(action) ) return null;
            //排除health
            if (action.contains("/health")) return null;
            //排除AccessLog
            if (action.contains("/saveaccesslog")) return null;
            String method = req.getMethod().name();
            // 登录票据 userTicket 只记录其摘要，参数中也是
            String userTicket = req.getQueryParams().getFirst("userTicket");
            MultiValueMap<String, String> params = new LinkedMultiValueMap<>(req.getQueryParams());
            if (userTicket != null) {
                params.set("userTicket", DigestUtils.md5DigestAsHex(userTicket.getBytes(StandardCharsets.UTF_8)));
            }
            LogItem logItem = new LogItem();
            // POST logs the POST_BODY attribute when one was stored, otherwise the query params;
            // methods other than GET and POST log no parameters.
            if (HttpMethod.POST.matches(method.toUpperCase())) {
                Object body = exchange.getAttributes().get("POST_BODY");
                logItem.PushBack("参数", body != null ? body.toString() : params.toString());
            } else if (HttpMethod.GET.matches(method)) {
                logItem.PushBack("参数", params.toString());
            }

            logItem.PushBack("唯一ID", exchange.getRequest().getId());
            // User id and nickname are empty strings when no user was resolved.
            logItem.PushBack("员工ID", jsonVo.isSuccess() ? jsonVo.getValue().getUserId(): "");
            logItem.PushBack("员工姓名", jsonVo.isSuccess() ? jsonVo.getValue().getUserNick(): "");
            logItem.PushBack("IP", IpUtilGate.getClientIp(req));
            String sys = "";
            // The system is the second path segment, as in isControl, but without the page-route
            // override or the index-0 fallback.
            if (!StringUtils.isEmpty(action)) {
                String[] split = action.split("/");
                if (split.length > 1) {
                    sys = split[1];
                }
            }
            logItem.PushBack("系统", sys);
            logItem.PushBack("接口", action);
            logItem.PushBack("访问时间", DateUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
            logItem.PushBack("访问方式", method);
            logItem.PushBack("页面", pageRouterUrl);
            logItem.PushBack("网关", getServerName(req.getLocalAddress().getAddress().getHostAddress()));
            logItem.PushBack("网关端口", String.valueOf(req.getLocalAddress().getPort()));
            // Holds the digest, or null when no ticket was sent.
            logItem.PushBack("userTicket", params.getFirst("userTicket"));
            logItem.PushBack("环境", environment);
            return logItem;
        } catch (Exception e) {

        }
        // Any failure while building the item also ends here, turning off logging for this
        // request.
        return null;
    }

    /**
     * 记录处理时间
     */
    private void saveLogAfter(ServerWebExchange exchange, LogItem logItem, String status) {
        if (logItem != null)
        {
            try {
                Long beginVisitTime = exchange.getAttribute("BEGIN_VISIT_TIME");
                if (logItem != null) {
                    // The gateway sets this attribute once a route target is resolved; rejected
                    // requests lack it and are logged with target "none".
                    URI requestUrl = exchange.getAttribute(ServerWebExchangeUtils.GATEWAY_REQUEST_URL_ATTR);
                    if (requestUrl != null) {
                        String name = getServerName(requestUrl.getHost());
                        logItem.PushBack("目标机器", name);
                        logItem.PushBack("目标端口", String.valueOf(requestUrl.getPort()));
                        // Also exposes the target's display name to the client through a "host"
                        // response header.
                        exchange.getResponse().getHeaders().add("host", name);
                    } else {
                        logItem.PushBack("目标机器", "none");
                    }
                    logItem.PushBack("访问状态", status);
                    // A missing start time gives a duration of 0.
                    logItem.PushBack("耗时", String.valueOf(System.currentTimeMillis() - (beginVisitTime == null ? System.currentTimeMillis() : beginVisitTime)));
                    producer.send(project, logStore, logItem);
                }

            } catch (Exception e) {
                // Failures are logged rather than thrown, so logging problems never change the
                // response.
                logger.error("saveLogAfter error", e);
            }
        }
    }
    private String getServerName(String host) {
        try {
            if (host == null || host.equals("localhost") || host.equals("127.0.0.1") || host == "") {
                return host;
            }
            String[] servers = serverHosts.split(",");
            // Takes the first serverHosts entry that contains the host as a substring; an entry
            // without a ':' yields "unnown".
            String h1 = Arrays.stream(servers).filter(s -> s.contains(host)).findFirst().orElse(null);
            if (h1 != null) {
                String[] s1 = h1.split("\\:");
                return s1.length > 1 ? s1[1] : "unnown";
            }
        } catch (Exception ex) {

        }
        if (host.contains(".")) {
            String[] split = host.split("\\.");
            return split[split.length - 1];
        }
        return "";
    }
}
