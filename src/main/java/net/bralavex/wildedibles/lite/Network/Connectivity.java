/*
 * Answers whether the device's active network is connected, and whether that network is wifi, from
 * ConnectivityManager's active network info. Both checks go through one shared lookup, and both
 * count the lack of an active network as not connected.
 */
package net.bralavex.wildedibles.lite.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device's active network is connected, and whether it is wifi.
 */
public class Connectivity {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // getActiveNetworkInfo gives null when there is no active network, so the null check turns
        // that case into false instead of an exception.
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
