/*
 * success builds errcode 0 with an empty message and the value; error builds errcode 1 with the
 * message and a null value. The no-arg constructor and setters let JSON binding fill an instance.
 */
package cc.mirifen.framework.gatewaynewserver.util;

/**
 * 网关与 baseservice 之间的返回：errcode 为 0 表示成功，message 为说明，value 为数据
 */
public class BaseJsonVoGate<T> {

    private int errcode;
    private String message;
    private T value;

    public BaseJsonVoGate() {
    }

    public BaseJsonVoGate(int errcode, String message) {
        this.errcode = errcode;
        this.message = message;
    }

    public static <T> BaseJsonVoGate<T> success(T value) {
        BaseJsonVoGate<T> vo = new BaseJsonVoGate<>(0, "");
        vo.value = value;
        return vo;
    }

    public static <T> BaseJsonVoGate<T> error(String message) {
        return new BaseJsonVoGate<>(1, message);
    }

    /**
     * Only errcode is checked, so any nonzero code, not just 1, counts as failure; message and
     * value play no part.
     */
    public boolean isSuccess() {
        return errcode == 0;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
