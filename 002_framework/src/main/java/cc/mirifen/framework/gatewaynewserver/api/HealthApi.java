/*
 * Answers /health for any HTTP method with the fixed text ok, without checking any dependency.
 */
package cc.mirifen.framework.gatewaynewserver.api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class HealthApi {

    @RequestMapping("health")
    public String health(){
        return "ok";
    }

}
