package cc.mirifen.framework.common.utils.exception;

/**
 * Separate checked exception type, also built only from a detail message.
 */
public class MiniAuthorizeException extends Exception {
    public MiniAuthorizeException(String message) {
        super(message);
    }
}
