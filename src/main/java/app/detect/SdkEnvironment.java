/*
 * Bundles what the library was started with in one holder whose fields are set once, so
 * ReportBuilder and TelemetryManager read the context, options, package list and shared stores
 * from the same place; create only forwards to the constructor.
 */
package app.detect;

import android.content.Context;

import security.ProbeOptions;

/**
 * What the library was started with: the app's context and options, and the shared stores.
 */
public final class SdkEnvironment {

    public final ServiceRegistry registry;
    public final ProbeOptions options;
    public final Context context;
    /**
     * ReportBuilder.getConfig passes this unchanged into every DetectionResult it builds.
     */
    public final DetectionData.Signal packages;

    public SdkEnvironment(ServiceRegistry registry, ProbeOptions options, Context context, DetectionData.Signal packages) {
        this.registry = registry;
        this.options = options;
        this.context = context;
        this.packages = packages;
    }

    public static SdkEnvironment create(ServiceRegistry registry, ProbeOptions options, Context context, DetectionData.Signal packages) {
        return new SdkEnvironment(registry, options, context, packages);
    }
}
