/*
 * Writes a message to the Android log at info level under the given tag.
 */
package logging;

import android.util.Log;

public final class LogUtil {
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
