/*
 * Robolectric base for SDK tests. Before each test it starts a local ApiServer with a normal app
 * and a disabled app, and points the system property getsocial.api at it. It then resets the
 * static state of the listed classes and builds the SDK in a fresh activity. Helpers authenticate
 * the game, log in a user, toggle connectivity and wait for asynchronous results by idling the
 * main looper; the server is stopped after each test.
 */
package im.getsocial.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.plugins.AuthPlugin;
import im.getsocial.sdk.core.plugins.utils.AuthPluginUtils;
import im.getsocial.sdk.core.strings.Localisation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API stand-in and the SDK in a game activity for each test, from fresh singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected static final String APP_ID = "app-id-0000000000001";
    protected static final String APP_SECRET = "app-secret-000000001";
    /**
     * The game key passed to authenticateGame is the secret followed by the id.
     */
    protected static final String KEY = APP_SECRET + APP_ID;
    protected static final String DISABLED_APP_ID = "app-id-disabled00001";

    // classes whose static state (singletons, listener lists) lives across tests in one JVM
    private static final String[] STATEFUL = {
            "im.getsocial.sdk.core.GetSocial", "im.getsocial.sdk.core.Session",
            "im.getsocial.sdk.core.operation.OperationHandler", "im.getsocial.sdk.core.util.Internet",
            "im.getsocial.sdk.core.analytics.Analytics", "im.getsocial.sdk.core.events.Bus",
            "im.getsocial.sdk.core.communication.Cache",
            "im.getsocial.sdk.core.plugins.PluginManager", "im.getsocial.sdk.core.util.Authenticator",
            "im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor", "im.getsocial.sdk.core.UI.components.UserRow",
            "im.getsocial.sdk.chat.GetSocialChat", "im.getsocial.sdk.chat.ChatInterface",
            "com.quickblox.users.QBUsers", "com.quickblox.chat.QBChatService",
            "im.getsocial.sdk.core.unity.GetSocialUnityBridge"};

    protected ApiServer server;
    protected Activity activity;
    protected GetSocial getSocial;

    /**
     * Subclasses can override this to change the main app; by default it has the email invite
     * provider and two leaderboards with opposite directions.
     */
    protected ApiServer.App app() {
        return new ApiServer.App(APP_ID, APP_SECRET, "Test Game")
                .inviteProviders("email")
                .leaderboard("lb-desc", "Highest", GetSocial.LEADERBOARD_DIRECTION_DESC)
                .leaderboard("lb-asc", "Fastest", GetSocial.LEADERBOARD_DIRECTION_ASC);
    }

    @Before
    public void startSdk() throws Exception {
        server = ApiServer.start(app(), new ApiServer.App(DISABLED_APP_ID, APP_SECRET, "Disabled Game").disabled());
        // Set before restartSdk, so it is in place when GetSocial is created.
        System.setProperty("getsocial.api", server.baseUrl());
        restartSdk();
    }

    /**
     * Starts the SDK anew, as a new process of the game does: the stand-in and the app's stored data stay.
     */
    protected void restartSdk() throws Exception {
        // Statics are reset before the new activity and GetSocial exist, so the new instance does
        // not meet the previous test's singletons and listeners.
        for (String name : STATEFUL) {
            resetStatics(name);
        }
        // Pins the wording to en, whatever the JVM's default locale is.
        Localisation.setUserLanguageCode("en");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        getSocial = GetSocial.getInstance(activity);
        // the parser keeps the configuration of the first GetSocial it saw in this JVM
        Field parsed = Class.forName("im.getsocial.sdk.core.configuration.JsonConfigurationParser").getDeclaredField("configuration");
        parsed.setAccessible(true);
        // Replaces that kept static with the configuration of the GetSocial just created.
        parsed.set(null, GetSocial.getConfiguration());
        getSocial.onResume(activity);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void resetStatics(String className) throws Exception {
        Class<?> cls;
        try {
            // Looked up with initialize set to false; a class absent from the classpath is
            // skipped.
            cls = Class.forName(className, false, SdkTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field field : cls.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            // Collections and maps are emptied in place, which works for final fields too. Other
            // non-final object fields are nulled, while primitives, enums and final non-collection
            // fields keep their values. Example for Internet: listeners is emptied, context and
            // connected become null, and the final receiver stays.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(modifiers) && !field.getType().isPrimitive() && !field.getType().isEnum()) {
                field.set(null, null);
            }
        }
    }

    protected void authenticateGame() {
        getSocial.authenticateGame(KEY);
        // Returns only once the SDK reports the game authenticated, or fails at the await timeout.
        await(() -> getSocial.isGameAuthenticated());
    }

    /**
     * Authenticates the game and logs in the user with this external id on the "test" provider.
     */
    protected void login(String userId) {
        if (!getSocial.isGameAuthenticated()) {
            authenticateGame();
        }
        // A one-element array lets the anonymous observer set the flag.
        final boolean[] done = {false};
        getSocial.verifyUserIdentity("test", AuthPluginUtils.createMap(userId, "", userId, -1L), new AuthPlugin.VerifyIdentityObserver() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onError(Exception exception) {
                // A login error fails the test from inside the callback.
                throw new AssertionError(exception);
            }
        });
        // Waits for both the callback and a user identity in the SDK.
        await(() -> done[0] && getSocial.getUserIdentity() != null);
    }

    /**
     * Drops the device's connection and brings it back, as the connectivity broadcasts report it.
     */
    protected void reconnect() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the drop.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition is true at once, so this idles the main looper only once, delivering the
        // broadcast.
        await(() -> true);
        shadowOf(manager).setActiveNetworkInfo(network);
        // With the saved network restored, this second broadcast reports the connection back.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> true);
    }

    /**
     * Runs the main looper until condition holds, failing after ten seconds.
     */
    protected static void await(Callable<Boolean> condition) {
        // Ten-second deadline, measured by wall clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // The AssertionError from assertTrue is not an Exception, so it passes the catch
                // below unchanged; exceptions from the condition are wrapped in an AssertionError.
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                // A short sleep gives work on other threads time to post its results.
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle runs tasks posted while the last check passed.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
