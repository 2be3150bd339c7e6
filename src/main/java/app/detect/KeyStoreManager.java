package app.detect;

import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

/**
 * Base class for key operations on a KeyStore of the expected provider.
 */
public abstract class KeyStoreManager implements CryptoKeyStore {

    public static final String keyStoreProvider = ObfuscatedStrings.decode("AD31A79C9EEE0CD888DBB1A1FE64D4");

    public final KeyAliasPair alias;

    public final KeyStore keyStore;

    /**
     * Initializes the KeyStore wrapper with provider validation.
     */
    public KeyStoreManager(KeyAliasPair alias, KeyStore keyStore) {
        this.alias = alias;

        // The check runs before keyStore is assigned, so every constructed instance holds a store
        // of the expected provider.
        if (!isValidProvider(keyStore)) {
            throw new IllegalArgumentException(ObfuscatedStrings.decode("BC3EB09D94E348E683D197A5E179C3C9434523BDE63D1C8B71D64C"));
        }
        this.keyStore = keyStore;
    }

    /**
     * Removes the key entry from the KeyStore.
     */
    @Override
    public void enable() throws KeyStoreFailureException {
        // Store errors become code -7772. The other codes are -7778 for a missing entry, -7773 for
        // a missing algorithm or padding and -7779 for an invalidated key.
        try {
            removeEntry();
        } catch (KeyStoreException exception) {
            throw newWrappedError(ObfuscatedStrings.decode("A92DB18183A707F08ED790A7F47291CA4E486FB3A3360A9271D240E5334CFDE8983EE38883E805B386C79BA6E579C3D8"), exception);
        }
    }

    /**
     * Retrieves the crypto key from KeyStore with validation and cipher initialization.
     */
    @Override
    public Key getKey() throws KeyStoreFailureException {
        // check whether the entry is present in the KeyStore
        if (!keyExists()) {
            // A missing alias or an entry of the wrong type gives code -7778 with no cause.
            throw newKeyException(null);
        }

        // Retrieve the key from the KeyStore
        KeyStore.Entry entry = readEntry();
        Key key = entryToKey(entry);


        // The key is only returned after initCipher succeeds or reports that user authentication
        // is still pending.
        initKey(key);

        return key;
    }

    /**
     * Creates and stores a new entry dated now.
     */
    @Override
    public void disable() throws KeyStoreFailureException {
        // The same date goes to the entry and to its protection, so both carry one creation time.
        final Date created = new Date();

        final KeyStore.Entry entry = createEntry(created);
        final KeyStore.ProtectionParameter entryProtection = createProtection(created);

        storeEntry(entry, entryProtection);
    }

    /**
     * Checks if a key entry of the expected type exists.
     */
    @Override
    public boolean isValid() throws KeyStoreFailureException {
        return keyExists();
    }

