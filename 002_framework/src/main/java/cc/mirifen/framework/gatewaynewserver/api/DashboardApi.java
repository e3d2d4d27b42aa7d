/*
 * Builds signed, short-lived embed URLs for a BI dashboard or question, and returns the current
 * user, each wrapped in a success BaseJsonVoGate. Both BI endpoints share getBIUrl. It writes a
 * JSON payload naming the resource type and id, signs it as a JWT with the configured key and
 * appends the token to the site's embed path.
 */
package cc.mirifen.framework.gatewaynewserver.api;

import cc.mirifen.framework.gatewaynewserver.util.AuthorizeExceptionGate;
import cc.mirifen.framework.gatewaynewserver.util.BaseJsonVoGate;
import cc.mirifen.framework.gatewaynewserver.util.LoginUtilsGate;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.security.jwt.Jwt;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("bi")
public class DashboardApi {

    /**
     * The site URL and signing key come from properties, with fallback defaults when they are
     * unset.
     */
    @Value("${METABASE_SITE_URL:http://bi.example}")
    private String METABASE_SITE_URL;

    @Value("${METABASE_SECRET_KEY:YOUR_METABASE_SECRET_KEY}")
    private String METABASE_SECRET_KEY;

    @Autowired
    private LoginUtilsGate authBaseService;

    @RequestMapping("dashboard")
    public BaseJsonVoGate getDashboardUrl(Long id) {
        return BaseJsonVoGate.success(getBIUrl("dashboard",id));
    }

    @RequestMapping("question")
    public BaseJsonVoGate getQuestionUrl(Long id) {
        return BaseJsonVoGate.success(getBIUrl("question",id));
    }

    private String getBIUrl(String q,Long id){
        // The JSON is built by string concatenation, so a null id is written as null. exp is epoch
        // seconds plus 600: a clock of 1000 s gives exp 1600.
        String payload = "{\"resource\": {\""+q+"\": " + id + "}, \"params\": {},"
            + "\"exp\":" + (new Date().getTime()/1000 + (10*60)) + "}"; // 10 minute expiration
        // MacSigner signs with an HMAC over the shared key, so whoever verifies the token must
        // hold the same key.
        Jwt token = JwtHelper.encode(payload, new MacSigner(METABASE_SECRET_KEY));
        // For q=dashboard the result has the form site/embed/dashboard/token, followed by a
        // fragment that turns on the border and title.
        return METABASE_SITE_URL + "/embed/"+q+"/"+ token.getEncoded()+"#bordered=true&titled=true";
    }


    @RequestMapping("getUser")
    public BaseJsonVoGate getUser(ServerHttpRequest req) throws AuthorizeExceptionGate {
        // Failures from LoginUtilsGate propagate to the caller as AuthorizeExceptionGate.
        return BaseJsonVoGate.success(authBaseService.getUser(req));
    }

}
