/*
 * Builds response bodies through its two factories, with read-only getters for serialization.
 */
package cc.mirifen.framework.common.vo;

/**
 * 接口返回：errcode 为 0 表示成功，message 为说明，value 为数据
 */
public class BaseJsonVo {

    private int errcode;
    private String message;
    private Object value;

    public static BaseJsonVo success(Object value) {
        BaseJsonVo vo = new BaseJsonVo();
        // errcode keeps its default of 0 and message stays null.
        vo.value = value;
        return vo;
    }

    public static BaseJsonVo error(String message) {
        BaseJsonVo vo = new BaseJsonVo();
        // value stays null. Every error shares code 1, so callers can only tell errors apart by
        // their message.
        vo.errcode = 1;
        vo.message = message;
        return vo;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }

    public Object getValue() {
        return value;
    }
}
