/*
 * Extends RandomizedPreferences with hashed key names. putString stores each value under the
 * Base64 digest of its key. getString tries the digest form first and falls back to the raw key,
 * so entries written under plain names stay readable. contains is true whenever getString returns
 * non-null, so either form counts. Construction passes a fixed prefix and key list to the
 * superclass, then deletes a leftover file and removes one hashed entry.
 */
package app.detect;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import text.CharsetDefaults;

public class SecurePrefs extends RandomizedPreferences {

    /**
     * Passed to the superclass constructor together with KEY_LIST.
     */
    public static final String ENC_PREFIX = ObfuscatedStrings.decode("AD17818698D031DF9EE8A787D577F385566641B1F5142BBC2BEC68BE2347E9DF952CBBBBB4C800A28ED0DAE8");
    public static final String SEP = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("B83EAF9D94E437C0BD"));

    /**
     * Handed to RandomizedPreferences as its key list; each entry is decoded once when the class
     * loads.
     */
    public static final String[] KEY_LIST = {
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F30AEDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF30AEDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F10AEDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF10AEDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F308EDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF308EDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F108EDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDF")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F30AEDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF30AEDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F10AEDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF10AEDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F308EDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF308EDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F108EDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDC")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F30AEDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF30AEDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F10AEDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF10AEDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F308EDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF308EDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F108EDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDD")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F30AEDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF30AEDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F10AEDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF10AEDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F308EDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF308EDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F108EDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDA")),
            ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("AF108EDA"))
    };

    public SecurePrefs(Context context) {
        super(context, ENC_PREFIX, KEY_LIST);
        // Both cleanup steps run on every construction, so creating a SecurePrefs repeatedly
        // repeats them.
        removeLegacyFile(context);
        // The name is hashed first because putString stores entries under hashed names; removing
        // the raw name would miss such an entry.
        remove(hashKey(ObfuscatedStrings.decode("A43EB08694E337FE84C590B4E573D5")));
    }

    /**
     * Equal keys always map to the same string, which is what lets getString find what putString
     * stored. If the digest algorithm is unavailable, the key is returned unchanged. NO_WRAP keeps
     * the result free of line breaks.
     */
    public static String hashKey(String key) {
        String encoded = key;
        try {
            // A null key throws NullPointerException here; the catch turns that into a returned
            // null.
            byte[] hash = MessageDigest.getInstance(ObfuscatedStrings.decode("BF1782C3C3B25E")).digest(key.getBytes(CharsetDefaults.DEFAULT));
            encoded = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception ignored) {
        }
        return encoded;
    }

    @Override
    public void putString(String key, String value) {
        // Writes only the hashed name. A value already stored under the plain name is left in
        // place and is shadowed on read.
        super.putString(hashKey(key), value);
    }

    @Override
    public boolean contains(String key) {
        // A stored null and a missing entry are treated alike.
        return getString(key) != null;
    }

    @Override
    public String getString(String key) {
        String hashed = hashKey(key);
        // The hashed name takes priority. After putString("a", "x"), the hashed entry exists and
        // "x" is returned. A value stored only under "a" is read through the fallback below.
        if (prefs.contains(hashed)) {
            return super.getString(hashed);
        }
        return super.getString(key);
    }

    /**
     * Builds a path from the parent of the files directory plus DIR_PATH and two decoded parts,
     * and deletes that file if present. From API 26 (O) it uses Files.delete, before that
     * File.delete. No exception leaves this method, so construction continues whether or not
     * deletion succeeds.
     */
    public final void removeLegacyFile(Context context) {
        try {
            File oldFile = new File(context.getFilesDir().getParent()
                    + DIR_PATH + ObfuscatedStrings.decode("B83EAF9D94E437C0BD") + ObfuscatedStrings.decode("C227AE82"));
            if (oldFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(oldFile.toPath());
                } else {
                    if (!oldFile.delete()) {
                        new KeyStoreFailureException(
                                -7774,
                                ObfuscatedStrings.decode("AF30B68295E94FE7CDC687B9F462D49D494D67F6F3360A997BD64CE53709B9EF8533A6")
                        );
                    }
                }
            }
        } catch (Exception e) {
            new KeyStoreFailureException(
                    -7774,
                    ObfuscatedStrings.decode("A927A08B81F301FC838286A0E37FDFDA064E6FB2A3341D9A78C15BEE3A0FFCFACC2DA6839EF109FFC3"),
                    e
            );
        }
    }
}
