/*
 * Starts a Spring Boot application that, through @EnableEurekaServer, runs a Eureka service
 * registry configured from the classpath and properties.
 */
package cc.mirifen.framework.eurekaServer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

@SpringBootApplication
@EnableEurekaServer
public class EurekaServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(EurekaServerApplication.class, args);
    }
}
