/*
 * Keeps boolean flags as bits of one long saved under KEY; each flag's bit position is its enum
 * ordinal.
 */
package app.detect;

import android.content.SharedPreferences;

/**
 * One bit a flag, saved after each change.
 */
public final class BitFlags {

    public static final String KEY = "flags";

    public final SharedPreferences storage;

    public BitFlags(SharedPreferences storage) {
        this.storage = storage;
    }

    /**
     * Read, change and write of the whole word; the lock keeps two concurrent calls from dropping
     * each other's bit. Example: bits 1, setting UNLOCKED (ordinal 7) saves 129.
     */
    public synchronized void applyFlag(FlagTable.Flag flag, boolean set) {
        long bits = storage.getLong(KEY, 0L);
        long bit = 1L << flag.ordinal();
        storage.edit().putLong(KEY, set ? bits | bit : bits & ~bit).apply();
    }

    public boolean isSet(FlagTable.Flag flag) {
        return (storage.getLong(KEY, 0L) & (1L << flag.ordinal())) != 0;
    }
}
