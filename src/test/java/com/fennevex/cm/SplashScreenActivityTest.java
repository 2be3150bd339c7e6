package com.fennevex.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private SplashScreenActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    @Test
    public void extrasReachDartAndSsoLoginAnswersTheMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("ucc", "U1").putExtra("CM", "C1").putExtra("token", "T1");
        SplashScreenActivity activity = launch(intent);
        BinaryMessenger dart = activity.flutterEngine.getDartExecutor().getBinaryMessenger();

        assertEquals("IntentData", dart.received.get(0).method);
        Map<?, ?> answer = (Map<?, ?>) dart.callApp("IntentData", "SSOLogin", null);
        assertEquals("U1", answer.get("ucc"));
        assertEquals("N", answer.get("gotologin"));
    }

    @Test
    public void withoutUccDartIsAskedForNormalLoginAndExitFinishes() {
        SplashScreenActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        BinaryMessenger dart = activity.flutterEngine.getDartExecutor().getBinaryMessenger();

        assertEquals("normalLogin", dart.received.get(0).method);
        assertEquals("", dart.callApp("IntentData", "SSOLogin", null));
        dart.callApp("IntentData", "EXITAPP", null);
        assertTrue(activity.isFinishing());
    }
}
