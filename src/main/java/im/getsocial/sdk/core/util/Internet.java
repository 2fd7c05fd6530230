/*
 * Registers one connectivity receiver on the application context between onResume and onPause. On
 * each broadcast, and on resume, it compares the active network with the last known state and
 * calls every listener only when that state changed.
 */
package im.getsocial.sdk.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the device's connectivity while the game is resumed and tells listeners when it changes.
 */
public class Internet {
    public interface OnInternetIsConnectedChangedListener {
        void onInternetIsConnectedChanged(boolean connected);
    }

    /**
     * Copy-on-write, so listeners can be added while update is looping over them.
     */
    private static List<OnInternetIsConnectedChangedListener> listeners = new CopyOnWriteArrayList<>();
    private static Context context;
    /**
     * Null until the first check, so that first check always notifies listeners.
     */
    private static Boolean connected;

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(context);
        }
    };

    public static void addOnIsConnectedChangedListener(OnInternetIsConnectedChangedListener listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("deprecation")
    public static synchronized void onResume(Context newContext) {
        // Any earlier registration is removed first, so repeated onResume calls keep a single
        // receiver.
        onPause();
        // The application context outlives the activity that resumed.
        context = newContext.getApplicationContext();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reads the state now rather than waiting for a broadcast.
        update(context);
    }

    public static synchronized void onPause() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }

    @SuppressWarnings("deprecation")
    private static void update(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = info != null && info.isConnected();
        // Example: with true last known and a broadcast that still shows a connected network, no
        // callback fires; a null active network afterwards fires false once.
        if (connected == null || connected != isConnected) {
            connected = isConnected;
            for (OnInternetIsConnectedChangedListener listener : listeners) {
                listener.onInternetIsConnectedChanged(isConnected);
            }
        }
    }
}
