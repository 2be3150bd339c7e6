/*
 * Running statistics for one check: the constructor stands for the first run, later runs overwrite
 * the level and add to the count.
 */
package app.detect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How often a check ran, its last level and its last timing in milliseconds.
 */
public final class EventKind {

    public enum EventLevel { PASSED, SUSPICIOUS, DETECTED }

    public EventLevel level;
    public Long value;
    /**
     * Starts at 1 because creating the object records the first run.
     */
    public int count = 1;

    public EventKind(EventLevel level, Long value) {
        this.level = level;
        this.value = value;
    }

    /**
     * Keeps the previous timing; only recordWithValue replaces it.
     */
    public void record(EventLevel level) {
        this.level = level;
        count++;
    }

    public void recordWithValue(EventLevel level, Long value) {
        record(level);
        this.value = value;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("level", level.name());
        json.put("count", count);
        json.put("ms", value);
        return json;
    }
}
