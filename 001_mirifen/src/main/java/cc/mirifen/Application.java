/*
 * Starts the Spring Boot application; auto-configuration and component scanning from this package
 * assemble the beans.
 */
package cc.mirifen;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application {
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

}
