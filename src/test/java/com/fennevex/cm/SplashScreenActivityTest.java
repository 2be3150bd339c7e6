/*
 * Launches SplashScreenActivity under Robolectric and checks two things: that a root package or a
 * frida-server file brings up an alert with the expected text, and what the activity exchanges
 * with Dart. The BinaryMessenger records each call the activity sends in received, and callApp
 * runs the activity's registered handler as Dart would. The activity keeps one static flag that
 * every test resets first.
 */
package com.fennevex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void noAlertYet() {
        // alertShown is static, so without this reset an alert from one test would carry over to
        // the next in the same JVM.
        ReflectionHelpers.setStaticField(SplashScreenActivity.class, "alertShown", false);
    }

    private String alertAfterLaunch() {
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // Reads the message of the most recent dialog; String.valueOf turns the CharSequence into
        // a String so assertEquals compares text.
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void rootAppShowsTheBlockingAlert() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.topjohnwu.magisk";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers the package with Robolectric's package manager so the activity finds it
        // installed; this case expects the message without the trailing period that both frida
        // cases expect.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertEquals("Login Failed: App is Rooted", alertAfterLaunch());
    }

    @Test
    public void fridaServerUnderExternalStorageShowsTheBlockingAlert() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "x/sdcard/frida-server");
        // mkdirs gives false when the directories already exist, so both calls must create
        // something new for this assertion to hold.
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        assertEquals("Login Failed: App is Rooted.", alertAfterLaunch());
    }

    @Test
    public void fridaServerAtItsSystemPathShowsTheBlockingAlert() throws Exception {
        File top = new File("/data");
        // Records whether /data was absent, so the finally block removes the directories only when
        // this test made them; the file is deleted either way.
        boolean made = !top.exists();
        File file = new File("/data/local/tmp/frida-server");
        try {
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
            assertEquals("Login Failed: App is Rooted.", alertAfterLaunch());
        } finally {
            file.delete();
            if (made) {
                new File("/data/local/tmp").delete();
                new File("/data/local").delete();
                top.delete();
            }
        }
    }

    private SplashScreenActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    @Test
    public void extrasReachDartAndSsoLoginAnswersTheMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("ucc", "U1").putExtra("CM", "C1").putExtra("token", "T1");
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup();
        SplashScreenActivity activity = controller.get();
        BinaryMessenger dart = activity.flutterEngine.getDartExecutor().getBinaryMessenger();

        // received.get(0) is the first call the activity sent to Dart; with a ucc extra it is
        // IntentData.
        assertEquals("IntentData", dart.received.get(0).method);
        Map<?, ?> answer = (Map<?, ?>) dart.callApp("IntentData", "SSOLogin", null);
        assertEquals("U1", answer.get("ucc"));
        assertEquals("N", answer.get("gotologin"));

        // newIntent reaches the activity's onNewIntent, and SSOLogin then answers U2, so its
        // answer follows the latest intent rather than the launch one.
        controller.newIntent(new Intent().putExtra("ucc", "U2").putExtra("CM", "C2"));
        assertEquals("U2", ((Map<?, ?>) dart.callApp("IntentData", "SSOLogin", null)).get("ucc"));
    }

    @Test
    public void withoutUccDartIsAskedForNormalLoginAndExitFinishes() {
        SplashScreenActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        BinaryMessenger dart = activity.flutterEngine.getDartExecutor().getBinaryMessenger();

        assertEquals("normalLogin", dart.received.get(0).method);
        // Without ucc, SSOLogin answers an empty string instead of a map.
        assertEquals("", dart.callApp("IntentData", "SSOLogin", null));
        dart.callApp("IntentData", "EXITAPP", null);
        assertTrue(activity.isFinishing());
    }
}
