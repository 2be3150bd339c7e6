/*
 * Accumulates events by string key. The first addEvent for a key creates an EventKind, and later
 * calls for that key update the same object. toJson then serializes the whole map.
 */
package app.detect;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCollector {
   public final Map<String, EventKind> entries = new HashMap<>(10);
   
   /**
    * Chooses the update path: recordWithValue when a value is supplied, record when it is null.
    */
   public final void applyEvent(final EventKind event, final EventKind.EventLevel level, final Long value) {
      if(value != null) {
         event.recordWithValue(level, value);
      } else {
         event.record(level);
      }
   }
   
   /**
    * The first call for a key passes level and value, which may be null, to the EventKind
    * constructor; later calls for that key go through applyEvent.
    */
   public void addEvent(final String key, final EventKind.EventLevel level, final Long value) {
      final EventKind existing = this.entries.get(key);
      if (existing != null) {
         this.applyEvent(existing, level, value);
      } else {
         this.entries.put(key, new EventKind(level, value));
      }

   }
   
   /**
    * Key order in the output follows HashMap iteration, which is not guaranteed to match the order
    * in which events were added.
    */
   public JSONObject toJson() throws JSONException {
      JSONObject json = new JSONObject();
      Iterator<Map.Entry<String, EventKind>> iterator = this.entries.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<String, EventKind> entry = iterator.next();
         json.put(entry.getKey(), entry.getValue().toJson());
      }

      return json;
   }
}
