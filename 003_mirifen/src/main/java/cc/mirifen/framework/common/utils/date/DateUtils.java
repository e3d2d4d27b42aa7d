/*
 * Gives the current moment as a Date read from the system clock.
 */
package cc.mirifen.framework.common.utils.date;

import java.util.Date;

public class DateUtils {

    public static Date now() {
        return new Date();
    }
}
