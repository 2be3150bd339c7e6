/*
 * Holds one string pair and writes it into a JSON object as a single field when accepted as a
 * JsonCallback. A null value is replaced at construction by a decoded placeholder. Equality and
 * hashing compare both key and value.
 */
package app.detect;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueEntry implements JsonCallback {

    public final String key, value;

    public KeyValueEntry(String key, String value) {
        this.key = key;
        if (value == null) {
            // The stored value is therefore never null, so accept never hands null to put, which
            // on Android's JSONObject would remove the key.
            this.value = ObfuscatedStrings.decode("822AAF82");
        } else {
            this.value = value;
        }
    }

    @Override
    public void accept(JSONObject root) throws JSONException {
        root.put(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        KeyValueEntry that = (KeyValueEntry) obj;
        // Objects.equals also tolerates a null key on either side.
        return Objects.equals(key, that.key) &&
                Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
