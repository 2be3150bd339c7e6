package app.detect;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the device is protected by a PIN, pattern or password.
 */
public final class KeyguardChecker {

    public final KeyguardManager manager;

    public KeyguardChecker(KeyguardManager manager) {
        this.manager = manager;
    }

    /**
     * Null when the device has no keyguard service.
     */
    public static KeyguardChecker fromContext(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager == null ? null : new KeyguardChecker(manager);
    }

    public boolean isSecure() {
        return manager.isDeviceSecure();
    }
}
