/*
 * Wraps JSON response bodies as JSONP when a request has a "callback" or "jsonp" parameter.
 */
package cc.mirifen.framework.common.utils.advice;

import org.springframework.web.servlet.mvc.method.annotation.AbstractJsonpResponseBodyAdvice;

public class JsonpAdvice extends AbstractJsonpResponseBodyAdvice {

    public JsonpAdvice() {
        super("callback", "jsonp");
    }
}
