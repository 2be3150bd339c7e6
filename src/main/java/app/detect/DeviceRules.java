/*
 * Matches the running device against a fixed list of known emulator products. findMatches reads
 * the build property that each rule names through valueOf and keeps every rule whose value occurs
 * in that property, ignoring case. Several rules can match at once, and two of them share one
 * label.
 */
package app.detect;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Known emulator products, each matched on one build property.
 */
public final class DeviceRules {

    public static final class DeviceRule {
        public final String label;
        public final String property;
        public final String value;

        public DeviceRule(String label, String property, String value) {
            this.label = label;
            this.property = property;
            this.value = value;
        }

        /**
         * The property name becomes the JSON key, so the Nox rule gives
         * {"label":"Nox","product":"nox"}. A put that fails leaves that field out.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("label", label);
                json.put(property, value);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    public final DeviceRule[] rules = {
            new DeviceRule("Genymotion", "manufacturer", "Genymotion"),
            new DeviceRule("BlueStacks", "model", "BlueStacks"),
            new DeviceRule("Nox", "product", "nox"),
            new DeviceRule("Android emulator", "hardware", "ranchu"),
            new DeviceRule("Android emulator", "hardware", "goldfish")
    };

    public List<DeviceRule> findMatches() {
        List<DeviceRule> matches = new ArrayList<>();
        for (DeviceRule rule : rules) {
            // String.valueOf turns a null build field into text, so nothing throws. The test is a
            // substring test: a MANUFACTURER of GENYMOTION lowercases to genymotion and matches.
            if (String.valueOf(valueOf(rule.property)).toLowerCase().contains(rule.value.toLowerCase())) {
                matches.add(rule);
            }
        }
        return matches;
    }

    public static String valueOf(String property) {
        switch (property) {
            case "manufacturer":
                return Build.MANUFACTURER;
            case "model":
                return Build.MODEL;
            case "product":
                return Build.PRODUCT;
            // Any other name, including "hardware", reads Build.HARDWARE.
            default:
                return Build.HARDWARE;
        }
    }
}
