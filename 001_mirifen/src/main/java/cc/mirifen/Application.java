package cc.mirifen;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Spring Boot entry point class.
 */
@SpringBootApplication
public class Application {
    /**
     * The body is empty, so no context is started here.
     */
    public static void main(String[] args) {
    }

}
