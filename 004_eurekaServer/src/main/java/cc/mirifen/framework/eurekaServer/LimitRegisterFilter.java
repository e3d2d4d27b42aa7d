/*
 * Stops Eureka registry writes from addresses outside an allow list, as a servlet filter on every
 * URL. On each request it re-reads allow.ips from the Apollo app config, puts the loopback
 * addresses in front and checks the caller's remote address. PUT calls under the apps path pass
 * unchecked. Other non-GET calls there are stopped unless the address is listed or the list
 * contains an asterisk.
 */
package cc.mirifen.framework.eurekaServer;

import com.ctrip.framework.apollo.Config;
import com.ctrip.framework.apollo.ConfigService;

import jakarta.annotation.PostConstruct;
import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Service;

@Service
public class LimitRegisterFilter implements Filter {

    private final static Logger LOGGER = LoggerFactory.getLogger(LimitRegisterFilter.class);

    /**
     * A comma-separated list with the loopback addresses first, rebuilt from config on every
     * request, so an Apollo change takes effect on the next call.
     */
    private String allowIps;

    @Value("${refresh.time.ms:60000}")
    private long refreshTimeInMs;

    // Loopback addresses, always prepended to the configured allow list
    private String loopbackIps = "127.0.0.1,0:0:0:0:0:0:0:1," ;


    /**
     * Static counters shared by all threads, read only to build the rejection log line.
     */
    private static AtomicLong accessCount = new AtomicLong();
    private static AtomicLong registerCount = new AtomicLong();
    private static AtomicLong rejectRegisterCount = new AtomicLong();
    private static AtomicLong noNeedRegisterCount = new AtomicLong();
    private static AtomicLong nullProjectNameAndServiceNameRegisterCount = new AtomicLong();


    private static Map<String, Long> lastRegisterTimeMap = new ConcurrentHashMap<>();

    private Config config = null;

    @PostConstruct
    public void init() {
        // The default "*" means that, with no allow.ips set, every address may register.
        this.config = ConfigService.getAppConfig();
        this.allowIps = config.getProperty("allow.ips", "*");

        this.allowIps = loopbackIps + allowIps;
        LOGGER.info("初始化过滤器, 允许的IP地址: {}", this.allowIps);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        LOGGER.info("初始化过滤器");
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        // Covers a request that arrives before the @PostConstruct init has set the config.
        if (config == null) {
            this.config = ConfigService.getAppConfig();
        }
        // one write, so no request sees the list without the loopback addresses
        this.allowIps = loopbackIps + config.getProperty("allow.ips", "*");

        accessCount.incrementAndGet();
        HttpServletRequest req = (HttpServletRequest) servletRequest;
        String uri = req.getRequestURI();
        String method = req.getMethod();
        String ip = servletRequest.getRemoteAddr();

        LOGGER.info("注册IP:{}允许的IP地址: {}" ,ip ,this.allowIps);
        // Checked first, so a PUT under the apps path never reaches the IP test below; only
        // methods other than GET and PUT are filtered.
        if ("PUT".equals(method.toUpperCase()) && (uri.contains("/eureka/apps/") || uri.contains("/eureka/v2/apps/"))) {
            LOGGER.info("放行：" + uri);

        } else {
            LOGGER.info("访问信息, ip: {}, method: {}, uri: {}", ip, method, uri);
            if (!"GET".equals(method.toUpperCase()) && (uri.contains("eureka/apps") || uri.contains("eureka/v2/apps"))) {
                LOGGER.info("注册服务, ip: {}, method: {}, uri: {}", ip, method, uri);
                if (null == this.allowIps || !isListedIp(this.allowIps, ip) && !this.allowIps.contains("*")) {
                    LOGGER.info("不允许的IP注册: {}, 总的访问次数: {}, 注册次数: {}, 无需注册次数: {}, 拒绝注册次数: {}, 获取不到项目名称和服务名称数: {}",
                            ip, accessCount.get(), registerCount.get(), noNeedRegisterCount.get(), rejectRegisterCount.get(), nullProjectNameAndServiceNameRegisterCount.get());

                    rejectRegisterCount.incrementAndGet();
                    // Returns without calling the chain, so the request goes no further and this
                    // filter writes nothing to the response.
                    return;
                }
            }
        }
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {
        LOGGER.info("销毁过滤器");
    }

    private static boolean isListedIp(String ipList, String ip) {
        if (ip == null) {
            return false;
        }
        // Each entry is trimmed and compared exactly; a trailing comma only yields an empty entry,
        // which matches no address.
        for (String entry : ipList.split(",")) {
            if (entry.trim().equals(ip)) {
                return true;
            }
        }
        return false;
    }

    @Bean
    public FilterRegistrationBean filterRegistrationBean() {
        LOGGER.info("注册过滤器ServerRequestAuthFilter, 允许的IP地址: {}", this.allowIps);
        // Registers this same bean for every path, so the counters and config are the ones
        // doFilter uses.
        FilterRegistrationBean registration = new FilterRegistrationBean(this);
        registration.addUrlPatterns("/*");
        return registration;
    }

}
