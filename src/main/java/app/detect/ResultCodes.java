package app.detect;

/**
 * The level code of each group of checks; 0 switches a group off.
 */
public final class ResultCodes {
    public static final int CODE_A = 1;
    public static final int CODE_B = 2;
    public static final int CODE_C = 3;
    public static final int CODE_D = 4;
    public static final int CODE_E = 5;
    public static final int CODE_F = 6;
    public static final int CODE_G = 7;
    public static final int CODE_H = 8;
}
