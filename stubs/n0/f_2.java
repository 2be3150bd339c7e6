package n0;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the device-fingerprint library's entry point: the fingerprint is the model and a
 * SHA-256 of the build's properties; the id is the Android id.
 */
public final class f_2 {

    public static e_2 a(Context context) {
        return new e_2() {
            @Override
            public void c(e_2.b_2 version, java.util.function.Consumer<n0.b_2> callback) {
                String build = Build.BRAND + "/" + Build.MODEL + "/" + Build.FINGERPRINT + "/" + Build.HARDWARE;
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(build.getBytes(StandardCharsets.UTF_8));
                    callback.accept(new n0.b_2(Build.MODEL, Base64.encodeToString(digest, Base64.NO_WRAP)));
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void g(e_2.b_2 version, java.util.function.Consumer<String> callback) {
                callback.accept(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        };
    }
}
