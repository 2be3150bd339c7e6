/*
 * Builds the JSON body of one report. toJson gathers the report type, the detect flag, a
 * timestamp, the app description from the builder, the device state from deviceInfo, fresh client
 * data and a snapshot of the recorded check results. The checks snapshot is read while holding the
 * collector's lock, the same lock EventDispatcher.record holds when it adds an event, so the read
 * never overlaps a record call on that collector.
 */
package app.detect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common part of every report: its type, the app, the device, the client and the results of
 * the checks so far.
 */
public class BaseRequest {

    public final ReportBuilder builder;
    public final DeviceInfo deviceInfo;
    public final EventCollector caching;
    public final String identifier;
    /**
     * Written into the report as developerMode; EventDispatcher passes deviceInfo.developerMode
     * here.
     */
    public final boolean detect;

    public BaseRequest(ReportBuilder builder, DeviceInfo deviceInfo, EventCollector caching, String identifier, boolean detect) {
        this.builder = builder;
        this.deviceInfo = deviceInfo;
        this.caching = caching;
        this.identifier = identifier;
        this.detect = detect;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", identifier);
        json.put("developerMode", detect);
        // Wall-clock milliseconds at the moment the report is serialized, not when the check ran.
        json.put("time", System.currentTimeMillis());
        json.put("app", builder.toJson());
        json.put("device", deviceJson());
        // A new ClientInfo is built on every call from the identity provider obtained for the
        // builder's context.
        json.put("client", new ClientInfo(IdentityProvider.SingletonFactory.obtain(builder.context)).toJson());
        synchronized (caching) {
            json.put("checks", caching.toJson());
        }
        return json;
    }

    /**
     * Final, so subclasses that extend toJson keep the same device section.
     */
    public final JSONObject deviceJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("biometrics", deviceInfo.getBiometricStatus());
        json.put("lock", deviceInfo.getDeviceState());
        json.put("playServices", deviceInfo.hasPlayServices());
        json.put("rootManager", deviceInfo.isRooted());
        json.put("network", deviceInfo.getNetworkInfo());
        json.put("securityPatch", deviceInfo.getSecurityPatchValue());
        json.put("buildType", deviceInfo.getBuildTypeValue());
        json.put("buildTags", deviceInfo.getBuildTagsValue());
        json.put("fingerprint", deviceInfo.getBuildFingerprintValue());
        json.put("bootloader", deviceInfo.getBootloaderState());
        json.put("hardwareSerial", deviceInfo.getHardwareSerial());
        json.put("hardwareModel", deviceInfo.getHardwareModel());
        json.put("developerOptions", deviceInfo.getDeveloperModeString());
        return json;
    }
}
