/*
 * Checks GetSocialUnityBridge with the test activity as UnityPlayer's current activity. initBridge
 * switches analytics to Unity and the layer type to dialog. A second authenticateGame made while
 * the first is pending gets no answer. Queries made from another thread are answered. Cloud saves,
 * leaderboards and external ids answer through Answer, with null and an error on failure, and
 * leaderboard data comes back as raw JSON strings. Also covered: a serialized view opens, and the
 * bytes handed to a registered Unity invite plugin reach the plugin as base64 while the referral
 * data reaches the invite.
 */
package im.getsocial.sdk.core.unity;

import android.content.Context;
import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.Answer;
import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.plugins.InvitePlugin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class UnityBridgeTest extends SdkTest {
    private GetSocialUnityBridge bridge;

    @Before
    public void startBridge() {
        // Set before initBridge so the activity is in place when the bridge starts.
        UnityPlayer.currentActivity = activity;
        bridge = GetSocialUnityBridge.initBridge();
    }

    @After
    public void restoreSdk() {
        // initBridge sets the static Analytics.sdk to Unity, so it is reset for the tests that
        // follow.
        Analytics.sdk = Analytics.Sdk.Android;
    }

    @Test
    public void initAuthenticateOnceAndQueriesFromAnotherThread() throws Exception {
        assertEquals(Analytics.Sdk.Unity, Analytics.sdk);
        assertEquals(GetSocial.LAYER_TYPE_DIALOG, GetSocial.getConfiguration().getLayerType());
        // The environment is expected to be "master".
        assertEquals(GetSocial.VERSION + " master", bridge.getVersion() + " " + bridge.getEnvironment());

        Answer<String> first = new Answer<>(), second = new Answer<>();
        bridge.authenticateGame(KEY, first);
        bridge.authenticateGame(KEY, second);
        first.get();
        assertNull(first.error);
        // The first call has answered without error, yet the second still has no answer.
        assertFalse(second.done);

        login("ann");
        // a Unity script calls from its own thread: each answer waits for the UI thread
        FutureTask<String> answers = new FutureTask<>(() -> bridge.isUserAuthenticated() + " " + bridge.isGameAuthenticated()
                + " " + bridge.getLanguage() + " " + bridge.getNumberOfUnreadNotifications());
        new Thread(answers).start();
        await(answers::isDone);
        // User and game authenticated, language "en", zero unread notifications.
        assertEquals("true true en 0", answers.get());
    }

    @Test
    public void savesScoresLeaderboardsAndExternalIds() throws Exception {
        login("ann");
        Answer<String> save = new Answer<>();
        bridge.getLastSave(save);
        assertNull(save.get());
        // Before any save, the answer is null with an error.
        assertNotNull(save.error);
        // The save is JSON, and its "data" field is what getLastSave returns.
        bridge.save("{\"data\":\"level 3\"}");
        save = new Answer<>();
        bridge.getLastSave(save);
        assertEquals("level 3", save.get());
        bridge.save("not json");
        save = new Answer<>();
        bridge.getLastSave(save);
        // After a save that is not JSON, getLastSave answers an error rather than the earlier
        // "level 3".
        assertNull(save.get());
        assertNotNull(save.error);

        Answer<Integer> rank = new Answer<>();
        bridge.submitLeaderboardScore("lb-desc", 50, rank);
        // The only score on lb-desc ranks 1.
        assertEquals(1, (int) rank.get());
        rank = new Answer<>();
        bridge.submitLeaderboardScore("nope", 50, rank);
        assertNull(rank.get());
        // An unknown leaderboard gives a null rank with the error "Operation failed".
        assertEquals("Operation failed", rank.error.getMessage());

        Answer<String> raw = new Answer<>();
        bridge.getLeaderboardScores("lb-desc", 0, 5, GetSocial.SCORE_TYPE_WORLD, raw);
        // Offset 0 and count 5 of the world scores; the first entry is the 50 submitted above.
        assertEquals(50, new JSONObject(raw.<String>get()).getJSONArray("data").getJSONObject(0).getInt("score"));
        raw = new Answer<>();
        bridge.getLeaderboard("lb-asc", raw);
        assertEquals("Fastest", new JSONObject(raw.<String>get()).getJSONObject("data").getString("name"));
        raw = new Answer<>();
        bridge.getLeaderboards(Arrays.asList("lb-asc", "lb-asc"), raw);
        // A repeated id yields a single leaderboard.
        assertEquals(1, new JSONObject(raw.<String>get()).getJSONArray("data").length());
        raw = new Answer<>();
        bridge.getLeaderboards(0, 1, raw);
        // Offset 0 with count 1 gives the first leaderboard, lb-desc.
        assertEquals("lb-desc", new JSONObject(raw.<String>get()).getJSONArray("data").getJSONObject(0).getString("id"));
        raw = new Answer<>();
        bridge.getLeaderboard("nope", raw);
        assertNull(raw.get());
        assertNotNull(raw.error);

        Answer<String> externalId = new Answer<>();
        bridge.getExternalId("test", getSocial.getUserIdentity().getGuid(), externalId);
        // On the "test" provider, the external id is the login name; "ann" has no facebook id, so
        // that request fails.
        assertEquals("ann", externalId.get());
        externalId = new Answer<>();
        bridge.getExternalId("facebook", getSocial.getUserIdentity().getGuid(), externalId);
        assertNull(externalId.get());
        assertNotNull(externalId.error);
    }

    @Test
    public void showSerializedViewOpensIt() {
        bridge.showSerializedView(getSocial.createActivitiesView().setTitle("Feed").serialize());
        // The view opens asynchronously, so the test waits for it.
        await(() -> GetSocial.getController().getCurrentContentView() != null);
        assertEquals("Feed", GetSocial.getController().getCurrentContentView().getTitle());
    }

    @Test
    public void unityInvitePluginGetsThePngAndTheReferralDataReachesTheInvite() throws Exception {
        login("ann");
        final String[] sent = new String[2];
        bridge.registerInvitePlugin("unity", new UnityInvitePlugin() {
            @Override
            public void inviteFriends(Context context, String subject, String text, String base64Image, InvitePlugin.InviteFriendsObserver observer) {
                sent[0] = text;
                sent[1] = base64Image;
                // Reports success with one invited id.
                observer.onComplete(null, Collections.singletonList("friend-1"));
            }

            @Override
            public boolean isAvailableForDevice(Context context) {
                return true;
            }
        });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG; the plugin must receive it as non-empty base64.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // [APP_INVITE_URL] in the text is replaced by a link that carries the invite token; the
        // JSON is the referral data.
        bridge.inviteFriendsUsingProvider("unity", "Play", "Join [APP_INVITE_URL]", png.toByteArray(), "{\"level\":\"7\"}");
        await(() -> sent[0] != null);
        assertFalse(sent[1].isEmpty());
        // Waits until server.tracked() records something for the invite.
        await(() -> !server.tracked().isEmpty());

        // 14 is the length of "get_social_id="; the token is taken to the end of the text, so it
        // must come last.
        String token = sent[0].substring(sent[0].indexOf("get_social_id=") + 14);
        GetSocialCommunication invite = new GetSocialCommunication("invites/" + token);
        invite.run();
        // The invite fetched by its token carries the referral data, level "7".
        assertEquals("7", invite.getResponseBodyAsJSONObject().getJSONArray("data").getJSONObject(0).getString("level"));
    }
}
