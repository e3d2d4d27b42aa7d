/*
 * Computes the CRC-32 checksum of a byte array, returned in a long as an unsigned value from 0 to
 * 2^32 - 1.
 */
package cc.mirifen.framework.common.utils.sign;

import java.util.zip.CRC32;

public class HashUtil {

    public static long crc32Code(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        return crc32.getValue();
    }
}
