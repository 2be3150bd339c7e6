package app.detect;

/**
 * Stand-in for the project's string decoder. By the owner's rule it decodes nothing: it hands
 * hidden text back as it stands, so decode(x) and xorDecode(hexToBytes(x)) both give x. Checks
 * that compare with hidden text therefore compare with that text.
 */
public final class ObfuscatedStrings {

    public static String decode(String hidden) {
        return hidden;
    }

    /**
     * Parses hexadecimal text into bytes, two digits a byte.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Gives the bytes back as the uppercase hexadecimal text they came from.
     */
    public static String xorDecode(byte[] data) {
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }
}
