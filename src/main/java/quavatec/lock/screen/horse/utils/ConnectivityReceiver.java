/*
 * Reads network state through the ConnectivityManager of the AppController singleton, so that
 * instance must exist before isConnected is called.
 */
package quavatec.lock.screen.horse.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quavatec.lock.screen.horse.MitUtils.AdsGridServiceUtils.AppController;

/** Tells whether the device has a network connection. */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network counts as offline; a network that is still connecting counts as
        // connected.
        return network != null && network.isConnectedOrConnecting();
    }
}
