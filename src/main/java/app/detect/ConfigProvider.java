/*
 * Supplies fixed detection configuration through DetectionData, built from one ProbeOptions and
 * its isEnabled value. A single process-wide instance is created lazily with double-checked
 * locking. Its five inner objects are created once per instance and handed out by the getters.
 * PackageLists reads the captured options, while ScanIdentity and ScoreLevels branch on the
 * enabled field.
 */
package app.detect;

import security.ProbeOptions;

public class ConfigProvider implements DetectionData {

    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully constructed provider
     * under the double-checked locking in getInstance.
     */
    public static volatile ConfigProvider instance;
    public final ProbeOptions settings;
    /**
     * Read once in the constructor; later changes to the options' enabled state are not picked up.
     */
    public final boolean enabled;

    public final DetectionData.ScanSpec scoreConfig = new ScanIdentity();
    public final DetectionData.Signal packageConfig = new PackageLists();
    public final DetectionData.ScanRules scanConfig = new EmptyRules();
    public final DetectionData.StoreState levelConfig = new ScoreLevels();
    public final DetectionData.OptionSettings noopConfig = new NoopOptions();

    public ConfigProvider(ProbeOptions options) {
        this.settings = options;
        this.enabled = options.isEnabled();
    }

    /**
     * The options are used only on the first call. Later calls return the existing instance and
     * ignore their argument, even when it differs.
     */
    public static ConfigProvider getInstance(ProbeOptions options) {
        if (instance == null) {
            synchronized (ConfigProvider.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new ConfigProvider(options);
                }
            }
        }
        return instance;
    }

    /**
     * Reports cached true, strict false, debug false and a null label whatever the options; only
     * getHash depends on enabled.
     */
    public class ScanIdentity implements DetectionData.ScanSpec {

        @Override
        public boolean isCached() {
            return true;
        }

        @Override
        public boolean isStrict() {
            return false;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public String getHash() {
            // Picks one of two encoded constants according to enabled and decodes it on every
            // call, so each call builds a new string.
            return ObfuscatedStrings.decode(enabled ?
                    "842BB79E82BD47BCD9C187B1A324D2DC1617" +
                            "35B2B7270ECB7F931EB9620FA0E88A39A5D6" +
                            "92B75BAAC3D791F8F477C2C90B102DB7F437" +
                            "419971D147EF7A05F6B3D56DF7DDDEF309FF" +
                            "9EC7818AFD79D6E256536CB2DC25019B6CCB" +
                            "40EF0B0AEBEC8900B49C98F30DBCB2C68DB6" +
                            "AE66D8CD434D6AB8E6791B9E72D74CE80B00" +
                            "F6EEB336AD8A94FF"
                    :
                    "842BB79E82BD47BCD9C187B1A324D2DC1617" +
                            "35B2B7270ECB7F931EB9620FA0E88A39A5D6" +
                            "92B75BAAC3D791F8F477C2C90B102DB7F437" +
                            "419971D147EF7A05F6B3D56DF7DDDEF309FF" +
                            "9EC7818AFD79D6E242447589E22A0B8D71CD" +
                            "4DD4321EFCECB328B18785E247CC89CD81EA" +
                            "E17FC1D84A486DB3BE300E936DC14AD43803" +
                            "FED68531A78B89"
            );
        }

        @Override
        public String getLabel() {
            return null;
        }
    }

    @Override
    public DetectionData.ScanSpec getScanConfig() {
        return scoreConfig;
    }

    @Override
    public DetectionData.Signal getPackages() {
        return packageConfig;
    }

    /**
     * Returns the primary and secondary package arrays straight from the settings, and wraps the
     * single package in a one-element array for getAllPackages.
     */
    public class PackageLists implements DetectionData.Signal {

        @Override
        public String[] getPrimaryPackages() {
            return settings.getPackageList();
        }

        @Override
        public String[] getSecondaryPackages() {
            return settings.getSecondaryList();
        }

        @Override
        public String[] getAllPackages() {
            // Always a one-element array. When getSinglePackage returns null, that one element is
            // null.
            return new String[]{settings.getSinglePackage()};
        }

    }

    /**
     * Declares no members of its own.
     */
    public static class EmptyRules implements DetectionData.ScanRules {
    }

    /**
     * With enabled false, the signature, emulator, installer, debugger and hook levels become 0. The
     * su probe, key store and root levels keep their codes, and the device lock, obfuscation and
     * binding levels are fixed at 0, 1 and 1.
     */
    public class ScoreLevels implements DetectionData.StoreState {
        @Override
        public Integer getHookLevel() {
            // With enabled true this returns ResultCodes.HOOK; with false it returns 0, the same
            // pattern the other enabled-dependent levels follow.
            return enabled ? ResultCodes.HOOK : 0;
        }

        @Override
        public Integer getDebuggerLevel() {
            return enabled ? ResultCodes.DEBUGGER : 0;
        }

        @Override
        public Integer getDeviceLockLevel() {
            return 0;
        }

        @Override
        public Integer getObfuscationLevel() {
            return 1;
        }

        @Override
        public Integer getInstallerLevel() {
            return enabled ? ResultCodes.INSTALLER : 0;
        }

        @Override
        public Integer getSuProbeLevel() {
            return ResultCodes.SU_PROBE;
        }

        @Override
        public Integer getBindingLevel() {
            return 1;
        }

        @Override
        public Integer getSignatureLevel() {
            return enabled ? ResultCodes.SIGNATURE : 0;
        }

        @Override
        public Integer getKeyStoreLevel() {
            return ResultCodes.KEY_STORE;
        }

        @Override
        public Integer getEmulatorLevel() {
            return enabled ? ResultCodes.EMULATOR : 0;
        }

        @Override
        public Integer getRootLevel() {
            return ResultCodes.ROOT;
        }
    }

    @Override
    public DetectionData.StoreState getLevels() {
        return levelConfig;
    }

    /**
     * getName and NoopOptions.getOptionKey both return null, so callers must cope with a missing
     * name and key.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public DetectionData.OptionSettings getOptions() {
        return noopConfig;
    }

    public class NoopOptions implements DetectionData.OptionSettings {
        @Override
        public String getOptionKey() {
            return null;
        }
    }
}
