/*
 * Judges a keystore entry by where its key is held. isEnabled loads KeyInfo through
 * KeyEntryValidator and accepts only the secure security levels, while isValid only asks whether
 * the key exists.
 */
package app.detect;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

public class KeyStoreCheck extends KeyEntryValidator {

    public KeyStoreCheck(KeyStoreManager.KeyAliasPair config, KeyStore keyStore) {
        super(config, keyStore);
    }

    @Override
    public boolean isEnabled() throws KeyStoreFailureException {
        // A KeyStoreFailureException from loading propagates to the caller instead of becoming a
        // false result.
        KeyInfo info = super.loadKeyInfo();

        // The unknown-secure, trusted-environment and StrongBox levels give true; software and any
        // other level fall to default and give false.
        switch (info.getSecurityLevel()) {
            case KeyProperties.SECURITY_LEVEL_UNKNOWN_SECURE: // fallthrough
            case KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT: // fallthrough
            case KeyProperties.SECURITY_LEVEL_STRONGBOX:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isValid() throws KeyStoreFailureException {
        return keyExists();
    }
}
