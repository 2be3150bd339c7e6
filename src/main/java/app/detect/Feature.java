package app.detect;

import android.content.Context;

/**
 * One security check: started with the app's context when enabled.
 */
public interface Feature {
    boolean isEnabled();

    void start(Context context);
}
