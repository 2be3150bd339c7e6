package app.detect;

/**
 * The level code of each group of checks; 0 switches a group off.
 */
public final class ResultCodes {
    public static final int SIGNATURE = 1;
    public static final int SU_PROBE = 2;
    public static final int EMULATOR = 3;
    public static final int KEY_STORE = 4;
    public static final int INSTALLER = 5;
    public static final int ROOT = 6;
    public static final int DEBUGGER = 7;
    public static final int HOOK = 8;
}
