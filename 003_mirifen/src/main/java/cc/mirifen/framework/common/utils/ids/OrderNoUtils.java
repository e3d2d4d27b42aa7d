/*
 * Builds order numbers from a code, the current time and a per-millisecond counter, kept in static
 * state shared by all callers.
 */
package cc.mirifen.framework.common.utils.ids;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单号生成：编码 + 毫秒时间 + 同一毫秒内的序号
 */
public class OrderNoUtils {

    private static long lastMillis;
    private static int sequence;

    /**
     * The result is the code, then the time as 17 digits down to the millisecond, then a
     * four-digit sequence. For example, two calls in the same millisecond end in 0000 and 0001.
     * The method is synchronized because the counters are static.
     */
    public static synchronized String genId(String code) {
        long now = System.currentTimeMillis();
        if (now == lastMillis) {
            sequence++;
        } else {
            lastMillis = now;
            sequence = 0;
        }
        return code + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(now)) + String.format("%04d", sequence);
    }
}
