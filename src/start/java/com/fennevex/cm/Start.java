/*
 * Runs the app's SplashScreenActivity inside Robolectric from a plain main method and prints what
 * the protection library does. main joins the arguments into a system property and runs Host as a
 * JUnit test, since Robolectric needs its runner. Host reads them back, points reports at a local
 * ReportCollector, registers a printing Monitor, gives the app a signature of its own, applies the
 * install, file and extra arguments, launches, then delivers a second intent, calls Dart methods
 * and restarts as asked. Each launch waits for its scan, drains the main looper, and prints logs
 * and any alert.
 */
package com.fennevex.cm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.detect.ConfigProvider;
import app.detect.DetectorFactory;
import app.detect.ReportBuilder;
import collector.ReportCollector;
import keystore.AndroidKeyStoreProvider;
import security.Monitor;

/**
 * The start command: runs the app with Robolectric as its host. Arguments, in order:
 * ucc=, token=, sessionId=, CM=, data= (launch extras); install=PACKAGE; file=PATH (made under
 * external storage); dart=METHOD (Dart calls the app); newintent (the extras after it go in a
 * second intent, through onNewIntent); restart (stop, then start again on the same app data).
 */
public final class Start {

    public static void main(String[] args) {
        // A system property carries the arguments because JUnitCore creates Host itself and passes
        // it nothing; newline is the separator, so an argument that contains a newline arrives
        // split in two.
        System.setProperty("start.args", String.join("\n", args));
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(failure -> System.out.println("Start failed: " + failure.getTrace()));
        // Exits with 0 only when the test passed, so a calling script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Host {

        private ActivityController<SplashScreenActivity> controller;

        @Test
        public void run() throws Exception {
            // Without arguments the property is missing and split yields one empty string, which
            // matches no branch below.
            List<String> args = Arrays.asList(System.getProperty("start.args", "").split("\n"));
            android.app.Application app = RuntimeEnvironment.getApplication();
            AndroidKeyStoreProvider.install();
            ReportCollector collector = new ReportCollector();
            System.setProperty(ReportBuilder.ENDPOINT_PROPERTY, collector.getUrl());
            // Registered before the first launch so findings from the first scan are printed as
            // well.
            Monitor printer = new Monitor(new Printer(), new Printer());
            printer.start(app);

            // Installed signed with a key of its own, from no store.
            PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            own.signatures = new Signature[]{new Signature("debug key of the host".getBytes())};
            own.signingInfo = new SigningInfo();
            shadowOf(own.signingInfo).setSignatures(own.signatures);

            Intent intent = new Intent(app, SplashScreenActivity.class);
            Intent newIntent = null;
            for (String arg : args) {
                // For an argument without '=', indexOf gives -1 and value is the whole argument;
                // only branches that need '=' use it.
                String value = arg.substring(arg.indexOf('=') + 1);
                if (arg.startsWith("install=")) {
                    PackageInfo info = new PackageInfo();
                    info.packageName = value;
                    info.applicationInfo = new ApplicationInfo();
                    info.applicationInfo.packageName = value;
                    shadowOf(app.getPackageManager()).installPackage(info);
                } else if (arg.startsWith("file=")) {
                    File file = new File(Environment.getExternalStorageDirectory(), value);
                    // mkdirs makes any folders named in a nested path such as a/b.txt before the
                    // file is created.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } else if (arg.equals("newintent")) {
                    // From here on each key=value argument goes into this second intent instead of
                    // the launch intent; for example token=a newintent token=b launches with
                    // token=a and delivers token=b. The install=, file= and dart= arguments are
                    // handled elsewhere whatever their position.
                    newIntent = new Intent(app, SplashScreenActivity.class);
                } else if (arg.contains("=") && !arg.startsWith("dart=")) {
                    (newIntent != null ? newIntent : intent).putExtra(arg.substring(0, arg.indexOf('=')), value);
                }
            }

            launch(intent);
            if (newIntent != null) {
                System.out.println("onNewIntent " + newIntent.getExtras());
                // Delivers the intent to the running activity, which gets it through onNewIntent.
                controller.newIntent(newIntent);
            }
            for (String arg : args) {
                if (arg.startsWith("dart=")) {
                    String method = arg.substring(5);
                    // Each dart= argument runs after the launch and any second intent, in argument
                    // order, and passes no argument to the app.
                    Object answer = controller.get().flutterEngine.getDartExecutor().getBinaryMessenger()
                            .callApp("IntentData", method, null);
                    System.out.println("Dart called " + method + ", app answered: " + answer
                            + (controller.get().isFinishing() ? " (activity finishing)" : ""));
                }
            }
            // Restart comes last, after the Dart calls, wherever it stands among the arguments.
            if (args.contains("restart")) {
                System.out.println("Restart on the same app data");
                controller.pause().stop().destroy();
                // Removes every receiver except the printer's, so the second launch does not stack
                // its registrations on the first's while findings are still printed.
                for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
                    if (wrapper.broadcastReceiver != printer.receiver) {
                        app.unregisterReceiver(wrapper.broadcastReceiver);
                    }
                }
                // Clearing the cached instances makes the second launch build new ones, while the
                // application and whatever it stored stay as they were.
                DetectorFactory.instance = null;
                ConfigProvider.instance = null;
                launch(intent);
            }
            // Stopped only after every launch has waited for its scan, so each report had a place
            // to go.
            collector.stop();
        }

        private void launch(Intent intent) throws Exception {
            System.out.println("Launch " + intent.getExtras());
            controller = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
            // Reads the scan that the activity's setup started through DetectorFactory and waits
            // for it at most two minutes; past that, get throws and the test fails.
            DetectorFactory.instance.dataStore.scan.get(2, TimeUnit.MINUTES);
            // Runs the main-thread work the scan left behind, such as Monitor broadcasts, so their
            // output comes before the log dump.
            shadowOf(Looper.getMainLooper()).idle();
            // Only info level and above is printed.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.type >= Log.INFO) {
                    System.out.println("log " + item.tag + ": " + item.msg);
                }
            }
            // Cleared so the next launch prints only its own logs.
            ShadowLog.clear();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog that was already dismissed is not printed.
            if (alert != null && alert.isShowing()) {
                System.out.println("Alert shown: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage());
            }
        }
    }

    /** Prints each Listener and Callbacks call. */
    public static final class Printer implements Monitor.Listener, Monitor.Callbacks {
        /**
         * Every Listener and Callbacks method below prints its own name through this.
         */
        private static void print(String call) {
            System.out.println("Monitor: " + call);
        }

        public void onHookDetected() { print("onHookDetected"); }

        public void onTamperDetected() { print("onTamperDetected"); }

        public void onUntrustedInstallationSourceDetected() { print("onUntrustedInstallationSourceDetected"); }

        public void onEmulatorDetected() { print("onEmulatorDetected"); }

        public void onDeviceStateDetected() { print("onDeviceStateDetected"); }

        public void onEnvironmentDetected() { print("onEnvironmentDetected"); }

        public void onRuntimeStateDetected() { print("onRuntimeStateDetected"); }

        public void onBuildStateDetected() { print("onBuildStateDetected"); }

        public void onHardwareBackedKeystoreNotAvailableDetected() { print("onHardwareBackedKeystoreNotAvailableDetected"); }

        public void onUnlockedDeviceDetected() { print("onUnlockedDeviceDetected"); }
    }
}
