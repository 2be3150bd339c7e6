/*
 * Request body that extends the base request's JSON with a nested object under KEY_SIGNATURES.
 * toJson first takes the base JSON, then requires a device id and at least one non-empty entry
 * list, otherwise it throws. buildEntriesJson gives each list its own sub-object, which every
 * JsonCallback of that list fills in turn, and adds the device id beside them.
 */
package app.detect;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultPayload extends BaseRequest {
    public static final String KEY_SIGNATURES =
            ObfuscatedStrings.decode("8531A08795E206E7BFC792BAE362");

    public static final String KEY_ID2 = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("9826B38B"));
    public static final String KEY_LIST = ObfuscatedStrings.xorDecode(ObfuscatedStrings.hexToBytes("8531A581"));
    public static final String KEY_EXTRA = ObfuscatedStrings.xorDecode(
		ObfuscatedStrings.hexToBytes("8A3AA29A84F50DC788D196BCFF71F8DA484E71B3E7"));

    public final String deviceId;
    /**
     * Each callback writes its own keys into the sub-object shared by its list; either list may be
     * null or empty.
     */
    public final List<JsonCallback> primaryEntries;
    public final List<JsonCallback> secondaryEntries;

    public ResultPayload(
            ReportBuilder reportBuilder,
            DeviceInfo deviceInfo,
            String deviceId,
            List<JsonCallback> primaryEntries,
            List<JsonCallback> secondaryEntries,
            EventCollector eventCollector,
            String telemetryType,
            boolean developerMode) {
        super(reportBuilder, deviceInfo, eventCollector, telemetryType, developerMode);
        this.deviceId = deviceId;
        this.primaryEntries = primaryEntries;
        this.secondaryEntries = secondaryEntries;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The base JSON is built first, so its own failures surface before the checks here.
        JSONObject json = super.toJson();

        // Throws when the id is null or both lists are null or empty; one non-empty list is
        // enough. For example, id set, primary null and secondary with one entry passes.
        if (deviceId == null
                || ((primaryEntries == null || primaryEntries.isEmpty())
                        && (secondaryEntries == null || secondaryEntries.isEmpty()))) {
            throw new JSONException(
                    ObfuscatedStrings.decode("AE3EA7CE90F50FE680C78CA1B17FDF9D6C526CB8"));
        }

        JSONObject rootSignaturesPayload = buildEntriesJson();

        json.put(KEY_SIGNATURES, rootSignaturesPayload);

        return json;
    }

    /**
     * Example: two primary callbacks and a null secondary list give one sub-object holding both
     * callbacks' keys, plus the id. The secondary key is left out. A key written by two callbacks
     * keeps the later value, because put replaces it.
     */
    public final JSONObject buildEntriesJson() throws JSONException {
        JSONObject rootSignaturesPayload = new JSONObject();

        if (primaryEntries != null && !primaryEntries.isEmpty()) {
            JSONObject signaturesPayload = new JSONObject();

            for (JsonCallback callback : primaryEntries) {
                callback.accept(signaturesPayload);
            }

            rootSignaturesPayload.put(ObfuscatedStrings.decode("8531A581"), signaturesPayload);
        }

        if (secondaryEntries != null && !secondaryEntries.isEmpty()) {
            JSONObject signaturesPayload = new JSONObject();

            for (JsonCallback callback : secondaryEntries) {
                callback.accept(signaturesPayload);
            }

            rootSignaturesPayload.put(
                    ObfuscatedStrings.decode("8A3AA29A84F50DC788D196BCFF71F8DA484E71B3E7"), signaturesPayload);
        }

        // The id is written into the same root object as the sub-objects, after them.
        rootSignaturesPayload.put(ObfuscatedStrings.decode("9826B38B"), deviceId);

        return rootSignaturesPayload;
    }
}
