/*
 * Runs the example app end to end under Robolectric against a local API server started by
 * ApiServer, with one app and a descending "high-scores" leaderboard. The server's base URL goes
 * into the getsocial.api system property. GameActivity is then launched, and the test steps in
 * order through game authentication, user verification, posting an activity, showing and capturing
 * the activities view, the bridge calls of UnityStyleCaller, and a leaderboard read. Each
 * asynchronous step is followed by waitFor, which keeps idling the main looper until that step's
 * flag or condition holds, so callbacks posted to the UI thread can run before the next step
 * starts.
 */
package im.getsocial.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.plugins.AuthPlugin;
import im.getsocial.sdk.core.plugins.utils.AuthPluginUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import standin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game and the Unity-style caller against the API stand-in: `mvn test -Dtest=ExampleRun`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // The app is built from the two halves of GameActivity.KEY, with the part from index 20
        // first, so the server knows the same key that onCreate sends in authenticateGame.
        ApiServer server = ApiServer.start(new ApiServer.App(GameActivity.KEY.substring(20), GameActivity.KEY.substring(0, 20), "Example Game")
                .inviteProviders("email")
                .leaderboard("high-scores", "High scores", GetSocial.LEADERBOARD_DIRECTION_DESC));
        // Set before the activity is built below, so the property is already in place when
        // onCreate makes the first SDK calls.
        System.setProperty("getsocial.api", server.baseUrl());
        System.out.println("API stand-in at " + server.baseUrl());

        // setup() takes the activity through create, start and resume, so onCreate has already
        // started authenticateGame and the next line only waits for it to finish.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final GetSocial getSocial = GetSocial.getInstance();
        waitFor(getSocial::isGameAuthenticated);

        // Completion is detected by polling getUserIdentity below, not by this observer, which
        // only prints the outcome.
        getSocial.verifyUserIdentity("example", AuthPluginUtils.createMap("player-1", "", "Player One", -1L), new AuthPlugin.VerifyIdentityObserver() {
            @Override
            public void onComplete() {
                System.out.println("verifyUserIdentity: complete");
            }

            @Override
            public void onError(Exception exception) {
                System.out.println("verifyUserIdentity: " + exception.getMessage());
            }
        });
        waitFor(() -> getSocial.getUserIdentity() != null);
        System.out.println("getUserIdentity: " + getSocial.getUserIdentity().getDisplayName());

        // One-element arrays let the anonymous observer set a flag that the lambda in waitFor can
        // read; both callbacks set it, so the wait ends on failure as well as on success.
        final boolean[] posted = {false};
        getSocial.postActivity("Hello from the example", null, null, null, null, new GetSocial.OperationObserver() {
            @Override
            public void onSuccess(String data) {
                System.out.println("postActivity: success");
                posted[0] = true;
            }

            @Override
            public void onFailure() {
                System.out.println("postActivity: failure");
                posted[0] = true;
            }
        });
        waitFor(() -> posted[0]);

        getSocial.createActivitiesView().show();
        waitFor(() -> GetSocial.getController().getCurrentContentView() != null);
        // The extra second of idling gives queued main-looper work, such as layout and content
        // loading, time to run before the view is drawn.
        idleFor(1000);
        View root = controller.get().getWindow().getDecorView();
        // The bitmap has the decor view's size, and the NATIVE graphics mode on the class makes
        // draw produce real pixels.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        File file = new File("target/example-screenshot.png");
        // Creates target/ when it does not exist yet, so the FileOutputStream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot written to " + file.getPath());

        // The bridge is called from a separate thread, the way a game script would call it, while
        // this thread keeps idling the looper in waitFor so work posted to the UI thread can run.
        final Thread unity = new Thread(() -> UnityStyleCaller.run(controller.get()));
        unity.start();
        // The wait needs both the thread to have ended and 2 answers, one from the score
        // submission and one from the score read.
        waitFor(() -> !unity.isAlive() && UnityStyleCaller.answers.get() == 2);

        final boolean[] listed = {false};
        getSocial.getLeaderboardScores("high-scores", 0, 10, GetSocial.SCORE_TYPE_WORLD, new GetSocial.OnOperationResultListener<List<im.getsocial.sdk.core.resources.LeaderboardScore>>() {
            @Override
            public void onSuccess(List<im.getsocial.sdk.core.resources.LeaderboardScore> scores) {
                System.out.println("getLeaderboardScores: " + scores.size() + " score(s)");
                listed[0] = true;
            }

            @Override
            public void onFailure(Exception e) {
                System.out.println("getLeaderboardScores: " + e.getMessage());
                listed[0] = true;
            }
        });
        waitFor(() -> listed[0]);

        // Runs the activity's remaining lifecycle, so GameActivity.onPause forwards to the SDK
        // before the server is stopped.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Polls the condition, idling about 10 ms between checks, for up to 10000 ms. When time runs
     * out it returns without failing, so the following steps still run.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idleFor(10);
        }
    }

    /**
     * A do-while loop, so the looper is idled at least once even for a tiny duration. Each pass
     * sleeps 5 ms to let background threads progress, so idleFor(10) makes about two passes.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }
}
