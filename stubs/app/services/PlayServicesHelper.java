package app.services;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' availability check: 0 (success) when the Play services
 * package is installed, 1 (missing) otherwise.
 */
public final class PlayServicesHelper {

    public static final PlayServicesHelper instance = new PlayServicesHelper();

    public static PlayServicesHelper getInstance() {
        return instance;
    }

    public int checkAvailability(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
