/*
 * Reports whether the device has an active network that is connected, as 1 or 0, so the sign-in
 * and sign-up screens can test for a connection before they start their database tasks.
 */
package com.velratra.travelbuddy.repository;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {

    // 0 when the device is not connected, 1 when it is
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, the same as a network that exists
        // but is not connected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return 1;
        }
        return 0;
    }
}
