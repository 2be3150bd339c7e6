/*
 * Abstract base that records a verification outcome. applyStatus sets the store's level from the
 * config's key-store level, then writes the outcome into the VERIFICATION bit. It stores statusKey
 * only when the outcome is false. isEnabled always returns false.
 */
package app.detect;

public abstract class VerificationCheck implements SecurityModule {

    public static final String statusKey = ObfuscatedStrings.decode("A4089C8C90E403F689FD89B0E865C5D25444");

    public final BitFlags settings;
    public final SettingsAccessor store;

    public VerificationCheck(BitFlags settings, SettingsAccessor store) {
        this.settings = settings;
        this.store = store;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void applyStatus(boolean detect) {
        int category = store.getConfig().getKeyStoreLevel();
        store.setLevel(category);
        setVerified(detect);
        if (!detect)
            store.setValue(store.getConfig().getKeyStoreLevel(), statusKey);
    }

    public final void setVerified(boolean verified) {
        settings.applyFlag(FlagTable.Flag.VERIFICATION, verified);
    }
}
