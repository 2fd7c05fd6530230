/*
 * Robolectric tests of invite flows against the local ApiServer, driven through a fake
 * InvitePlugin whose behaviour is picked by the outcome field. The plugin and the invite listener
 * set up in listen() append to one shared events list, so tests wait for a given list size and
 * then read entries by index. Each invite call adds one listener entry before the plugin's
 * "subject|text|referralData" entry, plus "invited <count>" after it when the plugin completes.
 * The plugin is registered before authenticateGame(), and the tests then check provider listing,
 * placeholder filling, tracking seen in server.tracked(), referral data from invite URLs and the
 * smart invite view.
 */
package im.getsocial.sdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.UI.content.SmartInvite;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvitesTest extends SdkTest {
    /**
     * Log of plugin calls and listener callbacks; tests only append to it and assert on its size
     * and positions.
     */
    private final List<String> events = new ArrayList<>();
    // what the plugin does when asked: "complete", "offline" (completes with the API out of reach), "cancel" or "error"
    private String outcome = "complete";

    private final InvitePlugin plugin = new InvitePlugin() {
        @Override
        public void inviteFriends(Context context, String subject, String text, String referralData, Bitmap image, InviteFriendsObserver observer) {
            // Records the call as subject, text and referral data joined by '|', so tests can
            // split it and check the filled placeholders and the referral JSON.
            events.add(subject + "|" + text + "|" + referralData);
            switch (outcome) {
                // No break: after pointing the getsocial.api property at a closed local port, it
                // falls through to "complete". The invite succeeds, but the tracking request that
                // follows cannot reach the server.
                case "offline": System.setProperty("getsocial.api", "http://127.0.0.1:1/api/v1/"); // and completes
                case "complete": observer.onComplete("req-1", Arrays.asList("f1", "f2")); break;
                case "cancel": observer.onCancel(); break;
                // Any other outcome, including "error", reports a failure.
                default: observer.onError(new Exception("failed"));
            }
        }

        @Override
        public boolean isAvailableForDevice(Context context) {
            // Always reports the plugin as available, so it is offered as soon as it is
            // registered.
            return true;
        }
    };

    @Override
    protected ApiServer.App app() {
        // Configures the server's app with the whatsapp and sms invite providers.
        return super.app().inviteProviders("whatsapp", "sms");
    }

    @Before
    public void listen() {
        // Both callbacks go into the same events list as the plugin calls, which keeps their
        // relative order visible to the tests.
        getSocial.setInviteFriendsListener(new GetSocial.InviteFriendsListener() {
            @Override
            public void onInviteFriendsIntent() {
                events.add("intent");
            }

            @Override
            public void onInvitedFriends(int count) {
                events.add("invited " + count);
            }
        });
    }

    @Test
    public void registersPluginsAndListsTheAvailableOnes() {
        getSocial.registerPlugin("sms", plugin);
        authenticateGame();
        // Right after authentication only the registered "sms" plugin is listed.
        assertArrayEquals(new String[]{"sms"}, getSocial.getSupportedInviteProviders());
        installSendActivity("com.mail");
        installSendActivity("com.whatsapp");
        // Once send activities exist for the two packages, their providers are added after the
        // registered plugin.
        assertArrayEquals(new String[]{"sms", "email", "whatsapp"}, getSocial.getSupportedInviteProviders());

        // the intent-based plugin starts the provider's app with the filled text
        getSocial.inviteFriendsUsingProvider("whatsapp", "On [APP_NAME]", "Come [APP_INVITE_URL]", null, null);
        // The intent-based plugin reports zero invited friends, so "invited 0" shows that the send
        // activity has been started.
        await(() -> events.contains("invited 0"));
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // [APP_NAME] becomes the game's name, and [APP_INVITE_URL] becomes a landing URL on the
        // server that carries a get_social_id parameter.
        assertEquals("On Test Game", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Come " + server.baseUrl() + "invites/landing?get_social_id="));
        // The completed invite is tracked once on the server.
        await(() -> server.tracked().size() == 1);
    }

    @Test
    public void invitesTracksAndDeliversReferralData() throws Exception {
        final List<Map<String, String>> referrals = new ArrayList<>();
        getSocial.setOnReferralDataReceivedListener(data -> referrals.addAll(data));
        getSocial.registerPlugin("test", plugin);
        authenticateGame();
        // Cancel and error each add two entries and no "invited" entry, while a completed invite
        // adds three. After the third call, index 5 therefore holds the plugin call and index 6
        // the listener's count.
        outcome = "cancel";
        getSocial.inviteFriendsUsingProvider("test", "s", "t", null, null);
        await(() -> events.size() == 2);
        outcome = "error";
        getSocial.inviteFriendsUsingProvider("test", "s", "t", null, null);
        await(() -> events.size() == 4);
        outcome = "complete";
        getSocial.inviteFriendsUsingProvider("test", "Play [APP_NAME]", "Join at [APP_INVITE_URL]", null, Map.of("level", "7"));
        await(() -> events.size() == 7 && server.tracked().size() == 1);
        assertEquals("invited 2", events.get(6));
        // The tracking body pairs the plugin's request id with the friend ids it returned.
        assertEquals("{\"invite_id\":\"req-1\",\"invite_user_provider_ids\":[\"f1\",\"f2\"]}",
                server.tracked().get(0).getJSONObject("body").toString());
        String[] sent = events.get(5).split("\\|");
        assertEquals("Play Test Game", sent[0]);
        // Referral data reaches the plugin as a JSON object string.
        assertEquals("{\"level\":\"7\"}", sent[2]);

        // the invite url opens the game: its referral data arrives once per Intent object
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sent[1].substring("Join at ".length())));
        getSocial.onNewIntent(intent);
        getSocial.onNewIntent(intent);
        getSocial.onNewIntent(new Intent(intent));
        // Passing the same Intent twice delivers the data once, while a copy counts as new, so two
        // deliveries are expected.
        await(() -> referrals.size() == 2);
        assertEquals(Map.of("level", "7"), referrals.get(0));

        // A request_ids parameter is tracked under the facebook provider, with its comma-separated
        // ids split into a list.
        getSocial.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?request_ids=r1,r2")));
        await(() -> server.tracked().size() == 2);
        JSONObject tracked = server.tracked().get(1);
        assertEquals("facebook {\"invite_ids\":[\"r1\",\"r2\"]}", tracked.getString("provider") + " " + tracked.getJSONObject("body"));

        // tracked while the API is out of reach: queued, and sent with no user once the connection is back
        outcome = "offline";
        getSocial.inviteFriendsUsingProvider("test", "s", "t", null, null);
        // The pending operation is stored as JSON text under "queue" in this preferences file, so
        // finding the plugin's request id there shows it was queued.
        SharedPreferences queue = activity.getSharedPreferences("getsocial_operation_queue", Context.MODE_PRIVATE);
        await(() -> queue.getString("queue", "[]").contains("req-1"));
        // Pointing the property back at the server before reconnect() lets the queued operation be
        // replayed there.
        System.setProperty("getsocial.api", server.baseUrl());
        reconnect();
        await(() -> server.tracked().size() == 3);
        assertTrue(server.tracked().get(2).isNull("user"));
    }

    @Test
    public void smartInviteListsProvidersAndSendsTheDefaultInvite() {
        getSocial.registerPlugin("test", plugin);
        authenticateGame();
        getSocial.createSmartInviteView().show();
        await(() -> GetSocial.getController().getCurrentContentView() instanceof SmartInvite);
        List<TextView> buttons = new ArrayList<>();
        findTextViews(GetSocial.getController().getCurrentContentView(), buttons);
        // The smart invite view holds one visible TextView: the button for the registered "test"
        // plugin.
        assertEquals(1, buttons.size());
        assertEquals("test", buttons.get(0).getText().toString());
        buttons.get(0).performClick();
        // Three entries are expected: the listener entry, the plugin call and "invited 2". Index 1
        // therefore holds the plugin call with the default subject and text.
        await(() -> events.size() == 3);
        assertTrue(events.get(1).startsWith("Join me on Test Game|Hey! Join me on Test Game, it's awesome! " + server.baseUrl()));

        // a listener returning true keeps the view closed, false lets it open
        getSocial.closeView(true);
        // A one-element array lets the lambda read a value that the test changes later.
        final boolean[] handled = {true};
        getSocial.setOnInviteButtonClickListener(() -> handled[0]);
        getSocial.onInviteButtonClickListenerIntent(PluginUtils.Source.FriendList);
        await(() -> true);
        assertNull(GetSocial.getController().getCurrentContentView());
        handled[0] = false;
        getSocial.onInviteButtonClickListenerIntent(PluginUtils.Source.FriendList);
        await(() -> GetSocial.getController().getCurrentContentView() instanceof SmartInvite);
    }

    private void installSendActivity(String packageName) {
        // Registers an activity in the given package that accepts ACTION_SEND with text/plain, so
        // a device query for that provider finds an app.
        ComponentName component = new ComponentName(packageName, packageName + ".Send");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
    }

    private static void findTextViews(View view, List<TextView> found) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add((TextView) view);
        }
        // Depth-first walk. The loop condition also checks for ViewGroup, so leaf views end the
        // recursion without a cast. Hidden TextViews are skipped.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findTextViews(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
