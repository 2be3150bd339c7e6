/*
 * Declares a key store that can be switched on and off, checked for validity and asked for its
 * Key; every operation may fail with KeyStoreFailureException.
 */
package app.detect;

import java.security.Key;

public interface CryptoKeyStore {
   boolean isEnabled() throws KeyStoreFailureException;

   void enable() throws KeyStoreFailureException;

   void disable() throws KeyStoreFailureException;

   Key getKey() throws KeyStoreFailureException;

   boolean isValid() throws KeyStoreFailureException;
}
