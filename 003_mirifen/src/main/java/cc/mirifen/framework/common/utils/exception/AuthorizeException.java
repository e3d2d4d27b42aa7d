package cc.mirifen.framework.common.utils.exception;

/**
 * Checked exception whose only constructor takes a detail message.
 */
public class AuthorizeException extends Exception {
    public AuthorizeException(String message) {
        super(message);
    }
}
