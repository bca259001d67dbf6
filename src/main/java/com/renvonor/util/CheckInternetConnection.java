/*
 * Reports whether the device has an active network that is connected. A missing
 * ConnectivityManager or no active network gives false.
 */
package com.renvonor.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {
    Activity activity;

    public CheckInternetConnection(Activity activity) {
        this.activity = activity;
    }

    public boolean isConnectedToInternet() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
