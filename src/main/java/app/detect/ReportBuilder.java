package app.detect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the app for the checks and the reports, and posts reports to the endpoint.
 */
public final class ReportBuilder {

    /** System property that points reports at another endpoint. */
    public static final String ENDPOINT_PROPERTY = "app.detect.endpoint";

    public final SdkEnvironment env;
    public final DetectionData config;
    public final Context context;

    public ReportBuilder(SdkEnvironment env, DetectionData config) {
        this.env = env;
        this.config = config;
        this.context = env.context;
    }

    /**
     * The app's package name, allowed hashes, installers and package names, its installer and
     * the watcher's address.
     */
    public DetectionResult getConfig() {
        return new DetectionResult(context.getPackageName(), env.packages, getInstaller(), env.options.getWatcherMail());
    }

    /**
     * Alias of the device-binding key and the key store that holds it.
     */
    public KeyStoreManager.KeyAliasPair getSecurityConfig() {
        return new KeyStoreManager.KeyAliasPair(context.getPackageName() + ".binding", KeyStoreManager.keyStoreProvider);
    }

    @SuppressWarnings("deprecation")
    public String getInstaller() {
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", context.getPackageName());
        json.put("installer", getInstaller());
        json.put("watcherMail", env.options.getWatcherMail());
        json.put("prod", env.options.isEnabled());
        return json;
    }

    public String getEndpoint() {
        return System.getProperty(ENDPOINT_PROPERTY, config.getScanConfig().getHash());
    }

    /**
     * Posts the report as JSON; any failure, or an answer other than 2xx, is a ReportException.
     */
    public void post(JSONObject report) throws ReportException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getEndpoint()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new ReportException(status, "report refused", null);
            }
        } catch (IOException | RuntimeException e) {
            throw new ReportException(-1, "report not sent", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
