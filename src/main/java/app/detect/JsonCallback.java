package app.detect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes one entry of a report into the given object.
 */
public interface JsonCallback {
    void accept(JSONObject root) throws JSONException;
}
