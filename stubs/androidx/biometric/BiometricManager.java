package androidx.biometric;

import android.content.Context;

/**
 * Stand-in for AndroidX's BiometricManager (an AAR Maven can't put on the class path): hands on
 * to the framework's BiometricManager.
 */
public final class BiometricManager {

    public static final int BIOMETRIC_SUCCESS = android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS;
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;

    public interface Authenticators {
        int BIOMETRIC_WEAK = android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_WEAK;
    }

    public final android.hardware.biometrics.BiometricManager framework;

    /**
     * AndroidX offers no public constructor taking the framework manager; here one is exposed and
     * wraps it directly.
     */
    public BiometricManager(android.hardware.biometrics.BiometricManager framework) {
        this.framework = framework;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    public int canAuthenticate(int authenticators) {
        return framework == null ? BIOMETRIC_ERROR_NO_HARDWARE : framework.canAuthenticate(authenticators);
    }
}
