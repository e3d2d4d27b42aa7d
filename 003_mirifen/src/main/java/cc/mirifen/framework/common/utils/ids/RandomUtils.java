/*
 * Generates random ids from a UUID: its 36 characters minus the four dashes leave 32 hex digits.
 */
package cc.mirifen.framework.common.utils.ids;

import java.util.UUID;

public class RandomUtils {

    /**
     * 随机id，32位无横线的UUID
     */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
