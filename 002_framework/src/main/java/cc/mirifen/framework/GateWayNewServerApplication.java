/*
 * Starts the gateway as a Spring Boot application with a discovery client and with Feign clients
 * scanned from the cc.mirifen package.
 */
package cc.mirifen.framework;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.client.serviceregistry.AutoServiceRegistrationAutoConfiguration;
import org.springframework.cloud.client.serviceregistry.ServiceRegistryAutoConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * Excluding both registry auto-configurations lets the application look up other services without
 * registering itself automatically.
 */
@SpringBootApplication(exclude = {AutoServiceRegistrationAutoConfiguration.class, ServiceRegistryAutoConfiguration.class})
@EnableDiscoveryClient
@EnableFeignClients(basePackages = "cc.mirifen")
public class GateWayNewServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(GateWayNewServerApplication.class, args);
    }
}
