package app.detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The library's general settings file, which also answers whether an app that patches other apps
 * is installed.
 */
public class SettingsStore {

    /** Packages of known app-patching tools. */
    public static final String[] TAMPER_TOOLS = {
            "com.chelpus.lackypatch",
            "com.dimonvideo.luckypatcher",
            "com.forpda.lp",
            "com.android.vending.billing.InAppBillingService.LUCK",
            "org.creeplays.hack",
            "com.xmodgame"
    };

    public final Context context;
    public final SharedPreferences storage;

    public SettingsStore(Context context) {
        this.context = context;
        this.storage = context.getSharedPreferences("app.detect.settings", Context.MODE_PRIVATE);
    }

    public SharedPreferences getStorage() {
        return storage;
    }

    /**
     * The first installed tamper tool, or null.
     */
    public String findTamperTool() {
        PackageManager pm = context.getPackageManager();
        for (String tool : TAMPER_TOOLS) {
            try {
                pm.getPackageInfo(tool, 0);
                return tool;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return null;
    }
}
