/*
 * Turns the capabilities of the active network into one of four words. An absent connectivity
 * service or missing capabilities read as "none", and a refused query reads as "unknown".
 */
package app.detect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The transport of the active network: wifi, cellular, other, none or unknown.
 */
public final class NetworkProbe {

    public final ConnectivityManager manager;

    public NetworkProbe(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public String getStatus() {
        try {
            NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (capabilities == null) {
                return "none";
            }
            // Wifi is checked first, so a network with both wifi and cellular transports reports
            // "wifi".
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "wifi";
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "other";
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
