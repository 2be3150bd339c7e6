/*
 * Looks for emulator-like device traits and reports each hit through the inherited addString and
 * addJson calls. scanAsync, reached from start, runs one Work through runTimed. That Work compares
 * Build fields and known directories against ApiConstants lists, checks four telephony values,
 * runs the probe rules as shell commands and matches DeviceRules. It then folds the three outcomes
 * into a SyncState that is handed to applyResult. Each individual check returns true on a hit and
 * records the matched value before returning.
 */
package app.detect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;

/**
 * Checks the build properties, telephony values, probe rules and directories of the device.
 */
public class DeviceThreatScanner extends BaseToggleCheck {

    /**
     * Passes all three collaborators straight to BaseToggleCheck; no fields are declared in this
     * class.
     */
    public DeviceThreatScanner(EventDispatcher dispatcher, BitFlags bitFlags, SettingsAccessor settings) {
        super(dispatcher, bitFlags, settings);
    }

    /**
     * Checks the known directories
     * @return boolean
     */
    public final boolean checkSuspiciousFiles() {
        // Only the first existing directory is reported. A path that exists but is a regular file
        // does not count, and a SecurityException on one path skips only that path.
        boolean isEmulator = false;
        for (String file : ApiConstants.emulatorDirectories) {
            File f = new File(file);
            try {
                if (f.exists() && f.isDirectory()) {
                    isEmulator = true;
                    addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE346C3D2425460A2"), ObfuscatedStrings.decode("AE33B68BA2F309F086D1"));
                    break;
                }
            } catch (SecurityException e) {
                // a directory that cannot be checked is skipped
            }
        }
        return isEmulator;
    }

    @Override
    public void start(Context context) {
        // Starting does nothing but scan, so each start call runs a full scan.
        scanAsync(context);
    }

