/*
 * Reads application.properties from the classpath once, when the class is first initialized, and
 * copies every property into a static map that all accessors read. A failed load is only logged,
 * and the map stays empty.
 */
package cc.mirifen.framework.common.utils.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {

    private final static Logger log = LoggerFactory.getLogger(Config.class);

    private static Map<String, Object> values = new HashMap<>();

    static {
        Properties props = new Properties();
        InputStream pInStream = null;
        try {
            // A missing resource gives a null stream, and Properties.load then throws
            // NullPointerException, which the catch below logs.
            pInStream = Config.class.getClassLoader().getResourceAsStream("application.properties");
            props.load(pInStream);
            Enumeration enu = props.propertyNames();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                values.put(key, props.get(key));
            }
            log.info("配置文件加载完毕" + values.toString());
        } catch (Exception e) {
            log.error("加载配置文件失败", e);
        } finally {
            try {
                // The stream is still null if the resource was missing.
                if (null != pInStream) {
                    pInStream.close();
                }
            } catch (IOException e) {
                log.error("加载配置文件失败", e);
            }
        }
    }

    /**
     * Throws NullPointerException when the key is absent; a non-numeric value such as abc makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int intValue(String key) {
        return Integer.valueOf(values.get(key).toString());
    }

    /**
     * An absent key throws NullPointerException; the two-argument form returns a fallback instead.
     */
    public static String value(String key) {
        return values.get(key).toString();
    }

    public static String value(String key, String def) {
        Object v = values.get(key);
        return v != null ? v.toString() : def;
    }
}
