/*
 * Compares this class's simple name at run time with the literal it was written with. If they are
 * equal, the full class name is added as a finding and the check fails; otherwise it passes.
 */
package app.detect;

import android.content.Context;

/**
 * Obfuscation check: a build whose classes still carry their source names was not
 * obfuscated.
 */
public final class ReflectiveFeature extends StatefulTask {

    public static final String TAG_KEY = "obfuscation";

    public ReflectiveFeature(EventDispatcher dispatcher, SettingsAccessor settings) {
        super(dispatcher, null, settings, TAG_KEY);
    }

    @Override
    public Integer getLevel() {
        return settings.getConfig().getObfuscationLevel();
    }

    @Override
    public void start(Context context) {
        applyResult(runTimed(() -> {
            // A build that renames the class changes getSimpleName but not the string literal, so
            // the two differ only in such a build.
            boolean readable = ReflectiveFeature.class.getSimpleName().equals("ReflectiveFeature");
            if (readable) {
                addString("readableClass", ReflectiveFeature.class.getName());
            }
            return new SyncState(!readable, true, true);
        }));
    }
}
