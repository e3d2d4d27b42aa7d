/*
 * Carries a message body map and a business key as a serializable value.
 */
package cc.mirifen.framework.common.vo.jms;

import java.io.Serializable;
import java.util.Map;

/**
 * 发送消息的参数：消息体 params 与业务 key
 */
public class MessageParam implements Serializable {

    /**
     * Java serialization of an instance also needs every value in this map to be serializable.
     */
    private Map<String, Object> params;
    private String key;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
