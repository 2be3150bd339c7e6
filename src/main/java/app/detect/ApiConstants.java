package app.detect;

/**
 * What emulators leave in the build properties, the file system and the system properties.
 */
public final class ApiConstants {
    /** Directories that emulators create. */
    public static final String[] emulatorDirectories = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd",
            "/data/bluestacks.prop", "/system/bin/nox-prop"};
    /** Build.PRODUCT */
    public static final String[] products = {"sdk", "google_sdk", "sdk_gphone", "sdk_x86", "vbox86p", "emulator", "simulator", "nox"};
    /** Build.HARDWARE */
    public static final String[] hardware = {"goldfish", "ranchu", "vbox86", "nox", "ttvm"};
    /** Build.BRAND */
    public static final String[] brands = {"generic", "Genymotion"};
    /** Build.DEVICE */
    public static final String[] devices = {"generic", "vbox86p", "emulator"};
    /** Build.MODEL */
    public static final String[] models = {"google_sdk", "Emulator", "Android SDK built for x86", "sdk_gphone"};
    /** Build.FINGERPRINT */
    public static final String[] fingerprints = {"generic/", "unknown/", "/sdk_gphone", "vbox86p"};
    /** Build.MANUFACTURER */
    public static final String[] manufacturers = {"Genymotion", "unknown"};
    /** System properties: any value, or one of the listed values. */
    public static final TaggedArray[] probeRules = {
            new TaggedArray("init.svc.qemud"),
            new TaggedArray("init.svc.qemu-props"),
            new TaggedArray("qemu.hw.mainkeys"),
            new TaggedArray("ro.kernel.qemu", "1"),
            new TaggedArray("ro.hardware", "goldfish", "ranchu"),
            new TaggedArray("ro.product.device", "generic")
    };
}
