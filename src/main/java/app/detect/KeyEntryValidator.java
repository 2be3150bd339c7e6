/*
 * Supplies the AES-specific steps that the base key manager calls. New entries are 256-bit AES
 * secret keys. They are protected in the store for encryption and decryption with GCM and no
 * padding, valid from a given date. A stored key is tested by initializing a GCM cipher with it.
 * loadKeyInfo asks the store's own provider for the store's description of the key.
 */
package app.detect;

import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

/**
 * An AES key entry, usable for GCM encryption, and the key store's description of it.
 */
public abstract class KeyEntryValidator extends KeyStoreManager {

    public KeyEntryValidator(KeyAliasPair alias, KeyStore keyStore) {
        super(alias, keyStore);
    }

    public final KeyInfo loadKeyInfo() throws KeyStoreFailureException {
        Key key = getKey();
        try {
            // The factory comes from the key store's provider, because that provider is the one
            // that can describe its keys as KeyInfo.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), keyStore.getProvider());
            return (KeyInfo) factory.getKeySpec((SecretKey) key, KeyInfo.class);
        } catch (GeneralSecurityException | ClassCastException e) {
            throw newInvalidError(e);
        }
    }

    @Override
    public void initCipher(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The cipher is thrown away: only success or an exception matters. On Android an
        // invalidated store key fails here with a subclass of InvalidKeyException.
        Cipher.getInstance("AES/GCM/NoPadding").init(Cipher.ENCRYPT_MODE, key);
    }

    @Override
    public KeyStore.Entry createEntry(Date creationDate) {
        try {
            // The key is generated in memory by the default provider and then handed to the store
            // as a SecretKeyEntry together with createProtection's parameters.
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
            generator.init(256);
            return new KeyStore.SecretKeyEntry(generator.generateKey());
        } catch (NoSuchAlgorithmException e) {
            // AES is treated as always present, so its absence becomes an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Key entryToKey(KeyStore.Entry entry) {
        return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
    }

    @Override
    public Class<? extends KeyStore.Entry> getEntryClass() {
        return KeyStore.SecretKeyEntry.class;
    }

    @Override
    public KeyStore.ProtectionParameter createProtection(Date date) {
        // Block mode and padding must match the AES/GCM/NoPadding transformation used by
        // initCipher, or that init would fail for the stored key.
        return new KeyProtection.Builder(KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeyValidityStart(date)
                .build();
    }
}