    /**
     * Initializes cipher with the given key.
     */
    public abstract void initCipher(Key key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

    /**
     * Creates the KeyStore entry to be stored.
     */
    public abstract KeyStore.Entry createEntry(Date creationDate);

    /**
     * Extracts Key from the KeyStore entry.
     */
    public abstract Key entryToKey(KeyStore.Entry entry);

    /**
     * Verifies that an entry exists and contains expected type for the key algorithm.
     */
    public boolean entryExists() throws KeyStoreException {
        // Both tests must pass: the alias is present and its entry is an instance of
        // getEntryClass.
        boolean hasAlias = keyStore.containsAlias(alias.getFirst());

        final Class<? extends KeyStore.Entry> entryClass = getEntryClass();
        boolean hasCorrectType = keyStore.entryInstanceOf(alias.getFirst(), entryClass);

        return hasAlias && hasCorrectType;
    }

    /**
     * Gets the expected KeyStore entry class for this key manager type.
     */
    public abstract Class<? extends KeyStore.Entry> getEntryClass();

    /**
     * Creates KeyStore protection parameter for the entry.
     */
    public abstract KeyStore.ProtectionParameter createProtection(Date date);

    /**
     * Initializes the cipher with the key and wraps the exceptions.
     */
    public final void initKey(Key key) throws KeyStoreFailureException {
        try {
            initCipher(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
            throw newInvalidError(exception);
        } catch (InvalidKeyException exception) {
            // a key that still waits for user authentication is accepted
            if (exception instanceof UserNotAuthenticatedException) {
                return;
            }
            if (exception instanceof KeyPermanentlyInvalidatedException) {
                // An invalidated key gives code -7779 with neither detail nor cause.
                throw newInvalidatedException();
            }
            throw newWrappedError(ObfuscatedStrings.decode("A92DB18183A707F08ED790A7F47291CA4E486FB3A3320E9377C048FF3D02FEA9883EB78FD1E107E1808289B0E865C5D25444"), exception);
        }
    }

    /**
     * Reads entry from KeyStore and wraps exceptions when retrieval does not succeed
     */
    public KeyStore.Entry readEntry() throws KeyStoreFailureException {
        // get entry from KeyStore
        try {
            // A KeyStoreFailureException from fetchEntry is not caught here and passes through
            // unwrapped.
            return fetchEntry();
        }
        catch (NoSuchAlgorithmException | KeyStoreException | UnrecoverableEntryException exception) {
            throw newWrappedError(ObfuscatedStrings.decode("A92DB18183A707F08ED790A7F47291CA4E486FB3A3360A8B6CCD4CFD3D02FEA9883EB78FD1E11AFC808289B0E865C5D25444"), exception);
        }
    }

    public KeyStore.Entry fetchEntry() throws KeyStoreFailureException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        // The entry is read without a protection parameter. A null result gives code -7778.
        KeyStore.Entry entry = keyStore.getEntry(alias.getFirst(), null);

        if (entry == null) {
            throw newKeyException(null);
        }
        return entry;
    }

    /**
     * Checks key existence by converting exceptions to KeyStoreFailureException.
     */
    public final boolean keyExists() throws KeyStoreFailureException {
        try {
            return entryExists();
        }
        catch (KeyStoreException exception) {
            throw newWrappedError(ObfuscatedStrings.decode("A92DB18183A707F08ED790A7F47291CA4E486FB3A3360A8B6CCD4CFD3D02FEA9883EB78FD1E11AFC808289B0E865C5D25444"), exception);
        }
    }

    /**
     * Removes key from the KeyStore.
     */
    public final void removeEntry() throws KeyStoreException {
        keyStore.deleteEntry(alias.getFirst());
    }

    /**
     * Stores entry to the KeyStore with error wrapping.
     */
    public final void storeEntry(KeyStore.Entry entry, KeyStore.ProtectionParameter entryProtection) throws KeyStoreFailureException {
        try {
            keyStore.setEntry(alias.getFirst(), entry, entryProtection);
        } catch (KeyStoreException exception) {
            throw newWrappedError(ObfuscatedStrings.decode("A92DB18183A707F08ED790A7F47291CA4E486FB3A3371B906CCD47EC7408F8FD8D7FB781D1EC0DEA9ED68DA7F4"), exception);
        }
    }

    public final boolean isValidProvider(KeyStore keyStore) {
        // The provider name must match exactly, including case.
        return keyStoreProvider.equals(keyStore.getProvider().getName());
    }

    /**
     * Creates exception for invalidated keys.
     */
    public KeyStoreFailureException newInvalidatedException() {
        return new KeyStoreFailureException(-7779, null);
    }

    /**
     * Creates detailed error for missing algorithms or paddings.
     */
    public KeyStoreFailureException newInvalidError(Exception e) {
        final String detail = ObfuscatedStrings.decode("A92DB18183A707F08ED790A7F47291CA4E486FB3A3360A8B6CCD4CFD3D02FEA9873ABACE98E90EFCCDC490BAFC36DAD85F5277B9F121");
        return new KeyStoreFailureException(-7773, detail, e);
    }

    public KeyStoreFailureException newKeyException(Exception e) {
        final String detail = ObfuscatedStrings.decode("A92DB18183A707F08ED790A7F47291CA4E486FB3A3360A8B6CCD4CFD3D02FEA9883EB78FD1E11AFC808289B0E865C5D25444");
        return new KeyStoreFailureException(-7778, detail, e);
    }

    public final KeyStoreFailureException newWrappedError(String detail, Exception e) {
        return new KeyStoreFailureException(-7772, detail, e);
    }

    /**
     * Alias of a key entry together with a second value.
     */
    public static class KeyAliasPair {
        public final String first;
        public final String second;

        public KeyAliasPair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getSecond() {
            return second;
        }

        public String getFirst() {
            return first;
        }
    }
}
