package security;

import android.content.Context;

import java.util.concurrent.Future;

import app.detect.DetectorFactory;

/**
 * Starts the protection scan; its findings reach the app's Monitor.
 */
public final class Guard {

    public static Future<?> start(Context context, ProbeOptions options) {
        Context app = context.getApplicationContext();
        return DetectorFactory.getInstance(app, options).dataStore.start(app);
    }
}
