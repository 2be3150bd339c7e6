/*
 * Runs the native hook scan once when started, times it, and passes the result to the shared task
 * logic under the "hooks" tag, at the hook level from the config.
 */
package app.detect;

import android.content.Context;

/**
 * Hook check: looks for hooking frameworks among the files the process has mapped.
 */
public final class FileChecker extends StatefulTask {

    public static final String TAG_KEY = "hooks";

    public FileChecker(EventDispatcher dispatcher, BitFlags flags, SettingsAccessor settings) {
        super(dispatcher, flags, settings, TAG_KEY);
    }

    @Override
    public Integer getLevel() {
        return settings.getConfig().getHookLevel();
    }

    @Override
    public void start(Context context) {
        scan(context);
    }

    public void scan(Context context) {
        // As in the other checks, a true first argument means the check passed, so a true from the
        // native call counts as a finding.
        applyResult(runTimed(() -> new SyncState(!NativeChecks.nativeHookCheck(), true, true)));
    }
}
