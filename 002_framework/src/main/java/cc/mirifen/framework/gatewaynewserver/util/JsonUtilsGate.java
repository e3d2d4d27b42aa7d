/*
 * Serializes objects to JSON through one shared ObjectMapper, which is used here only for writing.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtilsGate {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 对象转 JSON，prettyFormat 为 true 时缩进输出
     */
    public static String toJson(Object obj, boolean prettyFormat) {
        try {
            return prettyFormat ? objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj) : objectMapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // The checked Jackson exception is wrapped in IllegalArgumentException, so callers
            // need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
