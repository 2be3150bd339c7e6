/*
 * Drives a keystore-based check through BoolSettingsController. start only refreshes the stored
 * state from KeyguardChecker.isSecure. check works on a CryptoKeyStore: without a secure keyguard
 * it goes straight to disable(false). Otherwise probe decides, enable runs on success, and
 * disable(valid) is called at the end either way.
 */
package app.detect;

import android.content.Context;

public final class RecoveryCheck extends BoolSettingsController {

    public final KeyguardChecker checker;

    public RecoveryCheck(KeyguardChecker checker, BitFlags table, SettingsAccessor prefs) {
        super(table, prefs);
        this.checker = checker;
    }

    @Override
    public boolean isEnabled() {
        // Always false, whatever the keyguard or key state.
        return false;
    }

    @Override
    public void start(Context context) {
        recheck();
    }

    public void check(CryptoKeyStore sdk) {
        if (!checker.isSecure()) {
            disable(false);
            return;
        }
        boolean valid = false;
        try {
            // probe is true only when getKey fails with code -7779. Other failures are rethrown
            // and swallowed below, leaving valid false. If getKey succeeds, probe gives false, so
            // enable is skipped and disable(false) follows.
            valid = probe(sdk);
            if (valid) {
                enable(sdk);
            }
        } catch (KeyStoreFailureException ignored) {
        }
        disable(valid);
    }

    public final boolean probe(CryptoKeyStore sdk) throws KeyStoreFailureException {
        try {
            sdk.getKey();
            return false;
        } catch (KeyStoreFailureException ex) {
            // Any other error code is not treated as this case and leaves probe by rethrowing.
            if (ex.getCode() != -7779) {
                throw ex;
            }
            return true;
        }
    }

    public void recheck() {
        updateState(checker.isSecure());
    }

    /**
     * Enables the store only when isValid is true, then hands it to disable(sdk), which acts only
     * when isValid is false.
     */
    public final void enable(CryptoKeyStore sdk) throws KeyStoreFailureException {
        if (sdk.isValid()) {
            sdk.enable();
        }
        disable(sdk);
    }

    public void disable(CryptoKeyStore sdk) {
        // A failure from isValid or disable is ignored, and the store is left as it was.
        try {
            if (!sdk.isValid()) {
                sdk.disable();
            }
        } catch (KeyStoreFailureException ignored) {
        }
    }
}
