package app.detect;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

import logging.LogUtil;

/**
 * Device-binding check. On first start a key pair is made in the device's key store
 * and its alias and public key are saved with the app's data. Later starts must find that key
 * again: app data carried to another device finds the alias without its key.
 */
public final class KeystoreSyncOperation extends StatefulTask {

    public static final String TAG_KEY = "binding";

    public final KeyStoreManager.KeyAliasPair config;

    public KeystoreSyncOperation(EventDispatcher dispatcher, SettingsAccessor settings, Context context,
                                 KeyStoreManager.KeyAliasPair config) {
        super(dispatcher, null, settings, TAG_KEY);
        this.config = config;
    }

    @Override
    public Integer getLevel() {
        return settings.getConfig().getBindingLevel();
    }

    @Override
    public void start(Context context) {
        applyResult(runTimed(() -> new SyncState(isBound(context), true, true)));
    }

    /**
     * A device without the key store cannot be checked and counts as bound.
     */
    public boolean isBound(Context context) {
        PublicKeyStore saved = new PublicKeyStore(context);
        try {
            KeyStore keyStore = KeyStore.getInstance(config.getSecond());
            keyStore.load(null);
            String alias = saved.loadKeyName();
            if (alias == null) {
                alias = config.getFirst() + "." + new InstallIdStore(context).installId;
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", keyStore.getProvider());
                generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .build());
                saved.saveKeyName(alias);
                saved.savePublicKey(generator.generateKeyPair().getPublic());
                LogUtil.log(TAG_KEY, "bound to " + alias);
                return true;
            }
            Certificate certificate = keyStore.getCertificate(alias);
            PublicKey expected = saved.loadPublicKey();
            boolean bound = certificate != null && (expected == null || expected.equals(certificate.getPublicKey()));
            LogUtil.log(TAG_KEY, (bound ? "found " : "lost ") + alias);
            if (!bound) {
                addString(TAG_KEY, alias);
            }
            return bound;
        } catch (GeneralSecurityException | IOException e) {
            queueString("error", String.valueOf(e));
            return true;
        }
    }
}
