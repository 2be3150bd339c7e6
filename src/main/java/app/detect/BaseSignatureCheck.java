/*
 * Base for a check that turns a SyncState into several side effects, all keyed to the configured
 * root level. It sets the preference level and mirrors shouldSync into the shared BitFlags. It
 * records the state through EventBatcher and sends an event when needsUpdate holds. It stores a
 * value under the root level when shouldSync holds. isEnabled leaves the decision to
 * EventBatcher's isVerbose on that same level.
 */
package app.detect;

/**
 * Reports the root result under the root level and records it in the SIGNATURE flag. TAG_KEY and
 * TAG_NAME hold the same strings that applyResult decodes inline.
 */
public abstract class BaseSignatureCheck extends EventBatcher {

    public final BitFlags cache;
    public final SettingsAccessor prefs;

    public static final String TAG_KEY = ObfuscatedStrings.decode("9E30AC9A");
    public static final String TAG_NAME = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C2DAA9898EB0DF488C6A3B6F273C2CE"));

    public BaseSignatureCheck(EventDispatcher dispatcher, BitFlags cache, SettingsAccessor prefs) {
        super(dispatcher);
        this.cache = cache;
        this.prefs = prefs;
    }

    @Override
    public boolean isEnabled() {
        return isVerbose(prefs.getConfig().getRootLevel());
    }

    public void applyResult(SyncState state) {
        // Every step in this method reads the level from prefs.getConfig(), so each one uses the
        // same root level value.
        prefs.setLevel(prefs.getConfig().getRootLevel());
        setFlag(state.shouldSync());

        recordResult(ObfuscatedStrings.decode("9C2DAA9898EB0DF488C6A3B6F273C2CE"), state);
        if (state.needsUpdate()) {
            send(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C2DAA9898EB0DF488C6A3B6F273C2CE")), prefs.getConfig().getRootLevel());
        }
        if (state.shouldSync()) {
            prefs.setValue(prefs.getConfig().getRootLevel(), ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9E30AC9A")));
        }
    }

    /**
     * Final, so subclasses cannot change which flag receives the result.
     */
    public final void setFlag(boolean val) {
        cache.applyFlag(FlagTable.Flag.SIGNATURE, val);
    }
}
