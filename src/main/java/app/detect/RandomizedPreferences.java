/*
 * Opens a preferences file named from NativeCipher.deriveKeyBytes, encoded as URL-safe Base64
 * without padding or line breaks. If the derivation gives null, the secret itself is the name.
 * Each decoy key that is missing then gets a random value. After that the class does plain reads
 * and writes on the file.
 */
package app.detect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Preferences kept in a file whose name is derived from a secret, with random values under decoy
 * keys beside the real entries.
 */
public class RandomizedPreferences {

    public static final String DIR_PATH = "/shared_prefs/";

    public final SharedPreferences prefs;

    public RandomizedPreferences(Context context, String secret, String[] decoys) {
        byte[] derived = NativeCipher.deriveKeyBytes(secret, context.getPackageName(), null, null, null);
        // URL-safe encoding avoids "/", which cannot appear in a file name.
        String name = derived == null
                ? secret
                : Base64.encodeToString(derived, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        SecureRandom random = new SecureRandom();
        SharedPreferences.Editor editor = prefs.edit();
        for (String decoy : decoys) {
            // Decoys that already exist keep their values, so the file looks the same across
            // instances. 16 random bytes encode to 24 characters.
            if (!prefs.contains(decoy)) {
                byte[] value = new byte[16];
                random.nextBytes(value);
                editor.putString(decoy, Base64.encodeToString(value, Base64.NO_WRAP));
            }
        }
        // One editor is applied for all decoys, even when none was added.
        editor.apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Null when the key is absent.
        return prefs.getString(key, null);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
