package im.getsocial.sdk.core.gms;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds out the device's advertising id from Google Play services in the background. Without them
 * the client is ready with no id.
 */
public class AdvertisingIdClient {
    public interface OnReadyListener {
        void onReady(Info info);
    }

    public static class Info {
        private String id;
        private boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    private static Info info;
    private static List<OnReadyListener> pending = new ArrayList<>();

    public static void getReady(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Google Play services' id service is reached through their client library, which the
                // SDK does not bundle, so the client is ready with no id.
                setInfo(new Info(null, false));
            }
        }).start();
    }

    public static void callWhenReady(OnReadyListener listener) {
        Info ready;
        synchronized (AdvertisingIdClient.class) {
            ready = info;
            if (ready == null) {
                pending.add(listener);
                return;
            }
        }
        listener.onReady(ready);
    }

    private static void setInfo(Info newInfo) {
        List<OnReadyListener> listeners;
        synchronized (AdvertisingIdClient.class) {
            info = newInfo;
            listeners = new ArrayList<>(pending);
            pending.clear();
        }
        for (OnReadyListener listener : listeners) {
            listener.onReady(newInfo);
        }
    }
}
