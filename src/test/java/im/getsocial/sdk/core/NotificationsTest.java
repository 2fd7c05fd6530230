/*
 * Robolectric tests of in-app notifications, the unread count, push messages and the push manifest
 * check. Notifications come from real server actions: followedByA has user a follow user b through
 * a direct users/<guid>/ request, then leaves b logged in with one unread notification. View tests
 * find the Notifications content view through the controller and read its single list row. Push
 * tests broadcast GCM receive intents to the app's own package, then check the posted notification
 * and the view opened on the next onResume.
 */
package im.getsocial.sdk.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import im.getsocial.sdk.Answer;
import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.chat.UI.content.Chat;
import im.getsocial.sdk.core.UI.content.Notifications;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.gcm.GcmRegistrar;
import im.getsocial.sdk.core.gcm.NotificationReceiver;
import im.getsocial.sdk.core.resources.Leaderboard;
import im.getsocial.sdk.core.util.ConfigurationHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends SdkTest {
    /**
     * Every value passed to the unread-count listener, in order, so a test can check that it fired
     * once per change.
     */
    private final List<Integer> counts = new ArrayList<>();

    private String guid() {
        return getSocial.getUserIdentity().getGuid();
    }

    // sends users/<current user>/<uri> straight to the stand-in
    private void send(String uri, GetSocialCommunication.Operation operation) {
        // The path is built from the current user's guid, so it changes with each login.
        GetSocialCommunication c = new GetSocialCommunication("users/" + guid() + "/" + uri);
        c.setOperation(operation);
        c.setRequestBody("{}");
        c.run();
        // Any status other than 200 fails the test at once.
        assertEquals(200, c.getResponseCode());
    }

    // "a" follows "b", then "b" is logged in: "b" has one unread notification
    private void followedByA() {
        // b logs in first only so its guid is known; a then follows b, and the final await holds
        // the test until the current user is b again.
        login("b");
        String b = guid();
        login("a");
        send("following/users/" + b, GetSocialCommunication.Operation.CREATE);
        login("b");
        await(() -> guid().equals(b));
    }

    private static View notificationRow() {
        // Waits for the Notifications view and for its list to have exactly one row. It then
        // builds that row through the adapter with no view to recycle.
        await(() -> GetSocial.getController().getCurrentContentView() instanceof Notifications
                && find(GetSocial.getController().getCurrentContentView(), ListView.class).getCount() == 1);
        ListView list = find(GetSocial.getController().getCurrentContentView(), ListView.class);
        return list.getAdapter().getView(0, null, list);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches children depth-first before the view itself, so the first match deep in the
        // tree wins; the root is returned only when no descendant matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private static int color(View row) {
        // Throws ClassCastException unless the row background is a ColorDrawable. The colour is
        // compared with the configured read and unread colours.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void notificationsViewListsThemAndMarksThemRead() {
        followedByA();
        // the first read already has the count fetched on login: a later operation's answer comes after it
        Answer<Leaderboard> later = new Answer<>();
        getSocial.getLeaderboard("lb-desc", later);
        later.get();
        assertEquals(1, getSocial.getUnreadNotificationsCount());
        getSocial.createNotificationsView().show();
        View row = notificationRow();
        assertEquals(GetSocial.SOURCE_NOTIFICATIONS, GetSocial.getController().getCurrentContentView().getSourceIdentifier());
        assertEquals("a is following you, you're so popular!", find(row, TextView.class).getText().toString());
        // The row has the unread colour when first shown, and opening the view then brings the
        // count to zero.
        assertEquals(GetSocial.getConfiguration().getColor("notification-list-item.bg-color-unread"), color(row));
        await(() -> getSocial.getUnreadNotificationsCount() == 0);

        GetSocial.getController().closeView(true);
        getSocial.createNotificationsView().show();
        // After a full close and reopen, the same notification uses the read colour.
        assertEquals(GetSocial.getConfiguration().getColor("notification-list-item.bg-color-read"), color(notificationRow()));
    }

    @Test
    public void unreadCountIsFetchedOnLoginAndResume() {
        getSocial.setOnUnreadNotificationsCountChangedListener(counts::add);
        assertEquals(0, getSocial.getUnreadNotificationsCount());
        followedByA();
        await(() -> getSocial.getUnreadNotificationsCount() == 1);
        // read elsewhere: the next resume fetches the count again
        send("notifications/read", GetSocialCommunication.Operation.UPDATE);
        getSocial.onResume(activity);
        await(() -> getSocial.getUnreadNotificationsCount() == 0);
        // The listener saw exactly 1 then 0, with no repeated value for the same count.
        assertEquals(List.of(1, 0), counts);
    }

    @Test
    public void pushRegistersTheDeviceAndOpensTheNotifications() throws Exception {
        login("a");
        // Registering with GCM yields a token, which the SDK must send to the server for the
        // logged-in user.
        String token = GoogleCloudMessaging.getInstance(activity).register(GcmRegistrar.SENDER_ID);
        await(() -> server.deviceTokens(guid()).equals(List.of(token)));

        // A launcher activity is added so the push notification has an activity to open; its
        // content intent is checked to target this component.
        ComponentName launcher = new ComponentName(activity, Activity.class);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // A GCM receive broadcast sent to the app's own package, carrying a follow push with a
        // title and text.
        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("type", "follow").putExtra("title", "Game").putExtra("text", "b follows you"));
        ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> manager.size() == 1);
        Notification notification = manager.getAllNotifications().get(0);
        assertEquals("b follows you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(launcher, shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        // The next resume opens the Notifications view and clears what NotificationReceiver kept
        // in shared preferences.
        getSocial.onResume(activity);
        await(() -> GetSocial.getController().getCurrentContentView() instanceof Notifications);
        assertNull(NotificationReceiver.readSharedPreferences(activity));
    }

    @Test
    public void chatPushOpensTheChatWithItsUser() {
        login("b");
        String b = guid();
        login("a");
        activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("type", "chat").putExtra("text", "b: hi").putExtra("user", b));
        // Runs the receiver's queued work on the main looper before resuming, so the chat push has
        // been handled when onResume runs.
        shadowOf(Looper.getMainLooper()).idle();
        getSocial.onResume(activity);
        await(() -> GetSocial.getController().getCurrentContentView() instanceof Chat);
    }

    @Test
    public void configurationHelperLogsWhatTheManifestLacks() {
        // Before any change, the log already holds the launcher warning but not the
        // push-configuration one.
        assertTrue(logged("No launcher activity"));
        assertFalse(logged("Push notifications need"));

        // Cuts the package's permissions to INTERNET alone and removes its receivers, then clears
        // the log and runs the check again.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.requestedPermissions = new String[] {"android.permission.INTERNET"};
        info.receivers = null;
        ShadowLog.clear();
        ConfigurationHelper.checkPushConfiguration(activity);
        // Each missing permission and the receiver are named, while INTERNET, which is present, is
        // not.
        assertTrue(logged("com.google.android.c2dm.permission.RECEIVE") && logged("android.permission.WAKE_LOCK")
                && logged("receiver " + NotificationReceiver.class.getName()) && !logged("android.permission.INTERNET"));
    }

    /**
     * Only the "GetSocial" tag is searched, and a substring match is enough.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetSocial")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
