/*
 * Path and storage check run through StatefulTask. start runs checkPathsAndStatus under runTimed,
 * then passes the SyncState to applyResult. The check first tests the policy's tag against allowed
 * path prefixes and stores that outcome with setVerbose. It then asks CertificateBridge for a
 * checksum over the policy's signer list. Any failure records its detail string before the result
 * is returned.
 */
package app.detect;

import android.content.Context;

public class PathChecker extends StatefulTask {
    public static final String SYSTEM_PREFIX =
            ObfuscatedStrings.decode("8F30AEC090E90CE182CB86FBE773DFD94F4F64");

    public static final String DATA_PREFIX =
            ObfuscatedStrings.xorDecode(
                    ObfuscatedStrings.hexToBytes("8F30AEC099F209E488CBCCB4E166DCDC544A66A2"));

    /**
     * Supplies the tag that is tested as a path and the signer list, which serves both as path
     * prefixes and as CertificateBridge input.
     */
    public final DetectionResult policy;

    public PathChecker(
            EventDispatcher eventDispatcher,
            BitFlags statusFlags,
            SettingsAccessor prefsManager,
            DetectionResult policy) {
        super(eventDispatcher, statusFlags, prefsManager);
        this.policy = policy;
    }

    @Override
    public void start(Context context) {
        startPathCheck(context);
    }

    public void startPathCheck(Context context) {
        super.applyResult(runTimed(() -> checkPathsAndStatus(context)));
    }

    private SyncState checkPathsAndStatus(Context context) {
        boolean check = checkPathPolicy();
        // The verbose state is set from the path result before the storage check runs, so it
        // reflects this run's path outcome.
        setVerbose(check);

        boolean result = checkStoragePaths(context);

        return new SyncState(check, result, true);
    }

    public final boolean checkPathPolicy() {
        return checkPathAllowed(policy.getTag());
    }

    public final boolean checkStoragePaths(Context context) {
        // A non-null result means the check found something: it is recorded and the method returns
        // false; null means it passed.
        String result = CertificateBridge.computeChecksum(context, policy.getSigners());

        if (result != null) {
            addString(
                    ObfuscatedStrings.decode("9931AC8897EE0BFA8CCEABBBE262D0D14A4077BFEC2A3C906BD64AEE1A0DEDE09A3A"),
                    result);
            return false;
        }
        return true;
    }

    /**
     * Allowed when the path starts with any signer prefix or with either fixed prefix. For
     * example, a path matching no signer and neither prefix gives false, and the path is recorded.
     */
    public final boolean checkPathAllowed(String path) {
        if (path == null) {
            // A null tag is replaced by a fixed string, so startsWithPrefix never receives a null
            // subject.
            path = ObfuscatedStrings.decode("8D3BA1");
        }

        boolean allowed = false;

        boolean isSystemPath = startsWithPrefix(path, SYSTEM_PREFIX);
        boolean isAppDirectory = startsWithPrefix(path, DATA_PREFIX);

        for (String trusted : policy.getSigners()) {
            // Uses a non-short-circuit OR, so every signer prefix is tested even after a match.
            allowed |= startsWithPrefix(path, trusted);
        }

        allowed = allowed || isAppDirectory || isSystemPath;

        if (!allowed) {
            addString(
                    ObfuscatedStrings.xorDecode(
                            ObfuscatedStrings.hexToBytes(
                                    "9931AC8897EE0BFA8CCEABBBE262D0D14A4077BFEC2A3C906BD64AEE")),
                    path);
        }

        return allowed;
    }

    public final boolean startsWithPrefix(String string, String prefix) {
        return string.startsWith(prefix);
    }
}
