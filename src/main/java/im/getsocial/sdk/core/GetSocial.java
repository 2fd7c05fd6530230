/*
 * Acts as the process-wide entry point of the SDK: it sets up sessions, analytics, operations and
 * network monitoring once, then turns public calls into operations sent through OperationHandler,
 * with results reported back through listener callbacks. Game authentication splits a 40-character
 * key and asks the Session to ensure a game entity. An entity-changed observer on Session then
 * marks the game as authenticated, fires the one-shot authentication observer and refreshes
 * caches, GCM registration and the user identity. Hosts must create the instance with a Context
 * first, then forward onResume, onPause and onNewIntent so pending notifications and invite links
 * get processed. Screenshots, listeners and handlers are kept in fields on this single instance
 * and consulted when UI code calls the matching intent methods.
 */
package im.getsocial.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.core.UI.Controller;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.builder.ActivitiesViewBuilder;
import im.getsocial.sdk.core.UI.builder.NotificationsViewBuilder;
import im.getsocial.sdk.core.UI.builder.SmartInviteViewBuilder;
import im.getsocial.sdk.core.UI.content.Activities;
import im.getsocial.sdk.core.UI.content.PostView;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.gcm.GcmRegistrar;
import im.getsocial.sdk.core.gcm.GetSocialGcmBroadcastObserver;
import im.getsocial.sdk.core.gcm.NotificationObject;
import im.getsocial.sdk.core.gcm.NotificationReceiver;
import im.getsocial.sdk.core.gms.AdvertisingIdClient;
import im.getsocial.sdk.core.notification.UnreadNotificationsCountMonitor;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.observers.QueueableOperationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.AuthenticateUserWithProvider;
import im.getsocial.sdk.core.operations.DeleteSession;
import im.getsocial.sdk.core.operations.Discuss;
import im.getsocial.sdk.core.operations.GetExternalIds;
import im.getsocial.sdk.core.operations.GetLeaderboard;
import im.getsocial.sdk.core.operations.GetLeaderboardScores;
import im.getsocial.sdk.core.operations.GetLeaderboardsByIds;
import im.getsocial.sdk.core.operations.GetLeaderboardsByPage;
import im.getsocial.sdk.core.operations.GetSave;
import im.getsocial.sdk.core.operations.ManageGameCache;
import im.getsocial.sdk.core.operations.ManageUserCache;
import im.getsocial.sdk.core.operations.ReferralDataUrlUpdate;
import im.getsocial.sdk.core.operations.Save;
import im.getsocial.sdk.core.operations.SubmitLeaderboardScore;
import im.getsocial.sdk.core.operations.TrackInvitesReceived;
import im.getsocial.sdk.core.operations.UpdateAuthenticationInfo;
import im.getsocial.sdk.core.operations.UploadActivityWithImage;
import im.getsocial.sdk.core.plugins.AuthPlugin;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.plugins.Plugin;
import im.getsocial.sdk.core.plugins.PluginManager;
import im.getsocial.sdk.core.plugins.utils.InviteBuilder;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.resources.Leaderboard;
import im.getsocial.sdk.core.resources.LeaderboardScore;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.strings.Localisation;
import im.getsocial.sdk.core.util.Authenticator;
import im.getsocial.sdk.core.util.ConfigurationHelper;
import im.getsocial.sdk.core.util.Internet;
import im.getsocial.sdk.core.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static im.getsocial.sdk.core.Session.Entity.Type.USER;

public class GetSocial {
    public static final String VERSION = GetSocialBuildConfig.VERSION_NAME;
    /**
     * Built from build config values: for the master environment the host gets no environment
     * label, otherwise ENVIRONMENT plus a dot is inserted after the first host label; API_VERSION
     * fills the version path segment.
     */
    public static final String API = "https://api2." + (GetSocialBuildConfig.isMasterEnvironment() ? "" : GetSocialBuildConfig.ENVIRONMENT + ".") + "gramble.com/api/v" + GetSocialBuildConfig.API_VERSION + "/";

    public static final String SCALE_MODE_CONSTANT_PHYSICAL_SIZE = "constant-physical-size";
    public static final String SCALE_MODE_SCALE_WITH_SCREEN_SIZE = "scale-with-screen-size";

    public static final int LAYER_TYPE_VIEW = 1;
    public static final int LAYER_TYPE_DIALOG = 2;
    public static final int LAYER_TYPE_POP_UP_WINDOW = 3;

    public static final int ANIMATION_SCALE = 1;
    public static final int ANIMATION_FADE = 2;
    public static final int ANIMATION_FADE_AND_SCALE = 3;

    public static final int SCORE_TYPE_WORLD = 1;
    public static final int SCORE_TYPE_FOLLOWING = 2;
    public static final int SCORE_TYPE_OTHERS = 3;

    public static final int LEADERBOARD_DIRECTION_ASC = 1;
    public static final int LEADERBOARD_DIRECTION_DESC = 2;

    public static final int CONTENT_TYPE_ACTIVITY = 1;
    public static final int CONTENT_TYPE_COMMENT = 2;
    public static final int CONTENT_TYPE_PRIVATE_CHAT_MESSAGE = 3;
    public static final int CONTENT_TYPE_GROUP_CHAT_MESSAGE = 4;
    public static final int CONTENT_TYPE_PUBLIC_CHAT_MESSAGE = 5;

    /**
     * Source identifiers passed to OnUserAvatarClickHandler along with the clicked guid;
     * SOURCE_CHAT also makes the default avatar behaviour do nothing.
     */
    public static final int SOURCE_NOTIFICATIONS = 1;
    public static final int SOURCE_CHAT_LIST = 2;
    public static final int SOURCE_CHAT = 3;
    public static final int SOURCE_CHAT_ROOM = 4;
    public static final int SOURCE_ACTIVITIES = 5;
    public static final int SOURCE_COMMENTS = 6;
    public static final int SOURCE_LIKE_LIST = 7;
    public static final int SOURCE_FRIEND_LIST = 8;

