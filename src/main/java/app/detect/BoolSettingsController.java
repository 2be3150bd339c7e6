package app.detect;

/**
 * Device-lock state: a device without a secure lock screen is marked, which tells
 * the app.
 */
public abstract class BoolSettingsController implements SecurityModule {

    public static final String TAG_KEY = "unlockedDevice";

    public final BitFlags table;
    public final SettingsAccessor prefs;

    public BoolSettingsController(BitFlags table, SettingsAccessor prefs) {
        this.table = table;
        this.prefs = prefs;
    }

    public void updateState(boolean secure) {
        Integer level = prefs.getConfig().getDeviceLockLevel();
        prefs.setLevel(level);
        table.applyFlag(FlagTable.Flag.UNLOCKED, !secure);
        if (!secure) {
            prefs.setValue(level, TAG_KEY);
        }
    }

    /**
     * Records whether an invalidated key was found and made anew.
     */
    public void disable(boolean recovered) {
        table.applyFlag(FlagTable.Flag.RECOVERED, recovered);
    }
}
