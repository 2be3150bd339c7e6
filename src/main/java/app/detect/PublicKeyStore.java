/*
 * Persists a key alias and a public key in SecurePrefs and reads them back. The alias is stored as
 * text under KEY_PUBLIC. The key is stored as its encoded bytes in NO_WRAP Base64 under a second
 * name and rebuilt with a KeyFactory from an X509EncodedKeySpec. Both loaders return null when
 * their entry is absent.
 */
package app.detect;

import android.content.Context;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class PublicKeyStore {

    public final SecurePrefs store;

    public static final String KEY_PUBLIC = ObfuscatedStrings.decode("8E36AD8A98E90FCC8CCC86A7FE7FD5E24F45");
    public static final String KEY_PUBLIC_B64 = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E36AD8A98E90FCC9DD780B9F875EED64358"));

    public PublicKeyStore(Context context) {
        store = new SecurePrefs(context);
    }

    public void saveKeyName(String alias) {
        store.putString(KEY_PUBLIC, alias);
    }

    public void savePublicKey(PublicKey key) {
        // loadPublicKey reads these bytes back as an X.509 spec, so the encoded form and that spec
        // must match.
        String value = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        store.putString(ObfuscatedStrings.decode("8E36AD8A98E90FCC9DD780B9F875EED64358"), value);
    }

    public boolean hasKeyName() {
        return store.contains(KEY_PUBLIC);
    }

    public String loadKeyName() {
        // contains is implemented through SecurePrefs.getString, so this path looks the value up
        // twice.
        if (!store.contains(KEY_PUBLIC)) {
            return null;
        }
        return store.getString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E36AD8A98E90FCC8CCC86A7FE7FD5E24F45")));
    }

    public PublicKey loadPublicKey() {
        if (!store.contains(ObfuscatedStrings.decode("8E36AD8A98E90FCC9DD780B9F875EED64358"))) {
            return null;
        }
        String b64 = store.getString(KEY_PUBLIC_B64);
        // Invalid Base64 makes decode throw IllegalArgumentException outside the try below, so it
        // reaches the caller instead of yielding null.
        byte[] bin = Base64.decode(b64, Base64.NO_WRAP);
        try {
            KeyFactory factory = KeyFactory.getInstance(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("BE0C82")));
            return factory.generatePublic(new X509EncodedKeySpec(bin));
        } catch (Exception e) {
            return null;
        }
    }
}
