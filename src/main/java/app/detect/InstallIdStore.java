/*
 * Stores a random per-install UUID and an optional byte array in preferences inherited from
 * SecurePrefs, keeping the bytes as a Base64 string.
 */
package app.detect;

import android.content.Context;
import android.util.Base64;

import java.util.UUID;

/**
 * Keeps the installation UUID and a stored byte array in the preferences.
 */
public final class InstallIdStore extends SecurePrefs {

    public static final String INSTALL_ID_KEY = ObfuscatedStrings.decode("8531B09A90E90BF6A4C6");
    public static final String INSTALL_BYTES_KEY = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8A33A28982"));

    public final String installId;
    public final AssetExtractor deviceIdSource;

    public InstallIdStore(Context context) {
        super(context);

        // get or create installation UUID
        if (!contains(INSTALL_ID_KEY)) {
            // The UUID is created only when the key is absent and is written at once, so later
            // constructions read the same value back.
            installId = UUID.randomUUID().toString();
            putString(INSTALL_ID_KEY, installId);
        } else {
            installId = getString(INSTALL_ID_KEY);
        }

        deviceIdSource = new AssetExtractor(context);
    }

    public String getDeviceId() {
        // Returns the AssetExtractor's path, not installId.
        return deviceIdSource.getPath();
    }

    public void saveBytes(byte[] bytes) {
        // NO_WRAP keeps the Base64 text on one line, and loadBytes decodes with the same flag.
        final String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        putString(INSTALL_BYTES_KEY, base64);
    }

    public byte[] loadBytes() {
        if (!contains(INSTALL_BYTES_KEY)) {
            // With nothing saved, a two-byte zero array is returned instead of null.
            return new byte[2];
        } else {
            final String base64 = getString(INSTALL_BYTES_KEY);
            return Base64.decode(base64, Base64.NO_WRAP);
        }
    }
}
