/*
 * Builds each check object once from the shared dispatcher, flag set and settings accessor, and
 * hands them out together as one list through getModules.
 */
package app.detect;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SecurityModules - Creates the security checks and provides them as a list.
 */

public final class SecurityModules {

    /**
     * Stays null unless KeyguardChecker.fromContext returns a checker.
     */
    public RecoveryCheck extraChecker = null;
    /**
     * Initialised to null but always assigned in the constructor.
     */
    public StatusFeature licenseChecker = null;
    public final FileChecker fileChecker;
    public final TamperChecker clockChecker;
    public final DeviceThreatScanner deviceThreatScanner;
    public final RootChecker rootChecker;
    public final SignatureVerifier networkChecker;
    public final PathChecker certificateChecker;
    public final StorageChecker storageChecker;
    public final KeystoreSyncOperation debugChecker;
    public final ReflectiveFeature hookChecker;

    /**
     * The parameter named hookChecker is a SettingsAccessor handed to most checks; it is unrelated
     * to the hookChecker field.
     */
    public SecurityModules(Context context, BitFlags configChecker, EventDispatcher eventDispatcher, ReportBuilder reportBuilder,
                    SettingsStore generalStorage, SettingsAccessor hookChecker) {

        final KeyguardChecker lockChecker = KeyguardChecker.fromContext(context);

        this.fileChecker = new FileChecker(eventDispatcher, configChecker, hookChecker);
        this.clockChecker = new TamperChecker(eventDispatcher, configChecker, hookChecker);
        this.deviceThreatScanner = new DeviceThreatScanner(eventDispatcher, configChecker, hookChecker);
        this.rootChecker = new RootChecker(eventDispatcher, configChecker, hookChecker);
        this.networkChecker = new SignatureVerifier(eventDispatcher, configChecker, hookChecker, reportBuilder.getConfig(), generalStorage);
        this.certificateChecker = new PathChecker(eventDispatcher, configChecker, hookChecker, reportBuilder.getConfig());
        // Receives only the dispatcher and the context, unlike the checks that also take the flag
        // set and settings.
        this.storageChecker = new StorageChecker(eventDispatcher, context);
        this.debugChecker = new KeystoreSyncOperation(eventDispatcher, hookChecker, context, reportBuilder.getSecurityConfig());
        this.licenseChecker = new StatusFeature(context, configChecker, hookChecker);
        this.hookChecker = new ReflectiveFeature(eventDispatcher, hookChecker);
        if (lockChecker != null)
            this.extraChecker = new RecoveryCheck(lockChecker, configChecker, hookChecker);
    }

    public List<Feature> getModules() {

        // A fresh ArrayList is built on each call, so callers may change it. extraChecker can be a
        // null element, and the order written here is the list order.
        return new ArrayList<>(Arrays.asList(
                networkChecker,
                clockChecker,
                certificateChecker,
                deviceThreatScanner,
                fileChecker,
                rootChecker,
                hookChecker,
                licenseChecker,
                extraChecker,
                debugChecker,
                storageChecker
        ));
    }
}
