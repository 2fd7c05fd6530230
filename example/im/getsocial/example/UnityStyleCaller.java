/*
 * Calls GetSocialUnityBridge from whatever thread invokes run (ExampleRun starts a dedicated one).
 * It sets UnityPlayer.currentActivity, creates the bridge, prints its synchronous getters, and
 * then starts a score submission and a score read. run returns as soon as both requests are
 * started. Each of the two listeners adds one to answers on success or failure, so answers
 * reaching 2 tells ExampleRun that both replies arrived.
 */
package im.getsocial.example;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.rawdata.OnRawDataListener;
import im.getsocial.sdk.core.unity.GetSocialUnityBridge;
import im.getsocial.sdk.core.unity.SubmitLeaderboardScoreListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the bridge the way a Unity game script does: from its own thread, with the Unity activity set.
 */
public class UnityStyleCaller {
    /**
     * Static and atomic because the listeners increment it while the test thread reads it. It is
     * never reset, so a second run in the same process starts counting from 2.
     */
    public static final AtomicInteger answers = new AtomicInteger();

    public static void run(Activity unityActivity) {
        // Assigned before initBridge, so the activity is already in place when the bridge is
        // created.
        UnityPlayer.currentActivity = unityActivity;
        GetSocialUnityBridge bridge = GetSocialUnityBridge.initBridge();
        System.out.println("bridge getVersion: " + bridge.getVersion() + ", getEnvironment: " + bridge.getEnvironment());
        System.out.println("bridge isGameAuthenticated: " + bridge.isGameAuthenticated());
        System.out.println("bridge isUserAuthenticated: " + bridge.isUserAuthenticated());
        System.out.println("bridge getLanguage: " + bridge.getLanguage());
        // Submits a score of 42 to the same leaderboard that ExampleRun registers on the server.
        // The listener reports the rank on success.
        bridge.submitLeaderboardScore("high-scores", 42, new SubmitLeaderboardScoreListener() {
            @Override
            public void onSuccess(int rank) {
                System.out.println("bridge submitLeaderboardScore: rank " + rank);
                answers.incrementAndGet();
            }

            @Override
            public void onFailure(Exception exception) {
                System.out.println("bridge submitLeaderboardScore: " + exception.getMessage());
                answers.incrementAndGet();
            }
        });
        bridge.getLeaderboardScores("high-scores", 0, 10, GetSocial.SCORE_TYPE_WORLD, new OnRawDataListener() {
            @Override
            public void onSuccess(String rawData) {
                System.out.println("bridge getLeaderboardScores: " + rawData);
                answers.incrementAndGet();
            }

            @Override
            public void onFailure(Exception exception) {
                System.out.println("bridge getLeaderboardScores: " + exception.getMessage());
                answers.incrementAndGet();
            }
        });
    }
}
