/*
 * Gathers a snapshot of device and build state in the constructor. This covers biometric
 * capability, screen-lock helper, network probe, a global integer setting, Play services
 * availability, whether one named package is installed, build values read through a shell command,
 * the first line of a file, and two values from reflected static methods. Values are stored in
 * final fields, so most getters just return that snapshot. getBiometricStatus, getDeviceState and
 * getNetworkInfo query their helper objects on each call. The readers turn their failures into
 * fixed fallback strings instead of throwing.
 */
package app.detect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.biometric.BiometricManager;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class DeviceInfo {

    public static final String EMPTY_VALUE =
            ObfuscatedStrings.decode("892DB18183");

    /**
     * Null when neither permission check passes; getBiometricStatus relies on this to return null.
     */
    public final BiometricManager biometric;

    /**
     * May be null when fromContext returns nothing; getDeviceState guards for that.
     */
    public final KeyguardChecker deviceState;
    public final NetworkProbe networkInfo;

    public final String securityPatch;
    public final String buildTags;
    public final String buildType;
    public final String buildFingerprint;
    public final String bootloaderState;
    public final String hardwareSerialValue;
    public final String hardwareModel;

    public final boolean developerMode;
    public final boolean playServices;
    public final boolean rootPresent;

    public DeviceInfo(Context context) {
        // The second permission alone is enough, regardless of the SDK level.
        biometric = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                                && context.checkSelfPermission(
                                                ObfuscatedStrings.decode(
                                                        "8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D83D00130BD57EB64CE003ED0CA"))
                                        == PackageManager.PERMISSION_GRANTED)
                                || context.checkSelfPermission(
                                                ObfuscatedStrings.decode(
                                                        "8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D83D00130B957EA6ECE063CCBC0A20B"))
                                        == PackageManager.PERMISSION_GRANTED)
                ? BiometricManager.from(context)
                : null;

        // The helpers are built before the value readers run, though none of the readers below
        // depend on them.
        deviceState = KeyguardChecker.fromContext(context);
        networkInfo = new NetworkProbe(context);

        // True only when the global setting read by getAdbEnabled equals 1; an unset setting reads
        // as 0 and gives false.
        developerMode = isDeveloperModeEnabled(context);
        playServices = isPlayServicesAvailable(context);
        rootPresent = hasPackage(context);

        securityPatch = getSecurityPatch();
        buildTags = getBuildTags();
        buildType = getBuildType();
        buildFingerprint = getBuildFingerprint();
        bootloaderState = readBootloaderState();
        // Each holds "true" or "false" from the reflected call, or EMPTY_VALUE when the call
        // fails.
        hardwareSerialValue =
                invokeBooleanMethod(
                        ObfuscatedStrings.decode("852C90ABBDEE06E695E78CB4F37AD4D9"));
        hardwareModel =
                invokeBooleanMethod(
                        ObfuscatedStrings.decode("852C90ABBDEE06E695E78CB3FE64D2D842"));
    }

    /**
     * Maps canAuthenticate for weak biometrics to one of three fixed strings. Both no-hardware
     * codes share the first one, and any other code gives EMPTY_VALUE. Returns null when there is
     * no manager or a SecurityException is thrown.
     */
    public String getBiometricStatus() {
        if (biometric == null) {
            return null;
        }

        try {
            int status = biometric.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);

            switch (status) {
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    return ObfuscatedStrings.decode("82308B8F83E31FF29FC7");

                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    return ObfuscatedStrings.decode("8230AD8BB4E91AFC81CE87B1");

                case BiometricManager.BIOMETRIC_SUCCESS:
                    return ObfuscatedStrings.decode("8D3CB78787E2");

                default:
                    return EMPTY_VALUE;
            }
        } catch (SecurityException ignore) {
            return null;
        }
    }

    /**
     * Returns EMPTY_VALUE without a helper, otherwise one of two fixed strings chosen by isSecure.
     */
    public String getDeviceState() {
        if (deviceState == null) {
            return EMPTY_VALUE;
        }

        return deviceState.isSecure()
                ? ObfuscatedStrings.decode("8030A08594E3")
                : ObfuscatedStrings.decode("9931AF8192EC0DF7");
    }

    public boolean hasPlayServices() {
        return playServices;
    }

    public boolean isRooted() {
        return rootPresent;
    }

    public String getNetworkInfo() {
        return networkInfo.getStatus();
    }

    public final String getSecurityPatch() {
        // A platform build constant, so no fallback is applied here, unlike the shell-based
        // readers.
        return Build.VERSION.SECURITY_PATCH;
    }

	/**
	 * Passes the whole encoded command text to ShellExec through getPropertyOrDefault, so it gets
	 * the same empty and failure fallbacks.
	 */
	public final String getBuildTags() {
		return getPropertyOrDefault(
				ObfuscatedStrings.decode("8B3AB79E83E818B39FCDCCB7E47FDDD9085266BAEA2A1A87"));
	}

	public final String getBuildFingerprint() {
		return getPropertyOrDefault(
				ObfuscatedStrings.decode("8B3AB79E83E818B39FCDCCB7FE79C59355446FBFED3117"));
	}

	public final String getBuildType() {
		return getPropertyOrDefault(ObfuscatedStrings.decode("8B3AB78B9FE107E18EC7"));
	}

	/**
	 * Looks up a public no-argument method by name on a class named by a fixed string, and calls
	 * it statically with a null receiver. A missing class or method, a non-Boolean result
	 * (ClassCastException), a null result (NullPointerException on unboxing) or any Error all end
	 * in EMPTY_VALUE.
	 */
	public final String invokeBooleanMethod(String fieldName) {
		try {
			Method m = Class
					.forName(ObfuscatedStrings.decode("8D31A79C9EEE0CBD82D1CC86D45AD8D35359"))
					.getMethod(fieldName);

			return String.valueOf(((Boolean) m.invoke(null)).booleanValue());

		} catch (Exception ex) {
			return EMPTY_VALUE;
		} catch (Error er) {
			return EMPTY_VALUE;
		}
	}

    /**
     * Reads only the first line. A missing line, meaning an empty file, gives one fixed string.
     * The two single-character checks run in order, so a line holding both markers takes the first
     * result. A line with neither marker gives a fourth string.
     */
    public final String readBootloaderState() {
        File file = new File(
                ObfuscatedStrings.decode("C32CBA9DDEE11BBC9EC78EBCFF63C992434F65B9F1270A"));

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

            final String line = reader.readLine();

            if (line == null) {
                return ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8230AD8B"));
            }

            if (line.contains(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("DC")))) {
                return ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C3AB18398F41BFA9BC7"));
            }

            if (line.contains(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("DD")))) {
                return ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8931A58183E401FD8A"));
            }

            return ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9931A8809EF006"));
        } catch (IOException e) {
            return ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("892DB18183"));
        }
    }

    /**
     * Non-empty command output is returned as is. Null or empty output gives one fixed string, and
     * any thrown exception gives another, so an empty result stays distinguishable from a failed
     * run.
     */
    public final String getPropertyOrDefault(String property) {
		try {
			String value = ShellExec.runCommandOrThrow(property);

			return (value != null && !value.isEmpty())
					? value
					: ObfuscatedStrings.decode("8230AD8B");
		} catch (Exception ex) {
			return ObfuscatedStrings.decode("892DB18183");
		}
	}

    /**
     * Settings.Global.getInt with a default never throws for a missing key; an unset setting
     * yields 0.
     */
    public final int getAdbEnabled(Context context) {
        return Settings.Global.getInt(
                context.getContentResolver(),
                ObfuscatedStrings.decode("8D3BA1B194E909F181C786"),
                0);
    }

    /**
     * Returns false for a null context or when the package manager reports the name as not found;
     * otherwise true when info comes back.
     */
    public final boolean hasPackage(Context context) {
        if (context == null) return false;

        try {
            return context
                            .getPackageManager()
                            .getPackageInfo(
                                    ObfuscatedStrings.decode("8F30AEC099F209E488CBCCBDE67FD5"),
                                    PackageManager.GET_META_DATA)
                    != null;
        } catch (PackageManager.NameNotFoundException ignore) {
            return false;
        }
    }

    public final boolean isDeveloperModeEnabled(Context context) {
        return getAdbEnabled(context) == 1;
    }

    public String getDeveloperModeString() {
        return String.valueOf(developerMode);
    }

    public final boolean isPlayServicesAvailable(Context context) {
        // 0 is the success code of isGooglePlayServicesAvailable; any other status counts as
        // unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public String getSecurityPatchValue() {
        return securityPatch;
    }

    public String getBuildTypeValue() {
        return buildType;
    }

    public String getBuildFingerprintValue() {
        return buildFingerprint;
    }

    public String getHardwareModel() {
        return hardwareModel;
    }

    public String getHardwareSerial() {
        return hardwareSerialValue;
    }

    public String getBuildTagsValue() {
        return buildTags;
    }

    public String getBootloaderState() {
        return bootloaderState;
    }
}
