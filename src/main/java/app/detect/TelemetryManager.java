/*
 * Wires one ReportBuilder, SettingsAccessor and EventDispatcher into SecurityModules, then runs
 * scans on a single daemon thread. start submits one task that runs each enabled module except the
 * five that StartupTask drives, then StartupTask itself. The dispatcher is flushed in a finally
 * block, so queued reports go out even when something other than a RuntimeException escapes a
 * check. The Future is also kept in scan, so other code can wait for the latest scan.
 */
package app.detect;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logging.LogUtil;

/**
 * Builds the checks and runs them on a worker thread: first the enabled modules that StartupTask
 * does not drive, then StartupTask; the queued reports are sent at the end.
 */
public final class TelemetryManager {

    public final SecurityModules modules;
    public final EventDispatcher dispatcher;
    public final ExecutorService worker;
    /**
     * Volatile so a thread other than the one that called start sees the latest Future.
     */
    public volatile Future<?> scan;

    public TelemetryManager(Context context, BitFlags flags, SharedPreferences storage, SdkEnvironment env, DetectionData config) {
        ReportBuilder builder = new ReportBuilder(env, config);
        SettingsAccessor settings = new SettingsAccessor(context, storage, config.getLevels());
        dispatcher = new EventDispatcher(builder, new DeviceInfo(context), new InstallIdStore(context).installId,
                new EventCollector(), config.getScanConfig().isDebug());
        modules = new SecurityModules(context, flags, dispatcher, builder, env.registry.getPrimaryStore(), settings);
        // With one thread, scans from repeated start calls queue up and never overlap; daemon
        // threads do not keep the JVM alive.
        worker = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("detect-%d").setDaemon(true).build());
    }

    public Future<?> start(Context context) {
        scan = worker.submit(() -> {
            try {
                List<Feature> features = modules.getModules();
                // Takes out the modules that StartupTask runs itself, so none of them starts
                // twice.
                features.removeAll(Arrays.asList(modules.fileChecker, modules.clockChecker, modules.rootChecker,
                        modules.extraChecker, modules.licenseChecker));
                for (Feature feature : features) {
                    if (feature.isEnabled()) {
                        try {
                            feature.start(context);
                        } catch (RuntimeException e) {
                            // A failing check is logged under its class name and the loop goes on
                            // with the next one.
                            LogUtil.log(feature.getClass().getSimpleName(), String.valueOf(e));
                        }
                    }
                }
                new StartupTask(modules, context).run();
            } finally {
                dispatcher.flush();
            }
        });
        return scan;
    }
}
