package app.detect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import logging.LogUtil;

/**
 * Collects the results of all checks and the reports that they queue, and sends the queue to
 * the endpoint on flush. A report that cannot be built or sent is logged and dropped.
 */
public final class EventDispatcher {

    public final ReportBuilder builder;
    public final DeviceInfo deviceInfo;
    public final String deviceId;
    public final EventCollector collector;
    public final boolean verbose;
    public final List<BaseRequest> pending = new ArrayList<>();
    public final Map<String, Set<JsonCallback>> lastSent = new HashMap<>();

    public EventDispatcher(ReportBuilder builder, DeviceInfo deviceInfo, String deviceId, EventCollector collector, boolean verbose) {
        this.builder = builder;
        this.deviceInfo = deviceInfo;
        this.deviceId = deviceId;
        this.collector = collector;
        this.verbose = verbose;
    }

    /**
     * True when findings may name what they matched.
     */
    public boolean isEnabled() {
        return verbose;
    }

    public void record(String tag, EventKind.EventLevel level, Long millis) {
        synchronized (collector) {
            collector.addEvent(tag, level, millis);
        }
    }

    /**
     * Queues a report of the given entries, unless changedOnly is set and the same entries were
     * already queued under this tag.
     */
    public synchronized void enqueue(String tag, List<JsonCallback> primary, List<JsonCallback> secondary, boolean changedOnly) {
        Set<JsonCallback> entries = new HashSet<>(primary);
        entries.addAll(secondary);
        if (changedOnly && entries.equals(lastSent.get(tag))) {
            return;
        }
        lastSent.put(tag, entries);
        pending.add(new ResultPayload(builder, deviceInfo, deviceId, new ArrayList<>(primary), new ArrayList<>(secondary),
                collector, tag, deviceInfo.developerMode));
    }

    public synchronized void flush() {
        for (BaseRequest request : pending) {
            try {
                builder.post(request.toJson());
            } catch (JSONException | ReportException e) {
                LogUtil.log("EventDispatcher", request.identifier + ": " + e + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
            }
        }
        pending.clear();
    }
}
