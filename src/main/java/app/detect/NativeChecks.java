/*
 * Static methods that forward to methods on Natives.a and return their boolean results unchanged;
 * the instance field is not needed to call them.
 */
package app.detect;

import com.aheaditec.talsec_security.security.Natives;

/**
 * Singleton object that wraps the native checks
 */
public final class NativeChecks {

    /**
     * Singleton instance
     */
    public static final NativeChecks instance = new NativeChecks();

    public static final boolean nativeHookCheck() {
        return Natives.a.h();
    }

    public static final boolean nativeDebugCheck() {
        return Natives.a.k();
    }

    public static final boolean nativeEmulatorCheck() {
        return Natives.a.l();
    }
}
