/*
 * onReceive stores the message's type, title, text and user id in private shared preferences, then
 * posts a notification whose tap launches the app. readSharedPreferences rebuilds a
 * NotificationObject from those keys and clears them, so a stored message is read at most once.
 * Only one message is kept, because each receive overwrites the same keys and posts under the same
 * notification id.
 */
package im.getsocial.sdk.core.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Shows a push message as an Android notification that opens the app, and keeps it for GetSocial
 * to open the view it names on the next resume.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String PREFERENCES = "getsocial_notification";
    private static final String CHANNEL = "getsocial";
    /**
     * A fixed id means a new message replaces the shown notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 7001;

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("text");
        // Messages without text are ignored: nothing is stored or shown. This matches
        // readSharedPreferences, which treats a missing text key as no notification.
        if (text == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        if (title == null) {
            // Falls back to the app's label as the title.
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        // apply writes to disk asynchronously, but these preferences show the new values in memory
        // at once.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("type", intent.getStringExtra("type"))
                .putString("title", title)
                .putString("text", text)
                .putString("userId", intent.getStringExtra("user"))
                .apply();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating it on each receive reuses the same
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "GetSocial", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // An app without an icon falls back to the system's default app icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_UPDATE_CURRENT
            // refreshes the extras of an existing intent with request code 0.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    /**
     * Returns the stored notification, or null, and forgets it.
     */
    public static NotificationObject readSharedPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (!preferences.contains("text")) {
            return null;
        }
        NotificationObject notificationObject = new NotificationObject();
        notificationObject.type = preferences.getString("type", null);
        notificationObject.title = preferences.getString("title", null);
        notificationObject.text = preferences.getString("text", null);
        notificationObject.userId = preferences.getString("userId", null);
        // Cleared before returning, so a later resume does not open the same notification again.
        preferences.edit().clear().apply();
        return notificationObject;
    }
}
