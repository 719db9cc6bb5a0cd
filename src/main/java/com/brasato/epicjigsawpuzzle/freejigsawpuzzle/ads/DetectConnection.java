/*
 * Reports whether the device has network connectivity, using the ConnectivityManager obtained from
 * the given Context; neither method keeps any state.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DetectConnection {
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager con_manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true only when an active network exists and is both available and connected; no
        // active network gives false.
        if (con_manager.getActiveNetworkInfo() != null
                && con_manager.getActiveNetworkInfo().isAvailable()
                && con_manager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * True if either the mobile or the Wi-Fi network is CONNECTED.
     */
    public static boolean cekInet(Context mContext) {
        boolean status=false;
        ConnectivityManager connec =
                (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is checked first, and Wi-Fi only when mobile is absent or not CONNECTED; no other
        // network type is considered.
        if ( connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!= null &&
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ) {
            status= true;
        }else {
            if ( connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED )
                status=true;
        }
        return status;

    }

}
