package app.detect;

/**
 * Compares a value with hidden text.
 */
public final class ValueMatcher {
    public static boolean matches(String hidden, String value) {
        return ObfuscatedStrings.decode(hidden).equals(value);
    }
}
