package app.detect;

/**
 * The detection configuration: endpoint, package lists and level codes.
 */
public interface DetectionData {

    ScanSpec getScanConfig();

    Signal getPackages();

    StoreState getLevels();

    String getName();

    OptionSettings getOptions();

    interface ScanSpec {
        boolean isCached();

        boolean isStrict();

        boolean isDebug();

        /** The report endpoint. */
        String getHash();

        String getLabel();
    }

    /**
     * Primary: the allowed signing-certificate hashes. Secondary: the trusted installers. All:
     * the expected package names.
     */
    interface Signal {
        String[] getPrimaryPackages();

        String[] getSecondaryPackages();

        String[] getAllPackages();
    }

    interface ScanRules {
    }

    /**
     * The level code of each group of checks; the su probe level decides whether the root check
     * runs su itself.
     */
    interface StoreState {
        Integer getSignatureLevel();

        Integer getSuProbeLevel();

        Integer getEmulatorLevel();

        Integer getKeyStoreLevel();

        Integer getInstallerLevel();

        Integer getRootLevel();

        Integer getDebuggerLevel();

        Integer getHookLevel();

        Integer getDeviceLockLevel();

        Integer getObfuscationLevel();

        Integer getBindingLevel();
    }

    interface OptionSettings {
        String getOptionKey();
    }
}
