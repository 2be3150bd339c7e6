/*
 * Builds a report payload that extends BaseRequest's JSON with the package names of enabled
 * accessibility services. The static getEnabledServices asks AccessibilityManager for the enabled
 * services and collects each one's owning package into a set. A caller passes that set to the
 * constructor. toJson then appends it as a JSON array under ACCESSIBILITY_KEY after the base
 * fields.
 */
package app.detect;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessibilityReport extends BaseRequest {

    /**
     * May be null, in which case toJson adds no key at all; an empty set instead yields an empty
     * array under the key.
     */
    public final Set<String> packageNames;

    public static final String ACCESSIBILITY_KEY = ObfuscatedStrings.decode("8D3CA08B82F401F184CE8BA1E857C1CD55");

    public AccessibilityReport(
            ReportBuilder builder,
            DeviceInfo deviceInfo,
            EventCollector caching,
            Set<String> packageNames,
            String identifier,
            boolean detect) {
        super(builder, deviceInfo, caching, identifier, detect);
        this.packageNames = packageNames;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The base payload is built first, so the package list is added to the common fields and
        // does not replace them.
        JSONObject payload = super.toJson();
        if (packageNames == null) {
            return payload;
        }

        JSONArray packageList = new JSONArray();
        for (String packageName : packageNames) {
            packageList.put(packageName);
        }

        payload.put(ACCESSIBILITY_KEY, packageList);
        return payload;
    }

    /**
     * Returns an empty set, never null, when the system service or its list is absent, so callers
     * can pass the result straight to the constructor. Several services from one app collapse to
     * one entry: two services in the same package give a set of size 1.
     */
    public static Set<String> getEnabledServices(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(ObfuscatedStrings.decode("8D3CA08B82F401F184CE8BA1E8"));
        if (accessibilityManager == null) {
            return new HashSet<>();
        }

        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type rather than one
        // category.
        List<AccessibilityServiceInfo> serviceInfoList = accessibilityManager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_ALL_MASK
        );
        if (serviceInfoList == null || serviceInfoList.isEmpty()) {
            return new HashSet<>();
        }

        Set<String> result = new HashSet<>(serviceInfoList.size());
        for (AccessibilityServiceInfo info : serviceInfoList) {
            result.add(info.getResolveInfo().serviceInfo.applicationInfo.packageName);
        }

        return result;
    }
}
