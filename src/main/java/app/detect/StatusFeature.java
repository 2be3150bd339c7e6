package app.detect;

import android.content.Context;

/**
 * Key store level check: verified when the library's key is kept in secure hardware.
 */
public final class StatusFeature extends VerificationCheck {

    public StatusFeature(Context context, BitFlags settings, SettingsAccessor store) {
        super(settings, store);
    }

    @Override
    public void start(Context context) {
        try {
            check(KeyStoreSpecs.createForDevice());
        } catch (KeyStoreFailureException ignored) {
        }
    }

    /**
     * Makes the key when it is missing; a key store that fails counts as not verified.
     */
    public void check(CryptoKeyStore sdk) {
        boolean hardware;
        try {
            if (!sdk.isValid()) {
                sdk.disable();
            }
            hardware = sdk.isEnabled();
        } catch (KeyStoreFailureException e) {
            hardware = false;
        }
        applyStatus(hardware);
    }
}
