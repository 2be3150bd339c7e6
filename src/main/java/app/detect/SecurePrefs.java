package app.detect;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import text.CharsetDefaults;

/**
 * Preferences whose entries are written under a Base64 digest of the key name. Reads also accept
 * the plain name.
 */
public class SecurePrefs extends RandomizedPreferences {

    public static final String ENC_PREFIX = StringCipher.decode("AD17818698D031DF9EE8A787D577F385566641B1F5142BBC2BEC68BE2347E9DF952CBBBBB4C800A28ED0DAE8");
    public static final String SEP = StringCipher.xorDecode(StringCipher.hexToBytes("B83EAF9D94E437C0BD"));

    public static final String[] KEY_LIST = {
            StringCipher.xorDecode(StringCipher.hexToBytes("8F30AEDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF30AEDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F10AEDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF10AEDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F308EDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF308EDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F108EDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDF")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F30AEDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF30AEDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F10AEDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF10AEDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F308EDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF308EDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F108EDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDC")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F30AEDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF30AEDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F10AEDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF10AEDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F308EDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF308EDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F108EDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDD")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F30AEDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF30AEDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F10AEDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF10AEDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F308EDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF308EDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("8F108EDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDA")),
            StringCipher.xorDecode(StringCipher.hexToBytes("AF108EDA"))
    };

    public SecurePrefs(Context context) {
        super(context, ENC_PREFIX, KEY_LIST);
        // Each construction deletes the legacy file and removes one hashed entry. Neither step
        // depends on prior state.
        removeLegacyFile(context);
        remove(hashKey(StringCipher.decode("A43EB08694E337FE84C590B4E573D5")));
    }

    /**
     * Falls back to the raw key if the digest cannot be computed. The same fallback applies to
     * writes and reads, so they stay consistent.
     */
    public static String hashKey(String key) {
        String encoded = key;
        try {
            byte[] hash = MessageDigest.getInstance(StringCipher.decode("BF1782C3C3B25E")).digest(key.getBytes(CharsetDefaults.DEFAULT));
            encoded = Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception ignored) {
        }
        return encoded;
    }

    @Override
    public void putString(String key, String value) {
        // Writes always go to the hashed name. Only reads consult the plain name as well.
        super.putString(hashKey(key), value);
    }

    @Override
    public boolean contains(String key) {
        // Defined through getString, so the plain-name fallback applies and an entry holding null
        // counts as absent.
        return getString(key) != null;
    }

    @Override
    public String getString(String key) {
        // The hashed entry takes precedence. The plain-name lookup serves entries stored under the
        // unhashed key.
        String hashed = hashKey(key);
        if (prefs.contains(hashed)) {
            return super.getString(hashed);
        }
        return super.getString(key);
    }

    public final void removeLegacyFile(Context context) {
        try {
            // The path is built from the parent of the files directory, DIR_PATH and two decoded
            // parts.
            File oldFile = new File(context.getFilesDir().getParent()
                    + DIR_PATH + StringCipher.decode("B83EAF9D94E437C0BD") + StringCipher.decode("C227AE82"));
            if (oldFile.exists()) {
                // Files.delete exists from API 26 and throws on failure. Older versions use
                // File.delete, which returns false instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Files.delete(oldFile.toPath());
                } else {
                    if (!oldFile.delete()) {
                        new KeyStoreFailureException(
                                -7774,
                                StringCipher.decode("AF30B68295E94FE7CDC687B9F462D49D494D67F6F3360A997BD64CE53709B9EF8533A6")
                        );
                    }
                }
            }
        } catch (Exception e) {
            new KeyStoreFailureException(
                    -7774,
                    StringCipher.decode("A927A08B81F301FC838286A0E37FDFDA064E6FB2A3341D9A78C15BEE3A0FFCFACC2DA6839EF109FFC3"),
                    e
            );
        }
    }
}
