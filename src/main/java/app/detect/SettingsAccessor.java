package app.detect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import security.Monitor;

/**
 * Gives checks their level codes and keeps their findings. A finding is saved under its key and
 * announced to the app's Monitor.
 */
public final class SettingsAccessor {

    public final Context context;
    public final SharedPreferences storage;
    public final DetectionData.StoreState config;

    public SettingsAccessor(Context context, SharedPreferences storage, DetectionData.StoreState config) {
        this.context = context;
        this.storage = storage;
        this.config = config;
    }

    public DetectionData.StoreState getConfig() {
        return config;
    }

    /**
     * Records when a check of this level last ran.
     */
    public void setLevel(Integer level) {
        storage.edit().putLong("checked." + level, System.currentTimeMillis()).apply();
    }

    /**
     * Saves the finding and broadcasts it, within this app only.
     */
    public void setValue(Integer level, String key) {
        storage.edit().putInt("found." + key, level).apply();
        context.sendBroadcast(new Intent(Monitor.ACTION)
                .setPackage(context.getPackageName())
                .putExtra(Monitor.EXTRA_KEY, key));
    }
}