    public void scanAsync(final Context context) {
        // The SyncState built by the work is handed to applyResult.
        super.applyResult(runTimed(new Work() {
            @Override
            public SyncState run() {
                //check build properties against the known values
                boolean unsafe = checkProduct(DeviceThreatScanner.this);
                // The non-short-circuit |= makes every check run even after an earlier hit, so
                // each check records its own match.
                unsafe |= checkManufacturer();
                unsafe |= checkBrand();
                unsafe |= checkDevice();
                unsafe |= checkModel();
                unsafe |= checkHardware();
                unsafe |= checkFingerprint();
                unsafe |= checkSuspiciousFiles();

                //check the telephony values
                boolean safe = checkTelephony(context);

                //check the probe rules
                boolean suspicious = checkPackages();

                //match device based on static rules
                List<DeviceRules.DeviceRule> rules = new DeviceRules().findMatches();
                // When one or more rules match, the first rule's label and JSON form are recorded.
                // The hit is then counted as either suspicious or unsafe, never both, depending on
                // ValueMatcher.matches called with two constant inputs.
                if (!rules.isEmpty()) {
                    //only the first match is reported
                    addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE354C3DC4845"), rules.get(0).label);
                    addJson(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8A3EA88BB5E21EFA8EC7B2A7FE70D8D143")), rules.get(0).toJson());

                    if ((ValueMatcher.matches("8A2AAF82", ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8E3EB08792"))))) {
                        suspicious = true;
                    } else {
                        unsafe = true;
                    }
                }

                // Each flag is inverted, so a SyncState argument is true only when its group found
                // nothing; for example, a model hit alone gives (false, true, true).
                return new SyncState(!unsafe, !safe, !suspicious);
            }
        }));
    }

    /**
     * Static route to checkProductProp on the given instance; a null argument throws
     * NullPointerException.
     */
    public static boolean checkProduct(DeviceThreatScanner deviceThreatScanner) {
        return deviceThreatScanner.checkProductProp();
    }

    /**
     * Build.PRODUCT is tested with contains, so a list entry matching anywhere inside it counts:
     * an entry "ab" matches a product "xaby". The loop stops at the first hit, so at most one
     * entry is recorded.
     */
    public final boolean checkProductProp() {
        boolean isEmulator = false;
        for (String advancedProduct : ApiConstants.products) {
            if (Build.PRODUCT.contains(advancedProduct)) {
                isEmulator = true;
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE346C3D2425460A2"), advancedProduct);
                break;
            }
        }
        return isEmulator;
    }

    /**
     * Same first-substring-match pattern as checkProductProp, applied to Build.HARDWARE.
     */
    public final boolean checkHardware() {
        boolean isEmulator = false;
        for (String advancedProduct : ApiConstants.hardware) {
            if (Build.HARDWARE.contains(advancedProduct)) {
                isEmulator = true;
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE35ED0CF425662A4E6"), advancedProduct);
                break;
            }
        }
        return isEmulator;
    }

    /**
     * Same first-substring-match pattern, applied to Build.BRAND.
     */
    public final boolean checkBrand() {
        boolean isEmulator = false;
        for (String advancedProduct : ApiConstants.brands) {
            if (Build.BRAND.contains(advancedProduct)) {
                isEmulator = true;
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE354C3DC4845"), advancedProduct);
                break;
            }
        }
        return isEmulator;
    }

    /**
     * Same first-substring-match pattern, applied to Build.DEVICE.
     */
    public final boolean checkDevice() {
        boolean isEmulator = false;
        for (String advancedProduct : ApiConstants.devices) {
            if (Build.DEVICE.contains(advancedProduct)) {
                isEmulator = true;
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE352D4CB4F4266"), advancedProduct);
                break;
            }
        }
        return isEmulator;
    }

    /**
     * Same first-substring-match pattern, applied to Build.MODEL.
     */
    public final boolean checkModel() {
        boolean isEmulator = false;
        for (String advancedProd : ApiConstants.models) {
            if (Build.MODEL.contains(advancedProd)) {
                isEmulator = true;
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE35BDED9434D"), advancedProd);
                break;
            }
        }
        return isEmulator;
    }

    /**
     * Same first-substring-match pattern, applied to Build.FINGERPRINT.
     */
    public final boolean checkFingerprint() {
        boolean result = false;
        for (String advancedProd : ApiConstants.fingerprints) {
            if (Build.FINGERPRINT.contains(advancedProd)) {
                result = true;
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE350D8D3414471A6F12D018B"), advancedProd);
                break;
            }
        }
        return result;
    }

    /**
     * Same first-substring-match pattern, applied to Build.MANUFACTURER.
     */
    public final boolean checkManufacturer() {
        boolean isEmulator = false;
        for (String advancedProd : ApiConstants.manufacturers) {
            if (Build.MANUFACTURER.contains(advancedProd)) {
                isEmulator = true;
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE35BD0D3534762B5F7311D9A6C"), advancedProd);
                break;
            }
        }
        return isEmulator;
    }



    /**
     * Checks the probe rules against the looked-up values
     * @return boolean on result
     */
    public final boolean checkPackages() {
        boolean result = false;

        // Every rule is run, and |= keeps the result true once any rule hits. A null command
        // output skips the rule. Otherwise, a rule with no values list counts any non-empty
        // output, and a rule with values needs an exact match.
        for (TaggedArray item : ApiConstants.probeRules) {
            // The command is a constant prefix followed directly by the rule's tag, with no
            // separator added here.
            String output = ShellExec.runCommand(ObfuscatedStrings.decode("8B3AB79E83E818B3") + item.tag);
            if (output != null) {
                result |= (item.values==null)
                        ? reportPackageHit(item, output)
                        : checkPackageHashes(item, output);
            }
        }
        return result;
    }

    public final boolean reportPackageHit(TaggedArray item, String output) {
        // Empty output means the probe found nothing, so nothing is recorded.
        if (!output.isEmpty()) {
            addString(ObfuscatedStrings.decode("8F37A68D9AD71AFC9DC790A1E841D9D445494AA5CC2A038651CA6CE62100F8FD832D"), item.tag);
            return true;
        }
        return false;
    }

    public final boolean checkPackageHashes(TaggedArray item, String output) {
        boolean result = false;
        // There is no break here, so every listed value equal to the output is recorded, and equal
        // duplicates in the list record the same pair again.
        for (String item2 : item.values) {
            if (output.equals(item2)) {
                // The recorded value joins the rule tag and the output around a constant
                // separator.
                addString(ObfuscatedStrings.decode("8F37A68D9AC205E681C396BAE346C3D2564471A2FA120E936BC15A"), item.tag + ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("CC65E3")) + output);
                result = true;
            }
        }
        return result;
    }

    public final TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager = null;

        // A manager is returned only below Android 10 (Q) and only when the permission is granted;
        // otherwise callers get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                context.checkSelfPermission(ObfuscatedStrings.decode("8D31A79C9EEE0CBD9DC790B8F865C2D4494F2D84C6052BA04EEC66C51133CADDAD0B86")) == PackageManager.PERMISSION_GRANTED) {
            telephonyManager = (TelephonyManager) context.getSystemService(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9C37AC8094")));
        }
        return telephonyManager;
    }

    public final boolean checkTelephony(Context context) {
        boolean result = false;

        TelephonyManager telephonyManager = getTelephonyManager(context);

        //skip if telephony manager is not available
        if (telephonyManager == null) {
            // A missing manager counts as no match rather than as a failure.
            return false;
        }

        // The else-if chain stops at the first matching value, so at most one telephony value is
        // recorded per scan.
        if (checkLine1Number(telephonyManager)) {

            //phone number found
            result = true;
        } else if (checkSubscriberId(telephonyManager)) {

            //subscriberID found
            result = true;
        } else if (checkSimSerial(telephonyManager)) {

            //SimSerial found
            result = true;
        } else if (checkVoicemail(telephonyManager)) {

            //VoiceMail found
            result = true;
        }

        return result;
    }

    public final boolean containsValue(String mail, String other) {
        boolean mailFound = false;
        // A null value, which TelephonyManager getters can return, is treated as no match before
        // contains is called.
        if (mail == null) {
            return false;
        }
        if (mail.contains(other)) {
            mailFound = true;
        }
        return mailFound;
    }

    public final boolean checkLine1Number(TelephonyManager telephonyManager) {
        boolean result = false;
        // On a match the getter is called a second time to supply the recorded value.
        if (containsValue(telephonyManager.getLine1Number(), ObfuscatedStrings.decode("DD6AF6DBC4B559A6D8"))) {
            addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F37A68D9ACB01FD8893ACA0FC74D4CF")), telephonyManager.getLine1Number());
            result = true;
        }
        return result;
    }

    public final boolean checkSubscriberId(TelephonyManager telephonyManager) {
        boolean result = false;
        if (containsValue(telephonyManager.getSubscriberId(), ObfuscatedStrings.decode("DF6EF3DCC7B758A3DD92D2E5A12681"))) {
            addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F37A68D9AD41DF19ED08BB7F464F8D9")), telephonyManager.getSubscriberId());
            result = true;
        }
        return result;
    }

    public final boolean checkSimSerial(TelephonyManager telephonyManager) {
        boolean result = false;
        if (containsValue(telephonyManager.getSimSerialNumber(), ObfuscatedStrings.decode("D466F3DFC5B658A0DF93D3E4A02E848C161631E6"))) {
            addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F37A68D9AD401FEBEC790BCF07A")), telephonyManager.getSimSerialNumber());
            result = true;
        }
        return result;
    }

    public final boolean checkVoicemail(TelephonyManager telephonyManager) {
        boolean result = false;
        if (containsValue(telephonyManager.getVoiceMailNumber(), ObfuscatedStrings.decode("DD6AF6DBC3B65FA6DD96DB"))) {
            addString(ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8F37A68D9AD107FA8EC7AFB4F87AFFC84B4366A4")), telephonyManager.getVoiceMailNumber());
            result = true;
        }
        return result;
    }
}
