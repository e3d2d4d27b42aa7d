/*
 * Builds one log service producer from the aliyun.sls settings and registers the project's
 * endpoint and credentials with it. Spring calls close on the producer when the context shuts
 * down.
 */
package cc.mirifen.framework.gatewaynewserver.config;

import com.aliyun.openservices.aliyun.log.producer.LogProducer;
import com.aliyun.openservices.aliyun.log.producer.Producer;
import com.aliyun.openservices.aliyun.log.producer.ProducerConfig;
import com.aliyun.openservices.aliyun.log.producer.ProjectConfig;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 阿里云日志服务的 Producer，网关的访问日志经它发送；aliyun.sls.proxy 不为空时请求发到该地址
 */
@Configuration
public class AliyunLogConfig {

    @Bean(destroyMethod = "close")
    public Producer producer(@Value("${aliyun.sls.project}") String project, @Value("${aliyun.sls.endpoint}") String endpoint,
                             @Value("${aliyun.sls.accessKeyId}") String accessKeyId, @Value("${aliyun.sls.accessKeySecret}") String accessKeySecret,
                             @Value("${aliyun.sls.proxy:}") String proxy) {
        ProjectConfig projectConfig = new ProjectConfig(project, endpoint, accessKeyId, accessKeySecret);
        if (!proxy.isEmpty()) {
            projectConfig.setProxyIp(proxy);
        }
        // The producer uses default ProducerConfig settings; only the project config is set here.
        LogProducer producer = new LogProducer(new ProducerConfig());
        producer.putProjectConfig(projectConfig);
        return producer;
    }
}
