/*
 * Inspects the app's own package data and logs what push notifications and notification taps need
 * but lack; it changes nothing. checkPushConfiguration checks the permissions and the receiver,
 * and checkProxyActivityConfiguration checks for a launcher activity.
 */
package im.getsocial.sdk.core.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import im.getsocial.sdk.core.gcm.NotificationReceiver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Logs what the app's manifest lacks for push notifications.
 */
public class ConfigurationHelper {
    private static final String[] PUSH_PERMISSIONS = {"android.permission.INTERNET",
            "com.google.android.c2dm.permission.RECEIVE", "android.permission.WAKE_LOCK"};

    public static void checkPushConfiguration(Context context) {
        PackageInfo packageInfo;
        try {
            // Both flags are needed, or PackageInfo leaves receivers and requestedPermissions
            // null.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS | PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, nothing is checked or logged.
            return;
        }
        // An app that requests no permissions has a null array, treated as empty so that each push
        // permission is reported.
        List<String> permissions = packageInfo.requestedPermissions == null ? Collections.<String>emptyList() : Arrays.asList(packageInfo.requestedPermissions);
        for (String permission : PUSH_PERMISSIONS) {
            if (!permissions.contains(permission)) {
                Log.e("Push notifications need <uses-permission android:name=\"%s\"/> in AndroidManifest.xml", permission);
            }
        }
        boolean hasReceiver = false;
        if (packageInfo.receivers != null) {
            for (ActivityInfo receiver : packageInfo.receivers) {
                // Only the fully qualified class name is compared; the receiver's intent filter is
                // not inspected.
                hasReceiver |= receiver.name.equals(NotificationReceiver.class.getName());
            }
        }
        if (!hasReceiver) {
            Log.e("Push notifications need the receiver %s for com.google.android.c2dm.intent.RECEIVE in AndroidManifest.xml", NotificationReceiver.class.getName());
        }
    }

    public static void checkProxyActivityConfiguration(Context context) {
        // A null launch intent means the manifest declares no launcher activity.
        if (context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) == null) {
            Log.w("No launcher activity in AndroidManifest.xml: tapping a push notification won't open the app");
        }
    }
}
