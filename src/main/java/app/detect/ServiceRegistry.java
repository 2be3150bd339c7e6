package app.detect;

import android.content.Context;

/**
 * Holds the stores that the library's services share.
 */
public final class ServiceRegistry {

    public final SettingsStore primaryStore;

    public ServiceRegistry(Context context) {
        primaryStore = new SettingsStore(context);
    }

    public SettingsStore getPrimaryStore() {
        return primaryStore;
    }
}
