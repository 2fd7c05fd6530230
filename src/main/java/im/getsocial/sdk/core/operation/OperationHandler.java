/*
 * Operations run on a single-thread executor while holding the session lock; a RuntimeException
 * from execute is logged and reported as a failure. persist stores queueable operations as type
 * and data pairs in a JSON array in shared preferences. replayQueue reads that array, clears it,
 * and rebuilds each entry through create, deserialize and sendOperation. Replay is triggered by
 * connectivity changes and by any session entity change, and does nothing until setContext has run
 * and a connection has been reported.
 */
package im.getsocial.sdk.core.operation;

import android.content.Context;
import android.content.SharedPreferences;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.operations.SubmitLeaderboardScore;
import im.getsocial.sdk.core.operations.TrackInvitesSent;
import im.getsocial.sdk.core.util.Internet;
import im.getsocial.sdk.core.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs operations one at a time, in the order they were sent, on a background thread. Queued
 * operations are replayed once the connection is there and the session holds the game, and for a
 * score the user too.
 */
public class OperationHandler {
    private static final String PREFERENCES = "getsocial_operation_queue";
    private static final String KEY_QUEUE = "queue";
    private static OperationHandler instance;

    /**
     * One worker thread makes operations run strictly one after another, in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;
    /**
     * Written by the connectivity listener and read in replayQueue; it stays false until the first
     * connectivity change is reported.
     */
    private volatile boolean connected;

    public static synchronized OperationHandler getInstance() {
        if (instance == null) {
            instance = new OperationHandler();
        }
        return instance;
    }

    private OperationHandler() {
        Internet.addOnIsConnectedChangedListener(new Internet.OnInternetIsConnectedChangedListener() {
            @Override
            public void onInternetIsConnectedChanged(boolean connected) {
                OperationHandler.this.connected = connected;
                // Replays on every change, including a loss, where the connected check in
                // replayQueue makes it a no-op.
                replayQueue();
            }
        });
        // false runs the callback on the thread that changes the session, so replay starts right
        // away.
        Session.addEntityChangedObserver(new EntityChangedObserver(false) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after) {
                replayQueue();
            }
        });
    }

    public void setContext(Context context) {
        // persist reads context without a check, while replayQueue returns early as long as it is
        // null.
        this.context = context;
    }

    public void sendOperation(final OperationBase operation) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Session.Lock lock = Session.getInstance().getLock();
                // The session lock is held for the whole execute and released in finally even when
                // execute throws.
                lock.lock("OperationHandler");
                try {
                    operation.execute();
                } catch (RuntimeException e) {
                    Log.e(e, "Operation %s failed", operation.getClass().getSimpleName());
                    operation.callObserversOnFailure();
                } finally {
                    lock.unlock("OperationHandler");
                }
            }
        });
    }

    /**
     * A read-modify-write of the whole array, for example "[]" becomes [{"type":T,"data":D}].
     * Being synchronized with replayQueue, two appends through this object cannot overwrite each
     * other.
     */
    synchronized void persist(int type, String data) throws JSONException {
        JSONArray queue = new JSONArray(getPreferences().getString(KEY_QUEUE, "[]"));
        queue.put(new JSONObject().put("type", type).put("data", data));
        getPreferences().edit().putString(KEY_QUEUE, queue.toString()).apply();
    }

    private synchronized void replayQueue() {
        Session session = Session.getInstance();
        // Needs a context, a reported connection and a game in the session; otherwise the stored
        // queue waits for a later trigger.
        if (context == null || !connected || !session.has(Session.Entity.Type.GAME)) {
            return;
        }
        SharedPreferences preferences = getPreferences();
        try {
            JSONArray queue = new JSONArray(preferences.getString(KEY_QUEUE, "[]"));
            // Removed before the loop, so entries that persist writes back start a fresh array and
            // are not read again in this pass.
            preferences.edit().remove(KEY_QUEUE).apply();
            for (int i = 0; i < queue.length(); i++) {
                JSONObject entry = queue.getJSONObject(i);
                QueueableOperation operation = create(entry.getInt("type"));
                // A score without a user goes back into the queue. A later login changes the
                // session, which triggers replay again.
                if (operation instanceof SubmitLeaderboardScore && !session.has(Session.Entity.Type.USER)) {
                    persist(entry.getInt("type"), entry.getString("data"));
                } else if (operation != null) {
                    operation.deserialize(entry.getString("data"));
                    // Goes to the executor, so replayed operations run after anything already
                    // submitted.
                    sendOperation(operation);
                }
            }
        } catch (JSONException e) {
            // A malformed array or entry ends the pass at that entry.
            Log.e(e, "Could not replay the operation queue");
        }
    }

    /**
     * Maps a stored type number to an empty operation ready for deserialize:
     * SubmitLeaderboardScore.TYPE gives a score and 8 gives TrackInvitesSent.
     */
    private static QueueableOperation create(int type) {
        switch (type) {
            case SubmitLeaderboardScore.TYPE:
                return new SubmitLeaderboardScore();
            case 8:
                return new TrackInvitesSent();
            default:
                return null;
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
