/*
 * Counterpart of the signature check that reads the emulator level instead of the root level.
 * applyResult sets the preference level and copies shouldSync into the shared BitFlags. It records
 * the state, sends when needsUpdate holds and stores a value when shouldSync holds. It calls
 * sendNow where the signature check calls send.
 */
package app.detect;

/**
 * Reports the emulator result under the emulator level and records it in the TOGGLE flag. TAG_KEY
 * and TAG_NAME hold the same strings that applyResult decodes inline.
 */
public abstract class BaseToggleCheck extends EventBatcher {

    public final BitFlags cache;
    public final SettingsAccessor prefs;

    public static final String TAG_KEY = ObfuscatedStrings.decode("8932B68290F307E1");
    public static final String TAG_NAME = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F36AE9B9DE61CFC9F"));

    public BaseToggleCheck(EventDispatcher dispatcher, BitFlags cache, SettingsAccessor prefs) {
        super(dispatcher);
        this.cache = cache;
        this.prefs = prefs;
    }

    @Override
    public boolean isEnabled() {
        // Enabled only when isVerbose accepts the emulator level. ConfigProvider's ScoreLevels
        // returns 0 for that level when its enabled flag is false.
        return isVerbose(prefs.getConfig().getEmulatorLevel());
    }

    public void applyResult(SyncState state) {
        prefs.setLevel(prefs.getConfig().getEmulatorLevel());
        // The flag is written on every call, with false as well as true, so it always reflects the
        // latest state.
        setFlag(state.shouldSync());

        recordResult(ObfuscatedStrings.decode("9F36AE9B9DE61CFC9F"), state);
        if (state.needsUpdate()) {
            sendNow(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9F36AE9B9DE61CFC9F")), prefs.getConfig().getEmulatorLevel());
        }
        if (state.shouldSync()) {
            prefs.setValue(prefs.getConfig().getEmulatorLevel(), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8932B68290F307E1")));
        }
    }

    public final void setFlag(boolean val) {
        cache.applyFlag(FlagTable.Flag.TOGGLE, val);
    }
}
