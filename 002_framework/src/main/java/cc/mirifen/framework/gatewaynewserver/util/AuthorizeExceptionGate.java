/*
 * Checked exception whose message says why a request has no authorized user.
 */
package cc.mirifen.framework.gatewaynewserver.util;

/**
 * 权限错误异常
 */

public class AuthorizeExceptionGate extends Exception {

    public AuthorizeExceptionGate(String message) {
        super(message);
    }
}
