/*
 * Abstract base that turns a SyncState into stored state. handleResult first sets the store's
 * level from the config's debugger level. It then writes the result's notify flag into the
 * DETECTION bit of prefs, records the result under TAG2, and finally sends and persists according
 * to the result's two flags. isEnabled passes that same config level to isVerbose.
 */
package app.detect;

public abstract class DetectionCheck extends EventBatcher {

    public static final String TAG2 = ObfuscatedStrings.decode("883AA19B96");

    public final BitFlags prefs;
    public final SettingsAccessor store;
    public DetectionCheck(EventDispatcher dispatcher, BitFlags prefs, SettingsAccessor store) {
        super(dispatcher);
        this.prefs = prefs;
        this.store = store;
    }

    @Override
    public boolean isEnabled() {
        Integer category = store.getConfig().getDebuggerLevel();
        return isVerbose(category);
    }

    public void handleResult(SyncState r) {
        // getDebuggerLevel must not be null here, because assigning it to int unboxes it.
        int category = store.getConfig().getDebuggerLevel();
        store.setLevel(category);
        storeDetected(r.shouldNotify());
        recordResult(TAG2, r);
        if (r.shouldNotify()) sendIfChanged(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("883AA19B96")), store.getConfig().getDebuggerLevel(), false);
        // When both flags are set, the send runs before the persist. Each call reads the debugger
        // level from the config again instead of reusing the local category.
        if (r.shouldPersist()) store.setValue(store.getConfig().getDebuggerLevel(), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("883AA19B96")));
    }

    public final void storeDetected(boolean flag) {
        prefs.applyFlag(FlagTable.Flag.DETECTION, flag);
    }

    public void reportIssue(String issueName) {
        super.addString(issueName, ObfuscatedStrings.decode("982DB68B"));
    }
}