    /**
     * Shared by every static accessor; assigned once, either by the constructor or by
     * getInstance(Context).
     */
    private static GetSocial singleton;

    /**
     * Creates the instance on the first call, with the class lock held and a second null check
     * inside so only one thread constructs it; later calls ignore their argument and return the
     * existing instance.
     */
    public static GetSocial getInstance(Context applicationContext) {
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    singleton = new GetSocial(applicationContext);
                }
            }
        }

        return singleton;
    }

    /**
     * Never creates the instance: if getInstance(Context) has not run yet, this throws
     * NullPointerException, and so do the static accessors below that go through it.
     */
    public static GetSocial getInstance() {
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    throw new NullPointerException();
                }
            }
        }

        return singleton;
    }

    public static Context getApplicationContext() {
        return getInstance().applicationContext;
    }

    public static Controller getController() {
        return getInstance().controller;
    }

    public static Configuration getConfiguration() {
        return getInstance().configuration;
    }

    /**
     * Null until authenticateGame(key, ...) runs; the reconnect listener, the GAME branch of the
     * entity observer and onInvalidSession only re-authenticate or react once it is set.
     */
    private String key;
    /**
     * Starts false and is set to true only in the GAME branch of the entity observer; nothing in
     * this class sets it back to false, so notification handling and the one-shot observer run at
     * most once per process.
     */
    private boolean isGameAuthenticated;

    /**
     * Used for leaderboard and external-id requests; onSuccess receives the value read from the
     * finished operation, and onFailure receives an exception whose message describes the failure.
     */
    public interface OnOperationResultListener<OperationResult> {
        void onSuccess(OperationResult operationResult);

        void onFailure(Exception e);
    }

    /**
     * The string given to onSuccess depends on the caller: game authentication passes "",
     * postActivity passes null and getSave passes the response's "data" value.
     */
    public interface OperationObserver {
        void onSuccess(String data);

        void onFailure();
    }

    public interface OnScreenshotTakenListener {
        void onScreenshotTaken(Bitmap screenshot);
    }

    /**
     * Lets the host produce the screenshot itself; when set, takeScreenshot hands it a callback
     * instead of drawing the decor view.
     */
    public interface OnTakeScreenshotListener {
        void onTakescreenshot(OnScreenshotTakenListener onScreenshotTakenListener);
    }

    public interface OnLayerStateChangeListener {
        void onOpen();

        void onClose();
    }

    private Context applicationContext;
    private Configuration configuration = new Configuration();
    private Controller controller = new Controller();

    protected OnLayerStateChangeListener onLayerStateChangeListener;

    private OnTakeScreenshotListener onTakeScreenShotListener;
    /**
     * Shared state: written by both takeScreenshot paths and by setScreenshotImage, and read by
     * the postScreenshot overloads, so one of those must run first or posting logs an error and
     * returns.
     */
    private Bitmap screenshotBitmap;

    /**
     * One-shot: cleared right after onSuccess or onFailure fires, so each observer hears at most
     * one outcome; a new authenticateGame call replaces it without notifying the previous one.
     */
    private OperationObserver gameAuthenticationObserver;
    /**
     * Initialises the SDK's singletons against the application context, then registers the network
     * and session listeners that drive the authentication flow, and finally checks the manifest
     * configuration.
     */
    private GetSocial(Context context) {
        super();
        Log.i("SDK version: %s", VERSION);
        Log.i("API endpoint: %s", API);
        isGameAuthenticated = false;

        // Assigned before the remaining setup so that, from here on, getInstance() returns this
        // object instead of throwing while the constructor is still running.
        singleton = this;
        applicationContext = context.getApplicationContext();

        Session.getInstance(applicationContext);
        Analytics.getInstance(applicationContext);
        UnreadNotificationsCountMonitor.getInstance();

        OperationHandler.getInstance().setContext(applicationContext);

        AdvertisingIdClient.getReady(applicationContext);

        // The chat class is looked up by name and its getInstance invoked so chat starts along
        // with the core when it is on the classpath; any reflection failure is swallowed and the
        // core continues without it.
        try {
            Class cls = Class.forName("im.getsocial.sdk.chat.GetSocialChat");
            cls.getMethod("getInstance").invoke(null);
        } catch (Exception ignore) {
            // Chat not available
        }

        // On a reconnect before game authentication has succeeded, either re-stores the game
        // entity already in the session or, if there is none and a key was given, starts
        // authentication again; disconnects are ignored.
        Internet.addOnIsConnectedChangedListener(new Internet.OnInternetIsConnectedChangedListener() {
            @Override
            public void onInternetIsConnectedChanged(boolean connected) {
                if (connected && !isGameAuthenticated) {
                    Session session = Session.getInstance();
                    // Puts the existing entity back with its own guid, secret and resource through
                    // Session.put instead of starting a new authentication request.
                    if (session.has(Session.Entity.Type.GAME)) {
                        Session.Entity entity = session.get(Session.Entity.Type.GAME);
                        session.put(Session.Entity.Type.GAME, entity.getGuid(), entity.getSecret(), entity.getResource());
                    } else if (key != null) {
                        // Reached only when there is no game entity yet but a key is known, for
                        // example when authenticateGame was called while offline.
                        authenticateGame();
                    }
                }
            }
        });

        // Keeps the SDK in step with the session: user changes refresh the user cache and
        // identity, and game changes complete authentication; other entity types fall through to
        // the default branch untouched.
        Session.addEntityChangedObserver(new EntityChangedObserver(true) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after) {
                switch (type) {
                    case USER:
                        OperationHandler.getInstance().sendOperation(new ManageUserCache());
                        if (after != null) {
                            GcmRegistrar.registerAsync(applicationContext);
                            // The identity is read from the session's current USER entity rather
                            // than from after; when the user is removed, userIdentity becomes null
                            // and the observer receives null.
                            AuthUser authUser = (AuthUser) Session.getInstance().get(USER).getResource();
                            userIdentity = new UserIdentityObserver.UserIdentity();
                            userIdentity.guid = authUser.getGuid();
                            userIdentity.displayName = authUser.getDisplayName();
                            userIdentity.avatarUrl = authUser.getAvatar();
                        } else {
                            userIdentity = null;
                        }

                        if (userIdentityObserver != null) {
                            userIdentityObserver.onUserIdentityUpdated(userIdentity);
                        }

                        break;
                    case GAME:
                        // Game changes are handled only after authenticateGame has set a key and
                        // when the entity is present; a removed game entity (after == null) is
                        // ignored.
                        if (key != null && after != null) {
                            AuthGame authGame = (AuthGame) after.getResource();
                            // A disabled app fails the pending authentication observer and breaks
                            // out early, so isGameAuthenticated stays false and no invite plugins
                            // or game cache operation follow.
                            if (authGame.isSdkDisabled()) {
                                Log.e("This app was disabled.");
                                if (gameAuthenticationObserver != null) {
                                    gameAuthenticationObserver.onFailure();
                                    gameAuthenticationObserver = null;
                                }
                                break;
                            }

                            // Runs once: the first enabled game entity flips the flag, notifies
                            // the pending observer with "" and processes any notification stored
                            // before authentication finished.
                            if (!isGameAuthenticated) {
                                isGameAuthenticated = true;
                                if (gameAuthenticationObserver != null) {
                                    gameAuthenticationObserver.onSuccess("");
                                    gameAuthenticationObserver = null;
                                }

                                handleNotificationIfNeeded();
                            }

                            // Runs on every enabled game change, not only the first, so invite
                            // plugins are registered from each new AuthGame; a JSON error is
                            // printed and the cache operation still follows.
                            try {
                                PluginManager.getInstance().registerInvitePlugins(authGame);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            OperationHandler.getInstance().sendOperation(new ManageGameCache());
                        }
                        break;
                    default:
                        // other types are not processed in this observer
                        break;
                }
            }
        });

        ConfigurationHelper.checkPushConfiguration(applicationContext);
        ConfigurationHelper.checkProxyActivityConfiguration(applicationContext);

        // Registers with Internet using the application context right away, so connectivity is
        // tracked before the host forwards its first onResume.
        Internet.onResume(context);
    }

    /**
     * Must be forwarded from each resumed Activity: it attaches configuration and the controller
     * to that activity, fires ACTIVITY_ON_RESUME, processes a stored notification and then
     * examines the activity's launch intent for invite links.
     */
    public void onResume(Activity activity) {
        Internet.onResume(activity);
        configuration.adjustToActivity(activity);
        controller.addToActivity(activity);
        Bus.getInstance().fireEvent(Event.Type.ACTIVITY_ON_RESUME);
        handleNotificationIfNeeded();
        // Passing the activity's intent here means a host that also forwards onNewIntent with the
        // same object gets it handled once, because of the reference check in onNewIntent.
        onNewIntent(activity.getIntent());
    }

    /**
     * Does nothing until the game is authenticated; afterwards it reads a notification saved in
     * shared preferences by NotificationReceiver and hands it to the GCM observer for processing.
     */
    private void handleNotificationIfNeeded() {
        if (isGameAuthenticated) {
            NotificationObject notificationObject = NotificationReceiver.readSharedPreferences(applicationContext);
            if (notificationObject != null) {
                GetSocialGcmBroadcastObserver.processNotificationObject(applicationContext, notificationObject);
            }
        }
    }

    /**
     * Holds the last intent object examined; the comparison in onNewIntent is by reference, so a
     * different Intent instance with identical data is processed again.
     */
    private Intent lastIntent;

    public void onNewIntent(Intent intent) {
        // onNewIntent will be by android called multiple times with the same intent,
        // therefore we need to store it and prevent being processed repeatedly
        if (intent != null && lastIntent != intent) {
            lastIntent = intent;

            // If it is a Facebook Invite the URI has a query param 'request_ids'
            Uri intentUriData = intent.getData();
            String requestIds;
            // Only when request_ids is absent does the else branch look for get_social_id, so a
            // URI carrying both is tracked only as the first kind of invite.
            if (intentUriData != null && intentUriData.isHierarchical()
                    && (requestIds = intentUriData.getQueryParameter("request_ids")) != null) {
                // For example request_ids "123,456" gives ["123","456"], which becomes a
                // two-element JSONArray sent with a fixed provider name in one
                // TrackInvitesReceived operation.
                String[] requestIdArray = requestIds.split(",");
                if (requestIdArray != null && requestIdArray.length > 0) {
                    Log.d("Facebook invite detected %s", requestIds);
                    TrackInvitesReceived trackInvitesReceivedOperation = new TrackInvitesReceived();
                    trackInvitesReceivedOperation.provider = "facebook";
                    trackInvitesReceivedOperation.inviteIds = new JSONArray(Arrays.asList(requestIdArray));
                    OperationHandler.getInstance().sendOperation(trackInvitesReceivedOperation);
                }
            } else {
                //If its a GetSocial Invite, get referral data
                intentUriData = intent.getData();
                // Non-hierarchical URIs are skipped because getQueryParameter throws
                // UnsupportedOperationException on opaque URIs; a found token is sent to the
                // server in a ReferralDataUrlUpdate operation.
                if (intentUriData != null && intentUriData.isHierarchical()) {
                    String getsocialUrlToken = intentUriData.getQueryParameter("get_social_id");

                    if (getsocialUrlToken != null) {
                        Log.d("GetSocial invite detected %s", getsocialUrlToken);
                        ReferralDataUrlUpdate referralDataUrlUpdateOperation = new ReferralDataUrlUpdate();
                        referralDataUrlUpdateOperation.token = getsocialUrlToken;
                        OperationHandler.getInstance().sendOperation(referralDataUrlUpdateOperation);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the session from scratch: clears it, ensures a new one and re-authenticates the
     * game when a key is known, all while holding the session lock tagged "onInvalidSession".
     */
    public void onInvalidSession() {
        Session session = Session.getInstance();
        // The lock tag passed here matches the one given to unlock below; the clear, ensure and
        // re-authenticate steps all run between the two.
        session.getLock().lock("onInvalidSession");
        session.clear();
        session.ensureSession();

        if (key != null) {
            authenticateGame();
        }

        session.getLock().unlock("onInvalidSession");
    }

    /**
     * Package-private hook for session code; the pending observer is failed through
     * controller.post and then cleared, so it fires at most once and on the controller's posting
     * path rather than the caller's.
     */
    void onGameAuthenticationFailed() {
        controller.post(new Runnable() {
            @Override
            public void run() {
                if (gameAuthenticationObserver != null) {
                    gameAuthenticationObserver.onFailure();
                    gameAuthenticationObserver = null;
                }
            }
        });
    }

    /**
     * Counterpart of onResume: stops connectivity tracking and fires ACTIVITY_ON_PAUSE on the
     * event bus.
     */
    public void onPause() {
        Internet.onPause();
        Bus.getInstance().fireEvent(Event.Type.ACTIVITY_ON_PAUSE);
    }

    // return true when event was handled and false otherwise
    public boolean handleBackButtonPressed() {
        return getController().removeContentView();
    }


    public void authenticateGame(String key) {
        authenticateGame(key, null);
    }

    /**
     * Stores both the key and the observer before validating, so a key of the wrong length
     * replaces the fields and then throws from the private overload.
     */
    public void authenticateGame(String key, OperationObserver gameAuthenticationObserver) {
        this.key = key;
        this.gameAuthenticationObserver = gameAuthenticationObserver;

        authenticateGame();
    }

    /**
     * Throws IllegalArgumentException synchronously for a null key or any length other than 40,
     * such as 39 or 41; otherwise the actual work waits for the advertising id client.
     */
    private void authenticateGame() {
        // the key is the 20-char app secret followed by the 20-char app id
        if (key == null || key.length() != 40) {
            throw new IllegalArgumentException("Your GetSocial key must be 40 characters long.");
        }

        // The advertising id info passed to onReady is not read; the callback reads the key field
        // when it runs, so a later authenticateGame call before readiness means the newer key is
        // used.
        AdvertisingIdClient.callWhenReady(new AdvertisingIdClient.OnReadyListener() {
            @Override
            public void onReady(AdvertisingIdClient.Info advertisingIdClientInfo) {
                String id = key.substring(20, 40);
                String secret = key.substring(0, 20);
                Session session = Session.getInstance();
                // The session must exist before the game entity is ensured; a successful game
                // entity then reaches the GAME branch of the entity observer.
                session.ensureSession();
                session.ensureGame(id, secret);
            }
        });
    }

    /**
     * True only after the first enabled game entity was observed; it does not become false again
     * in this class.
     */
    public boolean isGameAuthenticated() {
        return isGameAuthenticated;
    }

    public void setLanguage(String languageCode) {
        Localisation.setUserLanguageCode(languageCode);
    }

    public String getLanguage() {
        return Localisation.getUserLanguageCode();
    }

    /**
     * Reports whether the session holds a USER entity, the same test postActivity and
     * verifyUserIdentity use.
     */
    public boolean isUserAuthenticated() {
        return Session.getInstance().has(USER);
    }

    /**
     * Sends a GetLeaderboard operation; on success the listener gets the leaderboard field that
     * the operation filled in, and any failure is reported as a generic exception.
     */
    public void getLeaderboard(String leaderboardId, final OnOperationResultListener<Leaderboard> listener) {
        final GetLeaderboard getLeaderboard = new GetLeaderboard();
        getLeaderboard.leaderboardId = leaderboardId;
        getLeaderboard.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboard.leaderboard);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                Exception e = new Exception("Could not get leaderboard");
                listener.onFailure(e);
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboard);
    }

    public void getLeaderboards(List<String> leaderboardIds, final OnOperationResultListener<List<Leaderboard>> listener) {
        final GetLeaderboardsByIds getLeaderboardsByIds = new GetLeaderboardsByIds();
        // Converting to a HashSet drops duplicates and the list order, so ["a","b","a"] is
        // requested as the two ids a and b.
        getLeaderboardsByIds.leaderboardIds = new HashSet<>(leaderboardIds);
        getLeaderboardsByIds.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboardsByIds.leaderboards.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                Exception e = new Exception("Could not get leaderboard");
                listener.onFailure(e);
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboardsByIds);
    }

    /**
     * Pages through leaderboards by offset and count; the listener gets copy() of the operation's
     * leaderboards, and the failure message is the same one used by the other leaderboard
     * requests.
     */
    public void getLeaderboards(int offset, int count, final OnOperationResultListener<List<Leaderboard>> listener) {
        final GetLeaderboardsByPage getLeaderboardsByPage = new GetLeaderboardsByPage();
        getLeaderboardsByPage.offset = offset;
        getLeaderboardsByPage.count = count;
        getLeaderboardsByPage.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboardsByPage.leaderboards.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                Exception e = new Exception("Could not get leaderboard");
                listener.onFailure(e);
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboardsByPage);
    }

    /**
     * scoreType is passed through unchecked; offset and count select the page, and the result
     * comes from copy() of the operation's leaderboardScores.
     */
    public void getLeaderboardScores(String leaderboardId, int offset, int count, int scoreType, final OnOperationResultListener<List<LeaderboardScore>> listener) {
        final GetLeaderboardScores getLeaderboardScores = new GetLeaderboardScores();
        getLeaderboardScores.leaderboardId = leaderboardId;
        getLeaderboardScores.offset = offset;
        getLeaderboardScores.count = count;
        getLeaderboardScores.scoreType = scoreType;

        getLeaderboardScores.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboardScores.leaderboardScores.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                Exception e = new Exception("Could not get leaderboard");
                listener.onFailure(e);
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboardScores);
    }

    public void submitLeaderboardScore(String leaderboardId, int score, final OnOperationResultListener<Integer> listener) {
        final SubmitLeaderboardScore submitLeaderboardScore = new SubmitLeaderboardScore();
        submitLeaderboardScore.leaderboardId = leaderboardId;
        submitLeaderboardScore.score = score;
        submitLeaderboardScore.setObserver(new QueueableOperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(submitLeaderboardScore.rank);
            }

            // A submission that is queued rather than sent is reported to the listener through
            // onFailure with the message "Operation queued", so callers cannot tell it apart from
            // a failure except by that message.
            @Override
            protected void onQueue(OperationBase operation) {
                Exception e = new Exception("Operation queued");
                listener.onFailure(e);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                Exception e = new Exception("Operation failed");
                listener.onFailure(e);
            }
        });
        OperationHandler.getInstance().sendOperation(submitLeaderboardScore);
    }

    /**
     * Writes under the empty id with no observer, so the caller gets no result; getLastSave reads
     * back the same empty id.
     */
    public void save(String data) {
        Save save = new Save();
        save.id = "";
        save.data = data;

        OperationHandler.getInstance().sendOperation(save);
    }

    /**
     * Reads the save stored under the empty id, which is the id save(String) writes to.
     */
    public void getLastSave(final OperationObserver observer) {
        getSave("", observer);
    }

    /**
     * Package-private read by id; the observer may be null, in which case the request is still
     * sent but the result is dropped.
     */
    void getSave(String id, final OperationObserver observer) {
        final GetSave getSaveOperation = new GetSave();
        getSaveOperation.id = id;
        getSaveOperation.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                if (observer != null) {
                    try {
                        JSONObject json = getSaveOperation.communication.getResponseBodyAsJSONObject();
                        // A response without a "data" string is logged and reported as a failure.
                        observer.onSuccess(json.getString("data"));
                    } catch (JSONException exc) {
                        Log.e("GetSocial Exception", exc, "");
                        observer.onFailure();
                    }
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                if (observer != null) {
                    observer.onFailure();
                }
            }
        });

        OperationHandler.getInstance().sendOperation(getSaveOperation);
    }

    /**
     * Unregisters the previously set listener from the controller before adding the new one, so at
     * most one listener set through this method is registered at a time.
     */
    public void setOnLayerStateChangeListener(OnLayerStateChangeListener onLayerStateChangeListener) {
        if (this.onLayerStateChangeListener != null) {
            controller.removeOnLayerStateChangeListener(this.onLayerStateChangeListener);
        }
        controller.addOnLayerStateChangeListener(onLayerStateChangeListener);
        this.onLayerStateChangeListener = onLayerStateChangeListener;
    }

    public void setOnTakeScreenshotListener(OnTakeScreenshotListener onTakeScreenshotListener) {
        this.onTakeScreenShotListener = onTakeScreenshotListener;
    }

    public OnTakeScreenshotListener getOnTakeScreenShotListener() {
        return onTakeScreenShotListener;
    }

    public void takeScreenshot() {
        takeScreenshot(new OnScreenshotTakenListener() {
            @Override
            public void onScreenshotTaken(Bitmap screenshot) {
                Log.d("Screenshot taken");
            }
        });
    }

    /**
     * Without a host listener, the screenshot is drawn synchronously and delivered on the calling
     * thread; with one, the host's bitmap is copied and delivery goes through controller.post.
     */
    public void takeScreenshot(final OnScreenshotTakenListener onScreenshotTakenListener) {
        if (onTakeScreenShotListener == null) {
            // Requires the controller to have an activity, which onResume provides through
            // addToActivity; the bitmap takes the decor view's current width and height.
            ViewGroup parent = (ViewGroup) controller.getActivity().getWindow().getDecorView();
            screenshotBitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshotBitmap);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Children that are the SDK's own layer views are left out, so the screenshot
                // shows only the host's content and not an open SDK layer.
                if (!controller.isOurLayerView(child)) {
                    child.draw(canvas);
                }
            }
            onScreenshotTakenListener.onScreenshotTaken(screenshotBitmap);
        } else {
            // The host decides when to call back; the copy made there becomes screenshotBitmap,
            // and that field is what postScreenshot later attaches.
            onTakeScreenShotListener.onTakescreenshot(new OnScreenshotTakenListener() {
                @Override
                public void onScreenshotTaken(Bitmap screenshot) {
                    // the screenshot might be immutable, therefore we have to copy it so we are able to draw to it
                    screenshotBitmap = Bitmap.createBitmap(screenshot.getWidth(), screenshot.getHeight(), screenshot.getConfig());
                    Canvas screenshotCanvas = new Canvas(screenshotBitmap);
                    screenshotCanvas.drawBitmap(screenshot, 0f, 0f, null);
                    controller.post(new Runnable() {
                        @Override
                        public void run() {
                            onScreenshotTakenListener.onScreenshotTaken(screenshotBitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fails immediately through the observer when no user is in the session; otherwise it picks an
     * upload-with-image or a plain Discuss operation depending on whether imageData is null.
     */
    public void postActivity(String text, byte[] imageData, String buttonText, String action, String tags, final OperationObserver operationObserver) {
        // if we are not logged in we fail and return
        if (!Session.getInstance().has(USER)) {
            if (operationObserver != null) {
                operationObserver.onFailure();
            }
            return;
        }

        Operation operation;
        if (imageData != null) { // upload activity and image
            UploadActivityWithImage uploadActivityWithImage = new UploadActivityWithImage();
            uploadActivityWithImage.text = text;
            // The whole byte array is decoded into a Bitmap here, on the calling thread, before
            // the operation is queued.
            uploadActivityWithImage.bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            uploadActivityWithImage.buttonText = buttonText;
            uploadActivityWithImage.action = action;
            uploadActivityWithImage.tags = tags;

            operation = uploadActivityWithImage;
        } else { // only upload activity
            Discuss uploadActivity = new Discuss();
            // A text-only activity is posted against the guid of the game entity in the session.
            uploadActivity.target = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
            uploadActivity.comment = text;
            uploadActivity.buttonText = buttonText;
            uploadActivity.action = action;
            uploadActivity.tags = tags;

            operation = uploadActivity;
        }

        // add observer to inform caller if the upload was successful
        if (operationObserver != null) {
            // Without an observer the operation is sent with none attached and its outcome is not
            // reported; with one, success passes null as the data.
            operation.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operation) {
                    operationObserver.onSuccess(null);
                }

                @Override
                protected void onFailure(OperationBase operation) {
                    operationObserver.onFailure();
                }
            });
        }

        OperationHandler.getInstance().sendOperation(operation);
    }

    public void postScreenshot() {
        postScreenshot(screenshotBitmap, null);
    }

    public void postScreenshot(final Map<String, String> screenshotData) {
        postScreenshot(screenshotBitmap, screenshotData);
    }

    /**
     * Needs a screenshot from takeScreenshot or setScreenshotImage; the UI work is posted to the
     * controller so both views are created and shown on its posting path.
     */
    private void postScreenshot(final Bitmap bmp, final Map<String, String> properties) {
        if (bmp == null) {
            Log.e("GetSocial Exception", "Failed to post Screenshot because Screenshot was null");
            return;
        }

        controller.post(new Runnable() {
            @Override
            public void run() {
                String title = null;
                String group = null;
                String tags = null;

                // Recognised keys are "title", "group" and "tags"; any missing key stays null, and
                // a null or empty map means an untitled activities view with no group or tags.
                if (properties != null && !properties.isEmpty()) {
                    title = properties.get("title");
                    group = properties.get("group");
                    tags = properties.get("tags");
                }

                // first create activities content for the group and tags, with optional title
                Activities activities = new Activities(controller.getActivity(), group, tags);
                if (title != null) {
                    activities.setTitle(title);
                }

                // open layer and show activities
                controller.showContentView(activities);

                // create PostView for the tags with the screenshot attached
                PostView postView = new PostView(controller.getActivity(), tags);
                // The activities view is shown first and the PostView second, so the post editor
                // with the screenshot is the last content view added over the feed for the same
                // tags.
                postView.setImageBitmap(bmp);
                // additionally show PostView
                controller.showContentView(postView);
            }
        });
    }

    /**
     * Replaces whatever takeScreenshot stored, so the postScreenshot overloads attach this bitmap
     * instead.
     */
    public void setScreenshotImage(Bitmap bitmap) {
        screenshotBitmap = Bitmap.createBitmap(bitmap);
    }

    public void registerPlugin(String provider, Plugin plugin) {
        PluginManager.getInstance().registerPlugin(provider, plugin);
    }

    public String[] getSupportedInviteProviders() {
        return PluginManager.getInstance().getPluginProvidersForType(applicationContext, InvitePlugin.class);
    }

    /**
     * Builds and sends the invite through the plugin for the given provider, marking its source as
     * Developer so it is distinguished from invites started inside SDK views.
     */
    public void inviteFriendsUsingProvider(final String provider, final String subject, final String text, final Bitmap image, Map<String, String> data) {
        InviteBuilder.construct(applicationContext, provider)
                .setSubject(subject)
                .setText(text)
                .setImage(image)
                .setReferralData(data)
                .setSource(PluginUtils.Source.Developer)
                .send();
    }

    /**
     * Chooses among three paths based on the session: with no user it authenticates directly; with
     * the same credentials already on the user it updates them; otherwise it deletes the session
     * and then authenticates with the new provider.
     */
    public void verifyUserIdentity(String provider, final Map<String, String> authInfo, final AuthPlugin.VerifyIdentityObserver callback) {
        final AuthenticateUserWithProvider authenticateUserReq = new AuthenticateUserWithProvider(provider, authInfo);
        // On failure the callback receives a GetSocialApiException built from the operation's
        // error message and error code; callback may be null on every path.
        authenticateUserReq.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operationBase) {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            protected void onFailure(OperationBase operationBase) {
                if (callback != null) {
                    callback.onError(new GetSocialApiException(authenticateUserReq.getErrorMessage(), authenticateUserReq.getErrorCode()));
                }
            }
        });

        // check if already authenticated, if not - send directly, if authenticated - check auth info and reauthenticate if required

        if (!Session.getInstance().has(USER)) {
            OperationHandler.getInstance().sendOperation(authenticateUserReq);
        } else {
            AuthUser user = (AuthUser) Session.getInstance().get(USER).getResource();

            // On this path the update operation has no observer and the callback completes at
            // once, without waiting for the update's result.
            if (user.hasAuthenticationInfoForProvider(provider, authInfo)) {
                // user is already authenticated. We can update the authentication info silently

                OperationHandler.getInstance().sendOperation(new UpdateAuthenticationInfo(provider, authInfo));
                if (callback != null) {
                    callback.onComplete();
                }

            } else {
                // current user is logged in, but we want to authenticate with another network

                // remove current user and log out
                DeleteSession logoutOperation = new DeleteSession();
                // The authentication request is sent after the logout whether the logout succeeds
                // or fails, so a failed logout does not block switching providers.
                logoutOperation.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
                    @Override
                    protected void onSuccess(OperationBase operationBase) {
                        OperationHandler.getInstance().sendOperation(authenticateUserReq);
                    }

                    @Override
                    protected void onFailure(OperationBase operationBase) {
                        OperationHandler.getInstance().sendOperation(authenticateUserReq);
                    }
                });

                OperationHandler.getInstance().sendOperation(logoutOperation);
            }
        }
    }

    /**
     * Deletes the server session and then clears identity in the plugin manager on success and on
     * failure alike, so the callback is reached through clearIdentity in both cases.
     */
    public void clearUserIdentity(String provider, Map<String, String> authInfo, final AuthPlugin.ClearIdentityObserver callback) {
        final DeleteSession operation = new DeleteSession();
        operation.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operationBase) {
                PluginManager.getInstance().clearIdentity(applicationContext, callback);
            }

            @Override
            protected void onFailure(OperationBase operationBase) {
                PluginManager.getInstance().clearIdentity(applicationContext, callback);
            }
        });

        OperationHandler.getInstance().sendOperation(operation);
    }

    /**
     * Told about every identity change made by the USER branch of the entity observer, including
     * null when the user is removed.
     */
    protected UserIdentityObserver userIdentityObserver;
    public void setUserIdentityObserver(UserIdentityObserver userIdentityObserver) {
        this.userIdentityObserver = userIdentityObserver;
    }

    /**
     * Rebuilt from the session's AuthUser on each user change and set to null when the user is
     * removed; stays null until a user is first seen.
     */
    protected UserIdentityObserver.UserIdentity userIdentity = null;

    public UserIdentityObserver.UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public interface UserIdentityObserver {
        void onUserIdentityUpdated(UserIdentity userIdentity);

        /**
         * Holds the guid, display name and avatar URL copied from AuthUser by the entity observer;
         * its fields are package-private so only the SDK fills them.
         */
        class UserIdentity {
            String guid;
            String displayName;
            String avatarUrl;

            public String getGuid() {
                return guid;
            }

            public String getDisplayName() {
                return displayName;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }
        }
    }

    public ActivitiesViewBuilder createActivitiesView() {
        return ActivitiesViewBuilder.construct();
    }

    public ActivitiesViewBuilder createActivitiesView(String group, String tag) {
        // Wraps the single tag into a one-element list and reuses the list overload.
        return createActivitiesView(group, Collections.singletonList(tag));
    }

    public ActivitiesViewBuilder createActivitiesView(String group, List<String> tags) {
        // The tag list is converted to an array of the same size; a null list throws
        // NullPointerException here.
        return ActivitiesViewBuilder.construct(group, tags.toArray(new String[tags.size()]));
    }

    public NotificationsViewBuilder createNotificationsView() {
        return NotificationsViewBuilder.construct();
    }

    public SmartInviteViewBuilder createSmartInviteView() {
        return SmartInviteViewBuilder.construct(PluginUtils.Source.Developer);
    }

    public void closeView() {
        closeView(false);
    }

    /**
     * The close is posted to the controller rather than run on the caller's thread; destroy is
     * passed through unchanged, and the no-argument overload passes false.
     */
    public void closeView(final boolean destroy) {
        controller.post(new Runnable() {
            @Override
            public void run() {
                controller.closeView(destroy);
            }
        });
    }

    /**
     * Posts the restore and runs it only when the controller reports a view can be restored, so
     * calling it with nothing to restore has no effect.
     */
    public void restoreView() {
        controller.post(new Runnable() {
            @Override
            public void run() {
                if (controller.canRestoreView()) {
                    controller.restoreView();
                }
            }
        });
    }

    public void getExternalId(String provider, final OnOperationResultListener<String> onOperationResultListener) {
        getExternalId(provider, null, onOperationResultListener);
    }

    /**
     * A null getsocialId, as used by the one-argument overload, is passed to the operation
     * unchanged; the result is looked up in the returned map under the lower-cased provider name.
     */
    public void getExternalId(final String provider, String getsocialId, final OnOperationResultListener<String> onOperationResultListener) {
        final GetExternalIds getExternalIds = new GetExternalIds();
        getExternalIds.getSocialUserId = getsocialId;
        getExternalIds.setObserver(new im.getsocial.sdk.core.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // Lower-casing with Locale.ENGLISH keeps the lookup the same on every device
                // locale; for example "Provider" becomes "provider" even under a locale with
                // different casing rules for I.
                String extId = getExternalIds.externalIds.get(provider.toLowerCase(Locale.ENGLISH));
                if (extId != null) {
                    onOperationResultListener.onSuccess(extId);
                } else {
                    onOperationResultListener.onFailure(new Exception("Provider \"" + provider + "\" not found for given GetSocialID"));
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // Any failure of the request is reported with the message that the user is not
                // logged in, whatever the actual cause.
                onOperationResultListener.onFailure(new RuntimeException("The user is not logged in"));
            }
        });

        OperationHandler.getInstance().sendOperation(getExternalIds);
    }

    private InviteFriendsListener inviteFriendsListener;

    public interface InviteFriendsListener {
        void onInviteFriendsIntent();

        void onInvitedFriends(int count);
    }

    public void setInviteFriendsListener(InviteFriendsListener listener) {
        this.inviteFriendsListener = listener;
    }

    public InviteFriendsListener getInviteFriendsListener() {
        return inviteFriendsListener;
    }

    private OnUserAvatarClickHandler onUserAvatarClickHandler;

    public interface OnUserAvatarClickHandler {
        boolean onUserAvatarClick(String userGuid, int source);
    }

    public void setOnUserAvatarClickHandler(OnUserAvatarClickHandler onUserAvatarClickHandler) {
        this.onUserAvatarClickHandler = onUserAvatarClickHandler;
    }

    /**
     * Requires a current content view, whose source identifier is passed to the host handler; the
     * default behaviour runs when no handler is set or the handler returns false.
     */
    public void onUserAvatarClickIntent(final String guid) {

        final int sourceIdentifier = controller.getCurrentContentView().getSourceIdentifier();

        if (onUserAvatarClickHandler != null && onUserAvatarClickHandler.onUserAvatarClick(guid, sourceIdentifier)) {
            // Don't use GetSocial default behaviour
        } else {
            defaultOnUserAvatarClickIntentBehaviour(guid, sourceIdentifier);
        }

    }

    private void defaultOnUserAvatarClickIntentBehaviour(final String guid,final int sourceIdentifier) {
        // avatars clicked inside a chat do nothing
        if (sourceIdentifier == GetSocial.SOURCE_CHAT) {
            return;
        }

        // authenticated user clicked someone else's avatar
        if (Session.getInstance().has(Session.Entity.Type.USER) && !Session.getInstance().get(Session.Entity.Type.USER).getGuid().equals(guid)) {
            //Default behavior open private chat
            try {
                // The chat module is reached by reflection so the core still works without it; if
                // it is absent, the exception is swallowed and the click does nothing.
                Class cls = Class.forName("im.getsocial.sdk.chat.GetSocialChat");
                Object obj = cls.getMethod("getInstance").invoke(null);
                Method method = cls.getMethod("createChatViewForUserId", String.class);

                ViewBuilder viewBuilder = (ViewBuilder) method.invoke(obj,guid);

                viewBuilder.show();
            } catch (Exception ignore) {
                // Chat not available
            }
        } else if (!Session.getInstance().has(Session.Entity.Type.USER)) {
            //No user auth so we create one
            Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                @Override
                public void onAuthenticatedUser() {
                    // Re-runs with the same arguments once a user exists: for example a click on
                    // guid X by an anonymous user authenticates first, then opens a chat with X
                    // unless X turns out to be the new user.
                    defaultOnUserAvatarClickIntentBehaviour(guid,sourceIdentifier);
                }
            });
        }
    }


    private OnGameAvatarClickHandler onGameAvatarClickHandler;

    public interface OnGameAvatarClickHandler {
        boolean onGameAvatarClick();
    }

    public void setOnGameAvatarClickHandler(OnGameAvatarClickHandler onGameAvatarClickHandler) {
        this.onGameAvatarClickHandler = onGameAvatarClickHandler;
    }

    /**
     * The handler is called for its side effects only; its return value changes nothing because no
     * default action exists for game avatar clicks.
     */
    public void onGameAvatarClickIntent() {
        if (onGameAvatarClickHandler != null && onGameAvatarClickHandler.onGameAvatarClick()) {
            // there is no default behaviour
        }
    }

    /**
     * Stored by the Authenticator rather than on this instance, so the getter below reads it back
     * from there.
     */
    public void setOnLoginRequestListener(OnLoginRequestListener listener) {
        Authenticator.getInstance().setOnLoginRequestListener(listener);
    }

    public GetSocial.OnLoginRequestListener getOnLoginRequestListener() {
        return Authenticator.getInstance().getOnLoginRequestListener();
    }

    public interface OnLoginRequestListener {
        void onLoginRequest();
    }

    private OnUnreadNotificationsCountChangedListener onUnreadNotificationsCountChangedListener;

    public interface OnUnreadNotificationsCountChangedListener {
        void onUnreadNotificationsCountChanged(int newUnreadNotificationsCount);
    }

    /**
     * The previous listener is removed from the unread count monitor before the new one is added,
     * so replacing the listener does not leave the old one receiving counts.
     */
    public void setOnUnreadNotificationsCountChangedListener(OnUnreadNotificationsCountChangedListener listener) {
        if (this.onUnreadNotificationsCountChangedListener != null) {
            UnreadNotificationsCountMonitor.getInstance().removeListener(this.onUnreadNotificationsCountChangedListener);
        }
        this.onUnreadNotificationsCountChangedListener = listener;
        UnreadNotificationsCountMonitor.getInstance().addListener(listener);
    }

    public int getUnreadNotificationsCount() {
        // Reads the current value held by the unread notifications monitor; it makes no network
        // request.
        return UnreadNotificationsCountMonitor.getInstance().getNumber();
    }

    private OnActivityActionClickListener onActivityActionClickListener;

    public interface OnActivityActionClickListener {
        void onActivityActionClick(String action);
    }

    public void setOnActivityActionClickListener(OnActivityActionClickListener listener) {
        this.onActivityActionClickListener = listener;
    }

    public OnActivityActionClickListener getOnActivityActionClickListener() {
        return this.onActivityActionClickListener;
    }

    private OnReferralDataReceivedListener onReferralDataReceivedListener;

    public interface OnReferralDataReceivedListener {
        void onReferralDataReceived(List<Map<String, String>> referralData);
    }

    public void setOnReferralDataReceivedListener(OnReferralDataReceivedListener listener) {
        this.onReferralDataReceivedListener = listener;
    }

    /**
     * With no listener set, referral data received here is dropped.
     */
    public void onReferralDataReceivedIntent(final List<Map<String, String>> referralData) {
        if (onReferralDataReceivedListener != null) {
            onReferralDataReceivedListener.onReferralDataReceived(referralData);
        }
    }

    private OnInviteButtonClickListener onInviteButtonClickListener;

    public interface OnInviteButtonClickListener {
        boolean onInviteButtonClick();
    }

    public void setOnInviteButtonClickListener(OnInviteButtonClickListener listener) {
        this.onInviteButtonClickListener = listener;
    }

    /**
     * The smart invite view opens for the given source unless a listener is set and returns true
     * to take over the click.
     */
    public void onInviteButtonClickListenerIntent(PluginUtils.Source source) {
        if (onInviteButtonClickListener == null || !onInviteButtonClickListener.onInviteButtonClick()) {
            SmartInviteViewBuilder.construct(source).show();
        }
    }

    private OnUserGeneratedContentListener onUserGeneratedContentListener;

    public interface OnUserGeneratedContentListener {
        String onUserGeneratedContent(int source, String content);
    }

    public void setOnUserGeneratedContentListener(OnUserGeneratedContentListener listener) {
        this.onUserGeneratedContentListener = listener;
    }

    /**
     * Lets the host rewrite user content before it is used; the listener's return value, which may
     * differ from the input, is returned as is, and without a listener the content comes back
     * unchanged.
     */
    public String onUserGeneratedContentIntent(int id, String content) {
        if (onUserGeneratedContentListener != null) {
            return onUserGeneratedContentListener.onUserGeneratedContent(id, content);
        }
        return content;
    }

}
