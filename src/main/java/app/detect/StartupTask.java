/*
 * Runnable that runs the startup checks held by SecurityModules in a fixed order: file scan, clock
 * and root checks, then the optional extra check's recheck. The keystore object is created in the
 * constructor. If that creation fails it is null, and run stops before the license and extra
 * keystore steps.
 */
package app.detect;

import android.content.Context;

public final class StartupTask implements Runnable {

    public final SecurityModules host;
    public final Context context;
    public final CryptoKeyStore sdk;

    public StartupTask(SecurityModules host, Context context) {
        this.host = host;
        this.context = context;
        sdk = createSdk();
    }

    /**
     * Returns null instead of throwing, so a device where KeyStoreSpecs cannot build a store still
     * gets the checks that need no store.
     */
    public final CryptoKeyStore createSdk() {
        try {
            return KeyStoreSpecs.createForDevice();
        } catch (KeyStoreFailureException ignored) {
            return null;
        }
    }

    @Override
    public void run() {
        host.fileChecker.scan(context);
        host.clockChecker.start(context);
        host.rootChecker.start(context);
        // extraChecker is optional, so each use is guarded.
        if (host.extraChecker != null) {
            host.extraChecker.recheck();
        }
        if (sdk == null) {
            return;
        }
        // Reached only with a non-null sdk. The license check runs before the extra checker's two
        // keystore steps, and disable comes before check.
        host.licenseChecker.check(sdk);
        if (host.extraChecker != null) {
            host.extraChecker.disable(sdk);
            host.extraChecker.check(sdk);
        }
    }
}
