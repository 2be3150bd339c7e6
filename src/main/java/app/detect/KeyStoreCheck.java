package app.detect;

import android.security.keystore.KeyInfo;

import java.security.KeyStore;

/**
 * Checks a key-store entry: enabled depends on the key's security level, and valid on whether the
 * entry exists.
 */
public class KeyStoreCheck extends KeyEntryValidator {

    public KeyStoreCheck(KeyStoreManager.KeyAliasPair config, KeyStore keyStore) {
        super(config, keyStore);
    }

    @Override
    public boolean isEnabled() throws KeyStoreFailureException {
        KeyInfo info = super.loadKeyInfo();

        // Security levels -1, 1 and 2 count as enabled. Any other value returns false.
        switch (info.getSecurityLevel()) {
            case -1: // fallthrough
            case 1:  // fallthrough
            case 2:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isValid() throws KeyStoreFailureException {
        // Valid only means that the key entry exists.
        return keyExists();
    }
}
