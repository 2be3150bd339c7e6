package app.util;

import java.util.Arrays;

public final class ByteArrays {
    /**
     * Overwrites sensitive bytes with zeros; null is ignored.
     */
    public static void clear(byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }
}
