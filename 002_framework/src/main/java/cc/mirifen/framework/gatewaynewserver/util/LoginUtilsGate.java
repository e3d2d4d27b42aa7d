/*
 * Resolves the logged-in user of a gateway request. getUserMap first tries a test authorization
 * value from the query or a header, checked by checkTestAuthor against Redis. Otherwise it reads
 * the JSESSIONID cookie and loads the session map from Redis, then from Memcached. getUser
 * converts that map into a MallUserEntity. isLogin, getLoginUser and getLoginUserId turn the
 * not-logged-in exception into false or null.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import cc.mirifen.framework.gatewaynewserver.config.shiro.MallUserEntity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpCookie;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.stereotype.Component;

/**
 * 登陆管理
 */

@Component
public class LoginUtilsGate {

    @Autowired
    private RedisCacheUtilGate redisCacheUtil;
    @Autowired
    private MemcachedServiceGate memcachedService;

    /**
     * Empty when app.id is unset; checkTestAuthor uses it as the system name only when the path
     * splits into fewer than two parts, as "/" does.
     */
    @Value("${app.id:}")
    private String appId;



    private static final Logger log = LoggerFactory.getLogger(LoginUtilsGate.class);

    /**
     * 获取登录用户信息，未登陆时抛出异常
     *
     * @return Map 用户信息
     */
    public Map<String, String> getUserMap(ServerHttpRequest req) throws AuthorizeExceptionGate {

        if(req == null) {
            throw new AuthorizeExceptionGate("用户未登陆");
        }

        // The query parameter wins over the header of the same name; the header is read only when
        // the parameter is missing or empty.
        String testAuthor = req.getQueryParams().getFirst("testAuthor");
        if(StringUtils.isEmpty(testAuthor)){
            testAuthor = req.getHeaders().getFirst("testAuthor");
        }
        BaseJsonVoGate jsonVo = checkTestAuthor(req, testAuthor);
        if(jsonVo.isSuccess()){
            Map<String,String> map=new HashMap<String,String>();
            // The user id is the text before the first underscore, so "42_abc" gives "42".
            map.put("userId", testAuthor.split("_")[0]);
            map.put("userName", "test");
            map.put("userNick", "test");
            return map;
        }


        // The same text is both the cookie name and the cache key prefix, so session id abc is
        // looked up as JSESSIONIDabc.
        String key = "JSESSIONID";
        HttpCookie cookie = CookieUtilsGate.getCookie(req, key);
        if(cookie == null){
            throw new AuthorizeExceptionGate("用户未登陆");
        }

        String jsessionid = cookie.getValue();
        if(StringUtils.isEmpty(jsessionid)){
            throw new AuthorizeExceptionGate("用户未登陆");
        }

        Object user = null;
        // Cache errors are only logged, so a Redis failure still falls through to Memcached, and a
        // Memcached failure to the not-logged-in error.
        try {
            user = redisCacheUtil.get(key + jsessionid);
        } catch (Exception ex) {
            log.error("redis 取会话失败", ex);
        }
         if( user == null) {
             try {
                 user = memcachedService.get(key + jsessionid);
             } catch (Exception ex) {
                 log.error("memcached 取会话失败", ex);
             }
        }
         if( user == null) {
             throw new AuthorizeExceptionGate("用户未登陆");
         }
        return (Map<String,String>)user;
    }

    public Boolean isLogin(ServerHttpRequest req) {
        try {
            Map<String, String> map = getUserMap(req);
            // getUserMap returns a map or throws, so reaching this line means true.
            if(map != null) return true;
        } catch (AuthorizeExceptionGate ex) { }
        return false;
    }

    public MallUserEntity getLoginUser(ServerHttpRequest req) {
        try {
            return getUser(req);
        } catch (AuthorizeExceptionGate ex) {
            return null;
        }
    }

    public String getLoginUserId(ServerHttpRequest req) {
        try {
            return getUser(req).getUserId();
        } catch (AuthorizeExceptionGate ex) {
            return null;
        }
    }

    public MallUserEntity getUser(ServerHttpRequest req) throws AuthorizeExceptionGate {

        try {
            Map<String, String> map = getUserMap(req);
            // Any exception, including a failed conversion, is reported as not logged in.
            return ObjectConvertGate.mapConvertToObject(map, MallUserEntity.class);
        } catch (Exception ex) {
            throw new AuthorizeExceptionGate("用户未登陆");
        }
    }

    public static void main(String[] args){

        String path="https://gateway.example/demo-tools/app/getAppList?pageSize=20&pageNum=1&pageRouterUrl=%2Fdashboard";
        String[] paths = path.split("/");
        if(paths.length < 4){
            System.out.println("错误");
        }
        System.out.println(paths[3]);
    }

    /**
     * 校验测试授权：以 系统_用户ID 为键从缓存取值，与传入的授权串比对
     */
    public BaseJsonVoGate checkTestAuthor(ServerHttpRequest req, String author) {
        if(req == null) {
            return BaseJsonVoGate.error("用户未登陆");
        }
        // Lower-casing makes the system name and cache key case-insensitive; /Demo-Tools/x gives
        // system name demo-tools.
        String path = req.getPath().value().toLowerCase(Locale.ROOT);
        if(StringUtils.isEmpty(path) || StringUtils.isEmpty(author)){
            return BaseJsonVoGate.error("认证为空");
        } else {
            log.info("请求路径：" + path);
            String[] paths = path.split("/");
            String sys = appId;
            // paths[0] is the empty text before the leading slash, so paths[1] is the first path
            // segment.
            if(paths.length >= 2){
                sys = paths[1];
            }
            log.info("请求appID1：" + sys);

            // The key is system_userId in lower case, and the cached value must equal the whole
            // author string.
            String key = sys + "_" + author.split("_")[0] ;
            Object value = redisCacheUtil.get(key.toLowerCase(Locale.ROOT));

            if(value != null){
                if(author.equals(value.toString())) {
                    return BaseJsonVoGate.success("");
                }
            }
            else {
                // A second key is tried only when nothing is cached under the full name, using the
                // part after the first hyphen, so demo-tools becomes tools; a name without a
                // hyphen retries the same key.
                String[] arr = sys.split("-");
                if (arr.length > 1) {
                    sys = arr[1];
                }
                key = sys + "_" + author.split("_")[0];
                value = redisCacheUtil.get(key.toLowerCase(Locale.ROOT));

                if (value != null) {
                    if (author.equals(value.toString())) {
                        return BaseJsonVoGate.success("");
                    }
                }
            }

        }

        // Reached on a missing value or a mismatch in either lookup.
        return BaseJsonVoGate.error("认证错误");
    }
}
