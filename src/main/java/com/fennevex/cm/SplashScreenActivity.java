/*
 * Flutter entry activity that passes the launch intent's extras to the Dart side and runs
 * device-integrity checks before login. When the engine is configured, handleSendIntent copies the
 * extras into intentData and pushes either an "IntentData" or a "normalLogin" call over the
 * "IntentData" channel. registerIntentChannel then lets Dart read the same map back with
 * "SSOLogin" or close the app with "EXITAPP". startProtection then starts the monitor and guard,
 * whose callbacks, like the package and file scans, end in showBlockingAlert. The static
 * alertShown flag lets only one such dialog open at a time, and its only button ends the process.
 */
package com.fennevex.cm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.Guard;
import security.Monitor;
import security.ProbeOptions;
import logging.LogUtil;

public class SplashScreenActivity extends FlutterActivity implements Monitor.Listener {
    /**
     * Passed to ProbeOptions as its key list; kept exactly as given.
     */
    private static final String[] licenseKeys = new String[]{"TGNU0xgoNNkImyp3lShOvSvK5HNP7k5aMBPt7jQnDwE="};
    /**
     * Installer package names passed to ProbeOptions as the accepted installation sources.
     */
    private static final String[] trustedInstallers = new String[]{"com.sec.android.app.samsungapps"};
    /**
     * Static, so shared by every instance; it is set before the dialog is built, so later
     * detections while a dialog is pending are ignored, and only the Ok button resets it, just
     * before exiting.
     */
    private static boolean alertShown = false;
    public static String lastMessage = "";
    /**
     * Kept from configureFlutterEngine so that handleSendIntent can open channels later, including
     * when called from onNewIntent.
     */
    FlutterEngine flutterEngine;
    /**
     * Holds the last received extras plus the "gotologin" flag ("Y" or "N"); read by the SSOLogin
     * handler and never cleared, so each new intent overwrites the same keys.
     */
    private final Map<String, String> intentData = new HashMap<>();
    String appKey = "OsU2upn40mqn40ht";
    /**
     * These monitor callbacks only print to standard output, so neither condition blocks the app.
     */
    private final Monitor.Callbacks monitorListener = new Monitor.Callbacks() {
        @Override
        public void onHardwareBackedKeystoreNotAvailableDetected() {
            System.out.println("Freeras onHardwareBackedKeystoreNotAvailableDetected");
        }

        @Override
        public void onUnlockedDeviceDetected() {
            System.out.println("Freeras onUnlockedDeviceDetected");
        }

    };


