/*
 * Turns finding broadcasts into calls on the app's Listener and Callbacks.
 * SettingsAccessor.setValue broadcasts ACTION with the finding's key in EXTRA_KEY, limited to this
 * package; start registers receiver on the application context, and onReceive hands the key to
 * onFinding, which picks at most one method per key. A receiver registered without a handler gets
 * onReceive on the main thread, so the app's methods run there too.
 */
package security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.detect.BaseCheck;
import app.detect.BaseSignatureCheck;
import app.detect.BaseToggleCheck;
import app.detect.BoolSettingsController;
import app.detect.DetectionCheck;
import app.detect.FileChecker;
import app.detect.KeystoreSyncOperation;
import app.detect.ReflectiveFeature;
import app.detect.StatefulTask;
import app.detect.VerificationCheck;

/**
 * Receives the findings of the protection scan and calls the app's listener and callbacks, on
 * the main thread.
 */
public final class Monitor {

    /**
     * Must equal what SettingsAccessor sends, since the filter in start matches on it alone; a
     * mismatch silences every finding.
     */
    public static final String ACTION = "app.detect.FINDING";
    public static final String EXTRA_KEY = "key";

    public interface Listener {
        void onHookDetected();

        void onTamperDetected();

        void onUntrustedInstallationSourceDetected();

        void onEmulatorDetected();

        /** Root. */
        void onDeviceStateDetected();

        /** Device binding lost. */
        void onEnvironmentDetected();

        /** Debugger. */
        void onRuntimeStateDetected();

        /** Build not obfuscated. */
        void onBuildStateDetected();
    }

    public interface Callbacks {
        void onHardwareBackedKeystoreNotAvailableDetected();

        void onUnlockedDeviceDetected();
    }

    public final Listener listener;
    public final Callbacks callbacks;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFinding(intent.getStringExtra(EXTRA_KEY));
        }
    };

    public Monitor(Listener listener, Callbacks callbacks) {
        this.listener = listener;
        this.callbacks = callbacks;
    }

    public void start(Context context) {
        IntentFilter filter = new IntentFilter(ACTION);
        // From Android 13 a receiver for non-system broadcasts must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The application context keeps the receiver registered beyond the life of whatever
            // context was passed in.
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Equals is called on the constants, so a null key does not throw; a null or unknown key falls
     * through every branch and calls nothing, as the last key in ChecksTest shows.
     */
    public void onFinding(String key) {
        if (BaseCheck.DEFAULT_EMPTY.equals(key)) {
            listener.onTamperDetected();
        } else if (StatefulTask.TAG_KEY.equals(key)) {
            listener.onUntrustedInstallationSourceDetected();
        } else if (BaseToggleCheck.TAG_KEY.equals(key)) {
            listener.onEmulatorDetected();
        } else if (BaseSignatureCheck.TAG_KEY.equals(key)) {
            listener.onDeviceStateDetected();
        } else if (DetectionCheck.TAG2.equals(key)) {
            listener.onRuntimeStateDetected();
        } else if (FileChecker.TAG_KEY.equals(key)) {
            listener.onHookDetected();
        } else if (ReflectiveFeature.TAG_KEY.equals(key)) {
            listener.onBuildStateDetected();
        } else if (KeystoreSyncOperation.TAG_KEY.equals(key)) {
            listener.onEnvironmentDetected();
        } else if (VerificationCheck.statusKey.equals(key)) {
            callbacks.onHardwareBackedKeystoreNotAvailableDetected();
        } else if (BoolSettingsController.TAG_KEY.equals(key)) {
            callbacks.onUnlockedDeviceDetected();
        }
    }
}
