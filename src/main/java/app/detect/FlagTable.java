package app.detect;

/**
 * The detection flags, kept in the primary store.
 */
public final class FlagTable {

    public enum Flag { DEVELOPER, ADB, SIGNATURE, TOGGLE, DETECTION, VERIFICATION, VERBOSE, UNLOCKED, RECOVERED }

    public final BitFlags flags;

    public FlagTable(SettingsStore store) {
        flags = new BitFlags(store.getStorage());
    }

    public BitFlags getFlags() {
        return flags;
    }
}