    // Looks for known frida-server / Superuser paths as they stand and below each entry of external storage.
    private void checkFridaServers() {
        try {
            List<String> list = new ArrayList();
            list.add("/sdcard/frida-server");
            list.add("/sdcard/re.frida.server");
            list.add("/data/local/tmp/re.frida.server");
            list.add("/data/local/tmp/frida-server");
            list.add("/system/xbin/frida-server");
            list.add("/system/xbin/re.frida.server");
            list.add("/system/app/Superuser.apk");
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each path is checked as an absolute path, then appended to every top-level
                    // entry of external storage; for example the entry
                    // "/storage/emulated/0/Download" gives
                    // "/storage/emulated/0/Download/sdcard/frida-server".
                    boolean exist = new File(list.get(i)).exists();
                    // The storage listing is read again for every path; listFiles returns null
                    // when the directory cannot be read, which the inner loop condition guards.
                    File sdCard = Environment.getExternalStorageDirectory();
                    File[] files = sdCard.listFiles();
                    for (int cntFiles = 0; files != null && cntFiles < files.length; cntFiles++) {
                        File tempFile = new File(files[cntFiles], list.get(i));
                        if (tempFile.exists()) {
                            exist = true;
                            break;
                        }
                    }
                    // A match opens the alert but the scan continues; any later matches are
                    // absorbed by alertShown.
                    if (exist) {
                        showBlockingAlert(SplashScreenActivity.this, "Login Failed: App is Rooted.");
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts the monitor with this activity as its listener, then the guard with the options, then
     * the package scan; an exception at any step skips the steps after it and is only logged.
     */
    private void startProtection() {
        try {
            ProbeOptions options = new ProbeOptions("com.fennevex.cm", licenseKeys, "security@company.example", trustedInstallers, true);
            (new Monitor(this, this.monitorListener)).start(this);
            Guard.start(this, options);
            checkRootApps();
        } catch (Exception e) {
            LogUtil.log("========onNewIntent========", e.toString());
        }
    }


    /**
     * Answers calls that Dart makes on "IntentData"; handleSendIntent uses the same channel name
     * for calls from Java to Dart.
     */
    private void registerIntentChannel(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "IntentData").setMethodCallHandler((methodCall, result) -> {
            SplashScreenActivity.this.onIntentChannelCall(methodCall, result);
        });
    }

    /**
     * Every extra is stored, null or not. With no "ucc" the flag becomes "Y" and Dart gets
     * "normalLogin". With "ucc" and "CM" the whole map goes to Dart as "IntentData". With "ucc"
     * but no "CM", Dart also gets "normalLogin" while the flag stays "N", so a later SSOLogin
     * still returns the map.
     */
    private void handleSendIntent(Intent intent1) {
        LogUtil.log("========handleSendIntent========", intent1.toString());

        this.intentData.put("CM", intent1.getStringExtra("CM"));
        this.intentData.put("token", intent1.getStringExtra("token"));
        this.intentData.put("sessionId", intent1.getStringExtra("sessionId"));
        this.intentData.put("ucc", intent1.getStringExtra("ucc"));
        this.intentData.put("data", intent1.getStringExtra("data"));
        String CM = intent1.getStringExtra("CM");
        String tkn = intent1.getStringExtra("token");
        String sessionId = intent1.getStringExtra("sessionId");
        String ucc = intent1.getStringExtra("ucc");
        String data = intent1.getStringExtra("data");
        this.intentData.put("gotologin", "N");
        try {
            if (ucc != null) {
                this.intentData.put("ucc", ucc);
                this.intentData.put("token", tkn);
                this.intentData.put("sessionId", sessionId);
                this.intentData.put("CM", CM);
                this.intentData.put("data", data);
            } else {
                this.intentData.put("gotologin", "Y");
            }
        } catch (Exception dec) {
            this.intentData.put("gotologin", "Y");
            LogUtil.log("========dec1========", dec.toString());
        }

        if (!this.intentData.isEmpty()) {
            LogUtil.log("================", this.intentData.keySet().toString());

            String gotologin = this.intentData.get("gotologin");
            LogUtil.log("========gotologin========", gotologin);

            if (gotologin.equalsIgnoreCase("y")) {
                // Needs this.flutterEngine to be set, which configureFlutterEngine does before its
                // first call here; the replies are only logged.
                new MethodChannel(this.flutterEngine.getDartExecutor().getBinaryMessenger(), "IntentData").invokeMethod("normalLogin", "", new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        LogUtil.log("================", result.toString());
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        LogUtil.log("================", errorMessage.toString());
                    }

                    @Override
                    public void notImplemented() {
                        LogUtil.log("================", "error notImplemented");
                    }
                });

            } else if (CM != null) {
                // Sent without a reply callback, so any answer from Dart is dropped.
                new MethodChannel(this.flutterEngine.getDartExecutor().getBinaryMessenger(), "IntentData").invokeMethod("IntentData", this.intentData);
            } else {
                new MethodChannel(this.flutterEngine.getDartExecutor().getBinaryMessenger(), "IntentData").invokeMethod("normalLogin", "", new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        LogUtil.log("================", result.toString());
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        LogUtil.log("================", errorMessage.toString());
                    }

                    @Override
                    public void notImplemented() {
                        LogUtil.log("================", "error notImplemented");
                    }
                });
            }
        } else {
            this.intentData.put("gotologin", "Y");
        }
    }


    /**
     * Any other method name returns without answering the result.
     */
    private void onIntentChannelCall(MethodCall methodCall, MethodChannel.Result result) {
        String str = methodCall.method;
        if (str.equals("EXITAPP")) {
            LogUtil.log("========EXIT APP========", "========EXIT APP========");
            // finishAffinity closes this activity and those beneath it in the same task; the
            // pending result is never answered.
            finishAffinity();
            LogUtil.log("========EXIT APP========", "========EXIT APP========");
        } else if (str.equals("SSOLogin")) {
            if (this.intentData == null || this.intentData.isEmpty()) {
                result.success("no data");
                return;
            }
            // "Y" means no "ucc" arrived, so Dart receives an empty string; otherwise it receives
            // the whole map, where missing extras are null values.
            if ((this.intentData.get("gotologin")).equals("Y")) {
                result.success("");
            } else {
                result.success(this.intentData);
            }
        }
    }


    /**
     * Lists installed packages and matches each name against known root-tool package names, then
     * runs the file scan.
     */
    private void checkRootApps() {
        try {
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            List<String> rootAppsList = new ArrayList<>();

            rootAppsList.add("com.thirdparty.superuser");
            rootAppsList.add("eu.chainfire.supersu");
            rootAppsList.add("com.noshufou.android.su");
            rootAppsList.add("com.koushikdutta.superuser");
            rootAppsList.add("com.zachspong.temprootremovejb");
            rootAppsList.add("com.ramdroid.appquarantine");
            rootAppsList.add("com.topjohnwu.magisk");
            rootAppsList.add("com.abifog.lokiboard");

            if (packages != null && packages.size() != 0) {
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo packageInfo = packages.get(i);
                    String dir = packageInfo.applicationInfo.nativeLibraryDir;
                    String packageName = packageInfo.applicationInfo.packageName;
                    for (int j = 0; j < rootAppsList.size(); j++) {
                        // contains is used, so any package whose name includes a listed name as a
                        // substring also matches.
                        if (packageName.contains(rootAppsList.get(j))) {
                            showBlockingAlert(SplashScreenActivity.this, "Login Failed: App is Rooted");
                            // This break only leaves the inner list loop; the outer loop goes on
                            // to the next package.
                            break;
                        }
                    }

                }
                // Reached only if the package list is non-null and non-empty and no exception was
                // thrown earlier.
                checkFridaServers();

            }
        } catch (Exception e) {
        }


    }

    /**
     * Static and driven by the passed context, so each detection path calls it the same way;
     * exceptions while building or showing the dialog are swallowed.
     */
    public static void showBlockingAlert(Context context, String message) {
        try {
            if (!alertShown) {
                alertShown = true;
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                builder1.setTitle("Alert");
                // setCancelable(false) stops back presses and outside taps from dismissing it, so
                // the button is the only way out.
                builder1.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                alertShown = false;
                                dialog.cancel();
                                // Ends the whole process right after the dialog is cancelled, so
                                // the reset of alertShown matters only within this run.
                                System.exit(0);
                            }
                        });
                builder1.create().show();
            }

        } catch (Exception e) {
        }
    }

    // These checks are reported but deliberately not acted upon.
    @Override
    public void onDeviceStateDetected() {
    }

    @Override
    public void onEnvironmentDetected() {
    }

    @Override
    public void onRuntimeStateDetected() {
    }

    @Override
    public void onBuildStateDetected() {
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Stores the engine before handleSendIntent, which uses this.flutterEngine; failures in
        // intent handling are swallowed, so channel registration and protection still run.
        super.configureFlutterEngine(flutterEngine);
        try {
            this.flutterEngine = flutterEngine;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            LogUtil.log("========configureFlutterEngine========", String.valueOf(extras != null ? extras.keySet() : null));
            handleSendIntent(intent);

        } catch (Exception ex) {

        }
        registerIntentChannel(flutterEngine);


        // Protection starts only after the channel handler is in place, so Dart calls made from
        // then on find a handler.
        startProtection();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to this running activity go through the same routing, overwriting
        // intentData and pushing a fresh call to Dart.
        super.onNewIntent(intent);
        LogUtil.log("========onNewIntent========", intent.toString());
        handleSendIntent(intent);
    }

    /**
     * Each guard callback opens the same blocking dialog with its own message; as only one can be
     * open at a time, the first detection's message is the one shown.
     */
    @Override
    public void onHookDetected() {
        System.out.println("Freeras onHookDetected");
        showBlockingAlert(SplashScreenActivity.this, "App is Hooks");
    }


    @Override
    public void onTamperDetected() {
        System.out.println("Freeras onTamperDetected");
        showBlockingAlert(SplashScreenActivity.this, "App was Integrity");
    }

    @Override
    public void onUntrustedInstallationSourceDetected() {
        System.out.println("Freeras onUntrustedInstallationSourceDetected");
        showBlockingAlert(SplashScreenActivity.this, "App installed from unoffical store");
    }


    @Override
    public void onEmulatorDetected() {
        System.out.println("Freeras onEmulatorDetected");
        showBlockingAlert(SplashScreenActivity.this, "App running on Simulator.");
    }
}
