package app.detect;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.MoreExecutors;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.LogUtil;

/**
 * Base of the checks: times their work, collects their findings (added ones as the report's
 * main entries, queued ones as its secondary entries) and hands results and reports to the
 * dispatcher.
 */
public abstract class EventBatcher implements Feature {

    public final EventDispatcher dispatcher;
    public final List<JsonCallback> entries = new ArrayList<>();
    public final List<JsonCallback> queued = new ArrayList<>();
    public long elapsed;

    public EventBatcher(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * A level of 0 (or none) switches the check off.
     */
    public final boolean isVerbose(Integer level) {
        return level != null && level != 0;
    }

    /**
     * Starts a fresh set of findings, runs the work and keeps its duration.
     */
    public final SyncState runTimed(Work work) {
        entries.clear();
        queued.clear();
        long start = System.nanoTime();
        try {
            return work.run();
        } finally {
            elapsed = (System.nanoTime() - start) / 1000000;
        }
    }

    /**
     * A check that throws counts as having found nothing; the error is queued for the report.
     */
    public final SyncState runSafely(Work work) {
        try {
            return runTimed(work);
        } catch (RuntimeException e) {
            queueString("error", String.valueOf(e));
            return new SyncState(true, true, true);
        }
    }

    public final ListenableFutureTask<SyncState> createTask(Work work) {
        return ListenableFutureTask.create(() -> runTimed(work));
    }

    /**
     * Runs the task on the calling thread; its result goes to handleResult, a failure to the log.
     */
    public final void submitTask(ListenableFutureTask<SyncState> task) {
        Futures.addCallback(task, new FutureCallback<SyncState>() {
            @Override
            public void onSuccess(SyncState result) {
                handleResult(result);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtil.log(getClass().getSimpleName(), String.valueOf(t));
            }
        }, MoreExecutors.directExecutor());
        task.run();
    }

    /**
     * Receives the result of a submitted task.
     */
    public void handleResult(SyncState result) {
    }

    public void recordResult(String tag, SyncState state) {
        dispatcher.record(tag, state.level(), elapsed);
    }

    public void send(String tag, Integer level) {
        dispatcher.enqueue(tag, entries, queued, false);
    }

    public void sendNow(String tag, Integer level) {
        send(tag, level);
        dispatcher.flush();
    }

    public void sendIfChanged(String tag, Integer level, boolean now) {
        dispatcher.enqueue(tag, entries, queued, true);
        if (now) {
            dispatcher.flush();
        }
    }

    public void sendInternal(String tag, Integer level, boolean now) {
        send(tag, level);
        if (now) {
            dispatcher.flush();
        }
    }

    public void addString(String key, String value) {
        entries.add(new KeyValueEntry(key, value));
    }

    public void queueString(String key, String value) {
        queued.add(new KeyValueEntry(key, value));
    }

    public void queueStrings(String key, List<String> values) {
        queued.add(root -> root.put(key, new JSONArray(values)));
    }

    public void addJson(String key, JSONObject value) {
        entries.add(root -> root.put(key, value));
    }

    public void addCertificate(String key, X509Certificate certificate) {
        entries.add(new CertificateSerializer() {
            @Override
            public void accept(JSONObject root) throws JSONException {
                root.put(key, certificateToJson(certificate));
            }
        });
    }

    public void queueCertificates(String key, List<X509Certificate> certificates) {
        queued.add(new CertificateSerializer() {
            @Override
            public void accept(JSONObject root) throws JSONException {
                JSONArray array = new JSONArray();
                for (X509Certificate certificate : certificates) {
                    array.put(certificateToJson(certificate));
                }
                root.put(key, array);
            }
        });
    }
}
