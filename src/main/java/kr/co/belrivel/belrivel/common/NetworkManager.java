/*
 * Checks for a connection before the app goes online. Each getInstance call makes a new instance
 * around the given Context, which must be able to show an AppCompat AlertDialog. With a connected
 * active network, networkAvailable is called at once. Otherwise a non-cancelable dialog offers
 * retry or close.
 */
package kr.co.belrivel.belrivel.common;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import kr.co.belrivel.belrivel.R;

/**
 * Checks for a connection before the app goes online. Without one it asks, in a dialog on the
 * screen it was made for, whether to retry or to close the app.
 */
public class NetworkManager {

    public interface OnNetworkListener {
        void networkAvailable();

        void finishApp();
    }

    private final Context context;

    private NetworkManager(Context context) {
        this.context = context;
    }

    public static NetworkManager getInstance(Context context) {
        return new NetworkManager(context);
    }

    public void checkNetworkAvailable(final OnNetworkListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that counts as offline just
        // like a network that is not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.networkAvailable();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.err_network_not_available)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry runs the whole check again, so the dialog keeps reappearing until
                        // a connection exists or the user chooses close.
                        checkNetworkAvailable(listener);
                    }
                })
                .setNegativeButton(R.string.btn_app_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is closed here; closing the app is left to the listener.
                        listener.finishApp();
                    }
                })
                .show();
    }
}
