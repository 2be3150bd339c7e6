/*
 * Copies a bundled asset into the app's files directory and keeps the copy only if its digest
 * matches an expected value. The constructor runs extract once and stores either the absolute path
 * or null. extract deletes any earlier copy, then streams the asset through copyAndDigest, which
 * writes and hashes in one pass. Finally it compares the Base64 form of the digest with the
 * expected string.
 */
package app.detect;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AssetExtractor {

    /**
     * Null when an old copy could not be deleted, the asset could not be opened, the digest did
     * not match, or any exception occurred.
     */
    public final String path;

    public static final String ASSET_NAME = ObfuscatedStrings.decode("983EAF9D94E4");
    public static final String ALGO_FILE = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("983CA1"));
    public static final String EXPECTED_HASH = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("942CA79E86FE02FDD9C581A0C72280D05218468CAC15578D5FEC66B3600BECFAD928ABD689F03FF0A2E989E8"));

    public AssetExtractor(Context context) {
        String result = null;
        try {
            result = extract(context);
        } catch (Exception ignored) {
        }
        // Assigned once, after the try, so the final field is set even when extract throws.
        path = result;
    }

    public String getPath() {
        return path;
    }

    public final String extract(Context context) {
        File out = new File(context.getFilesDir(), ObfuscatedStrings.decode("983CA1"));
        // A leftover file that cannot be removed ends extraction with null rather than being
        // written over.
        if (out.exists() && !out.delete()) {
            return null;
        }

        try (InputStream in = context.getAssets().open(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("983EAF9D94E4")));
             FileOutputStream fos = new FileOutputStream(out)) {

            // NO_WRAP keeps the Base64 text on one line, so a plain equals comparison works.
            String checksum = Base64.encodeToString(copyAndDigest(in, fos), Base64.NO_WRAP);
            if (!ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("942CA79E86FE02FDD9C581A0C72280D05218468CAC15578D5FEC66B3600BECFAD928ABD689F03FF0A2E989E8")).equals(checksum)) {
                // On a mismatch the written file stays on disk, but its path is not returned.
                return null;
            }
            fos.flush();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each chunk is written to out and fed to the digest, so the hash covers exactly the bytes
     * written. The caller owns and closes both streams.
     */
    public final byte[] copyAndDigest(InputStream in, OutputStream out) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(ObfuscatedStrings.decode("BF1782C3C3B25E"));
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
            digest.update(buf, 0, len);
        }
        return digest.digest();
    }
}
