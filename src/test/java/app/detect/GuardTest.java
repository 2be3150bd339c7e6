package app.detect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import collector.ReportCollector;
import keystore.AndroidKeyStoreProvider;
import security.Guard;
import security.Monitor;
import security.ProbeOptions;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    @Test
    public void scanTellsTheMonitorAndPostsTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreProvider.install();
        DetectorFactory.instance = null;
        ConfigProvider.instance = null;
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new Signature[]{new Signature("test key".getBytes())};
        own.signingInfo = new SigningInfo();
        shadowOf(own.signingInfo).setSignatures(own.signatures);
        ReportCollector collector = new ReportCollector();
        System.setProperty(ReportBuilder.ENDPOINT_PROPERTY, collector.getUrl());
        List<String> keys = new ArrayList<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, android.content.Intent intent) {
                keys.add(intent.getStringExtra(Monitor.EXTRA_KEY));
            }
        }, new android.content.IntentFilter(Monitor.ACTION), android.content.Context.RECEIVER_NOT_EXPORTED);

        ProbeOptions options = new ProbeOptions(app.getPackageName(), new String[]{"allowed"}, "a@b.c", new String[]{"com.android.vending"}, true);
        Guard.start(app, options).get(2, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idle();
        collector.stop();

        assertTrue(keys.contains(BaseCheck.DEFAULT_EMPTY));
        assertTrue(keys.contains(StatefulTask.TAG_KEY));
        assertTrue(keys.contains(BoolSettingsController.TAG_KEY));
        assertTrue(keys.contains(ReflectiveFeature.TAG_KEY));
        assertTrue(keys.contains(VerificationCheck.statusKey));
        assertTrue(collector.reports.get(0).contains("\"" + BaseSignatureCheck.TAG_NAME + "\""));

        // Collector down: the scan still ends, the reports are dropped.
        Guard.start(app, options).get(2, TimeUnit.MINUTES);
        assertTrue(DetectorFactory.instance.dataStore.dispatcher.pending.isEmpty());
    }
}
