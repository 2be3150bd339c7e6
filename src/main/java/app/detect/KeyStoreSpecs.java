/*
 * Opens the store named by the key manager's provider constant, loads it and wraps it with this
 * library's fixed alias.
 */
package app.detect;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Opens the device's key store for the library's own key.
 */
public final class KeyStoreSpecs {

    public static final String KEY_ALIAS = "app.detect.key";

    public static CryptoKeyStore createForDevice() throws KeyStoreFailureException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStoreManager.keyStoreProvider);
            // A KeyStore must be loaded before any read; load(null) uses the store without a
            // password or stream.
            keyStore.load(null);
            return new KeyStoreCheck(new KeyStoreManager.KeyAliasPair(KEY_ALIAS, KeyStoreManager.keyStoreProvider), keyStore);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            // Every failure becomes code -7771, with the original error kept as the cause.
            throw new KeyStoreFailureException(-7771, "no key store on this device", e);
        }
    }
}
