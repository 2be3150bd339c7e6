/*
 * Checks on each start whether the app's ApplicationInfo carries the external-storage flag; when
 * it does, it adds the install path to the batch under its tag and sends the report with level 0.
 * It never calls SettingsAccessor, so no finding is broadcast and the Monitor hears nothing.
 */
package app.detect;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Reports an app that was moved to external storage. It only reports and marks nothing.
 */
public final class StorageChecker extends EventBatcher {

    public static final String TAG = "externalStorage";

    public final Context context;

    public StorageChecker(EventDispatcher dispatcher, Context context) {
        super(dispatcher);
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void start(Context context) {
        SyncState state = runTimed(() -> {
            ApplicationInfo info = context.getApplicationInfo();
            boolean external = (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            if (external) {
                addString(TAG, info.sourceDir);
            }
            // Primary is always true, so shouldMark stays false; secondary is false only when
            // external, which alone makes shouldReport true.
            return new SyncState(true, !external, true);
        });
        recordResult(TAG, state);
        if (state.shouldReport()) {
            send(TAG, 0);
        }
    }
}
