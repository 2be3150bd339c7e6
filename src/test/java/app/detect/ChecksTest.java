/*
 * Runs each check group on a Robolectric device and looks for its key among the broadcasts the app
 * sent, which is how findings reach the Monitor. Before each test the key store provider is
 * installed, the DetectorFactory and ConfigProvider instances are cleared so modules() builds a
 * new scan with the options below, and a fresh ReportCollector takes posted reports. Several tests
 * start a module on the unchanged device first to see that nothing is found, then change one
 * device property and start it again. The last test calls Monitor.onFinding directly.
 */
package app.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.Reference;
import java.lang.reflect.Proxy;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import collector.ReportCollector;
import keystore.AndroidKeyStoreProvider;
import security.Guard;
import security.Monitor;
import security.ProbeOptions;

/**
 * Each check group, built as the scan builds it: what it finds reaches the Monitor under its key.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ReportCollector collector;

    @Before
    public void freshScan() throws Exception {
        AndroidKeyStoreProvider.install();
        DetectorFactory.instance = null;
        ConfigProvider.instance = null;
        collector = new ReportCollector();
        // Set before any scan so posts go to the collector instead of the configured endpoint.
        System.setProperty(ReportBuilder.ENDPOINT_PROPERTY, collector.getUrl());
    }

    @After
    public void stopCollector() {
        collector.stop();
    }

    /**
     * A production build, so checks are on; the only allowed signing hash is "allowed" and the
     * only trusted store is the Play Store package.
     */
    private final ProbeOptions options = new ProbeOptions(app.getPackageName(), new String[]{"allowed"}, "a@b.c",
            new String[]{"com.android.vending"}, true);

    private SecurityModules modules() {
        // Takes the modules from the scan DetectorFactory holds for these options without starting
        // the scan, so each test starts just the modules it needs.
        return DetectorFactory.getInstance(app, options).dataStore.modules;
    }

    /**
     * Broadcasts pile up within a test, so once a key has been sent this stays true; tests
     * therefore check the negative case before the positive one.
     */
    private boolean found(String key) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (key.equals(intent.getStringExtra(Monitor.EXTRA_KEY))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scanTellsTheMonitorAndPostsTheReport() throws Exception {
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app is signed with a key other than the allowed hash and has no installer, so the
        // signature and installer findings are expected below.
        own.signatures = new Signature[]{new Signature("test key".getBytes())};
        own.signingInfo = new SigningInfo();
        shadowOf(own.signingInfo).setSignatures(own.signatures);

        // Runs the whole scan through the public entry point and waits for it, reports included.
        Guard.start(app, options).get(2, TimeUnit.MINUTES);
        assertTrue(found(BaseCheck.DEFAULT_EMPTY));
        assertTrue(found(StatefulTask.TAG_KEY));
        assertTrue(found(BoolSettingsController.TAG_KEY));
        assertTrue(found(ReflectiveFeature.TAG_KEY));
        assertTrue(found(VerificationCheck.statusKey));
        // The first report the collector received names the root group.
        assertTrue(collector.reports.get(0).contains("\"" + BaseSignatureCheck.TAG_NAME + "\""));

        // Collector down: the scan still ends, the reports are dropped.
        collector.stop();
        Guard.start(app, options).get(2, TimeUnit.MINUTES);
        // With the collector down each post fails, yet the flush still leaves nothing pending.
        assertTrue(DetectorFactory.instance.dataStore.dispatcher.pending.isEmpty());
    }

    @Test
    public void emulatorIsFoundInTheBuildProperties() {
        SecurityModules modules = modules();
        modules.deviceThreatScanner.start(app);
        assertFalse(found(BaseToggleCheck.TAG_KEY));

        // An emulator image's product name in Build makes the emulator check fire on the next
        // start.
        ShadowBuild.setProduct("sdk_gphone64_arm64");
        modules.deviceThreatScanner.start(app);
        assertTrue(found(BaseToggleCheck.TAG_KEY));
    }

    @Test
    public void installedRootManagerMarksTheDevice() {
        RootChecker root = modules().rootChecker;
        PackageManager pm = app.getPackageManager();
        assertFalse(root.checkPackages(pm, false));

        PackageInfo info = new PackageInfo();
        // Installs the first package of the root checker's target list as a plain package.
        info.packageName = EncodedStrings.keyTargets[0];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(pm).installPackage(info);
        boolean hit = root.checkPackages(pm, false);
        // Primary is false when a package was hit, so shouldMark is true and the finding is
        // broadcast.
        root.applyResult(new SyncState(!hit, true, true));
        assertTrue(found(BaseSignatureCheck.TAG_KEY));
    }

    @Test
    public void debuggableAppIsFound() {
        SecurityModules modules = modules();
        modules.clockChecker.start(app);
        assertFalse(found(DetectionCheck.TAG2));

        // The flag is set on the application's own ApplicationInfo, so the next start of the check
        // sees a debuggable app.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        modules.clockChecker.start(app);
        assertTrue(found(DetectionCheck.TAG2));
    }

    @Test
    public void hookingLibraryMappedIntoTheProcessIsFound() throws Exception {
        SecurityModules modules = modules();
        modules.fileChecker.start(app);
        assertFalse(found(FileChecker.TAG_KEY));

        // A file whose name starts with frida-agent is mapped into this process, so it appears
        // among the process's mappings while the buffer is reachable.
        File library = File.createTempFile("frida-agent", ".so");
        library.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(library, "rw")) {
            file.setLength(4096);
            MappedByteBuffer mapped = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, 4096);
            modules.fileChecker.start(app);
            assertTrue(found(FileChecker.TAG_KEY));
            // Keeps the mapping from being collected, and so unmapped, before the check has run.
            Reference.reachabilityFence(mapped);
        }
    }

    @Test
    public void installerFromATrustedStoreIsNotReported() {
        // Both the installing and the initiating package are the Play Store, which the options
        // list as a trusted store.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        modules().certificateChecker.start(app);
        assertFalse(found(StatefulTask.TAG_KEY));
    }

    @Test
    public void bindingIsLostWhenTheKeyIsGone() throws Exception {
        SecurityModules modules = modules();
        // The first start creates the binding key and the second finds it still there, so no
        // finding is expected.
        modules.debugChecker.start(app);
        modules.debugChecker.start(app);
        assertFalse(found(KeystoreSyncOperation.TAG_KEY));

        KeyStore keyStore = KeyStore.getInstance(KeyStoreManager.keyStoreProvider);
        keyStore.load(null);
        // Deletes the key under the name that PublicKeyStore saved, so the next start finds the
        // binding gone.
        keyStore.deleteEntry(new PublicKeyStore(app).loadKeyName());
        modules.debugChecker.start(app);
        assertTrue(found(KeystoreSyncOperation.TAG_KEY));
    }

    @Test
    public void onlyAnUnlockedDeviceIsReported() {
        SecurityModules modules = modules();
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        // A device with a secure lock screen must not be reported.
        shadowOf(keyguard).setIsDeviceSecure(true);
        modules.extraChecker.start(app);
        assertFalse(found(BoolSettingsController.TAG_KEY));

        shadowOf(keyguard).setIsDeviceSecure(false);
        modules.extraChecker.start(app);
        assertTrue(found(BoolSettingsController.TAG_KEY));
    }

    @Test
    public void eachFindingCallsItsOwnCallback() {
        List<String> calls = new ArrayList<>();
        // One proxy implements both interfaces and records each method name; what it returns for
        // these void methods is ignored.
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{Monitor.Listener.class, Monitor.Callbacks.class},
                (proxy, method, args) -> calls.add(method.getName()));
        Monitor monitor = new Monitor((Monitor.Listener) recorder, (Monitor.Callbacks) recorder);
        String[] keys = {BaseCheck.DEFAULT_EMPTY, StatefulTask.TAG_KEY, BaseToggleCheck.TAG_KEY, BaseSignatureCheck.TAG_KEY,
                DetectionCheck.TAG2, FileChecker.TAG_KEY, ReflectiveFeature.TAG_KEY, KeystoreSyncOperation.TAG_KEY,
                VerificationCheck.statusKey, BoolSettingsController.TAG_KEY, "unknown"};
        for (String key : keys) {
            monitor.onFinding(key);
        }
        // Ten names for eleven keys: "unknown" calls nothing, and the rest are called in key
        // order.
        assertEquals(List.of("onTamperDetected", "onUntrustedInstallationSourceDetected", "onEmulatorDetected",
                "onDeviceStateDetected", "onRuntimeStateDetected", "onHookDetected", "onBuildStateDetected",
                "onEnvironmentDetected", "onHardwareBackedKeystoreNotAvailableDetected", "onUnlockedDeviceDetected"), calls);
    }
}
