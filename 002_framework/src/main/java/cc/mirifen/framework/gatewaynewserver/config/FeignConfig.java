/*
 * Configures the Feign clients that reference it: retry pacing, connect and read timeouts, full
 * request logging and the message converters their decoder uses.
 */
package cc.mirifen.framework.gatewaynewserver.config;

import feign.Logger;
import feign.Request;
import feign.Retryer;

import java.util.concurrent.TimeUnit;

import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignConfig {

    @Bean
    public Retryer feignRetryer() {
        //间隔200ms，最大间隔2s，最多重试10次
        return new Retryer.Default(200, TimeUnit.SECONDS.toMillis(2), 10);
    }

    @Bean
    Request.Options feignOptions() {
        // 1*60*1000 is 60000 ms, so both connecting and reading may take up to one minute before a
        // call fails.
        int connectTimeoutMillis = 1*60*1000;  //单位ms
        int readTimeoutMillis = 1*60*1000; //单位ms
        return new Request.Options(connectTimeoutMillis, readTimeoutMillis);
    }

    @Bean
    public Logger.Level multipartLoggerLevel() {
        // FULL logs the headers, bodies and metadata of each request and response.
        return Logger.Level.FULL;
    }

    /**
     * WebFlux declares no HttpMessageConverters, which the Feign decoder needs.
     */
    @Bean
    public HttpMessageConverters messageConverters() {
        return new HttpMessageConverters();
    }

}
