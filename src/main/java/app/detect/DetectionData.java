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
     * Level codes: A signature, B su probing in the root check, C emulator, D key store, E
     * installer, F root, G debugger, H hooks; Zero device lock, One obfuscation, Alt binding.
     */
    interface StoreState {
        Integer getLevelA();

        Integer getLevelB();

        Integer getLevelC();

        Integer getLevelD();

        Integer getLevelE();

        Integer getLevelF();

        Integer getLevelG();

        Integer getLevelH();

        Integer getLevelZero();

        Integer getLevelOne();

        Integer getLevelAlt();
    }

    interface OptionSettings {
        String getOptionKey();
    }
}
