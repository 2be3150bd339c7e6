/*
 * Wires the detection objects together once per process. It builds a ServiceRegistry from the
 * context, a FlagTable over the registry's primary store, the shared ConfigProvider and an
 * SdkEnvironment. Last it builds a TelemetryManager from the table's flags, the store's storage,
 * the environment and the config. getInstance creates the factory lazily under double-checked
 * locking.
 */
package app.detect;

import android.content.Context;

import security.ProbeOptions;

public final class DetectorFactory {

    public static volatile DetectorFactory instance;

    public final FlagTable detector;
    public final TelemetryManager dataStore;

    public DetectorFactory(Context context, ProbeOptions options) {
        ServiceRegistry builder = new ServiceRegistry(context);

        detector = new FlagTable(
                builder.getPrimaryStore()
        );

        // Goes through the ConfigProvider singleton, so if that already exists the options given
        // here do not change the config.
        DetectionData config = ConfigProvider.getInstance(options);

        SdkEnvironment env = SdkEnvironment.create(
                builder,
                options,
                context,
                config.getPackages()
        );

        // Built last because it needs the flag table, the store and the environment created above.
        dataStore = new TelemetryManager(
                context,
                detector.getFlags(),
                builder.getPrimaryStore().getStorage(),
                env,
                config
        );
    }

    /**
     * Only the first caller's context and options are used; later arguments are ignored.
     */
    public static DetectorFactory getInstance(Context context, ProbeOptions options) {
        if (instance == null) {
            synchronized (DetectorFactory.class) {
                if (instance == null) {
                    instance = new DetectorFactory(context, options);
                }
            }
        }
        return instance;
    }

}
