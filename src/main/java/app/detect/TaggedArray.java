package app.detect;

/**
 * A property name with the values that count as a hit; null values mean any non-empty value.
 */
public final class TaggedArray {
    public final String tag;
    public final String[] values;

    public TaggedArray(String tag, String... values) {
        this.tag = tag;
        this.values = values.length == 0 ? null : values;
    }
}
