/*
 * Keeps at most one entity per type (session, game, user) in a process-wide singleton, and tells
 * every registered observer about each put and each effective remove, passing the old and the new
 * entity. ensureSession and ensureGame queue network operations through OperationHandler. The
 * first stores the SESSION entity from the server reply. The second needs that session, because
 * its request path embeds the session guid, and it stores the GAME entity. The nested Lock is a
 * tagged reentrant lock for callers that must serialise work on the session.
 */
package im.getsocial.sdk.core;

import android.content.Context;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entities the SDK is signed in as: the API session, the game and the user.
 */
public class Session {
    /**
     * Fields are set only by the private constructor, which only put calls, so changing an entity
     * means replacing it as a whole.
     */
    public static class Entity {
        public enum Type {
            SESSION,
            GAME,
            USER
        }

        private String guid;
        private String secret;
        private Object resource;
        private String password;

        private Entity(String guid, String secret, Object resource, String password) {
            this.guid = guid;
            this.secret = secret;
            this.resource = resource;
            this.password = password;
        }

        public String getGuid() {
            return guid;
        }

        public String getSecret() {
            return secret;
        }

        public Object getResource() {
            return resource;
        }

        public String getPassword() {
            return password;
        }

        /**
         * Returning the guid lets ensureGame build its URL by string concatenation, with the
         * session guid between sessions/ and the providers path.
         */
        @Override
        public String toString() {
            return guid;
        }
    }

    /**
     * A reentrant lock whose unlock must name the tag of the matching lock.
     */
    public static class Lock {
        private final ReentrantLock lock = new ReentrantLock();
        /**
         * Tags pushed by each nested lock of the holding thread, newest on top; only the holder
         * reads or changes it, so it needs no synchronisation of its own.
         */
        private final Deque<String> tags = new ArrayDeque<>();

        /**
         * Blocks until the lock is free or already held by this thread, then records the tag; a
         * thread that locks twice must unlock twice.
         */
        public void lock(String tag) {
            lock.lock();
            tags.push(tag);
        }

        /**
         * Unlocks must mirror locks in reverse: after lock("a") then lock("b"), unlock("a") throws
         * because "b" is on top; a thread that does not hold the lock throws before the tag stack
         * is read.
         */
        public void unlock(String tag) {
            if (!lock.isHeldByCurrentThread() || !tags.peek().equals(tag)) {
                throw new IllegalStateException("unlock(" + tag + ") does not match the last lock");
            }
            tags.pop();
            lock.unlock();
        }
    }

    private static Session instance;
    /**
     * Copy-on-write, so each notify loop walks a snapshot and an observer added during a dispatch
     * does not receive that event.
     */
    private static List<EntityChangedObserver> observers = new CopyOnWriteArrayList<>();

    private Map<Entity.Type, Entity> entities = new ConcurrentHashMap<>();
    private Lock lock = new Lock();
    /**
     * True from queuing the session request until its reply or failure arrives, so repeated
     * ensureSession calls queue only one request.
     */
    private boolean creatingSession;

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized Session getInstance(Context context) {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public static Session getInstance() {
        return getInstance(null);
    }

    public static void addEntityChangedObserver(EntityChangedObserver observer) {
        observers.add(observer);
    }

    public boolean has(Entity.Type type) {
        return entities.containsKey(type);
    }

    public Entity get(Entity.Type type) {
        return entities.get(type);
    }

    public void put(Entity.Type type, String guid, String secret, Object resource) {
        put(type, guid, secret, resource, null);
    }

    /**
     * Always notifies, even when the values match the old ones, because a fresh Entity replaces
     * the old one; before is null when the type was absent.
     */
    public void put(Entity.Type type, String guid, String secret, Object resource, String password) {
        Entity after = new Entity(guid, secret, resource, password);
        Entity before = entities.put(type, after);
        notifyObservers(type, before, after);
    }

    /**
     * Walks SESSION, GAME and USER in that order and notifies once for each type that was present.
     */
    public void clear() {
        for (Entity.Type type : Entity.Type.values()) {
            remove(type);
        }
    }

    public void remove(Entity.Type type) {
        Entity before = entities.remove(type);
        // Removing an absent type changes nothing and notifies nobody.
        if (before != null) {
            notifyObservers(type, before, null);
        }
    }

    private void notifyObservers(Entity.Type type, Entity before, Entity after) {
        for (EntityChangedObserver observer : observers) {
            // For a removal after is null; for a first put before is null.
            observer.dispatch(type, before, after);
        }
    }

    public Lock getLock() {
        return lock;
    }

    /**
     * Creates the API session once, ahead of the operations sent after this call.
     */
    public synchronized void ensureSession() {
        if (has(Entity.Type.SESSION) || creatingSession) {
            return;
        }
        creatingSession = true;
        OperationHandler.getInstance().sendOperation(new Operation() {
            @Override
            public void execute() {
                GetSocialCommunication communication = new GetSocialCommunication("sessions");
                communication.setOperation(GetSocialCommunication.Operation.CREATE);
                // The session is created from an empty JSON object.
                communication.setRequestBody("{}");
                communication.setObserver(new CommunicationObserver(false) {
                    @Override
                    protected void onComplete(Communication communication) {
                        try {
                            JSONObject data = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                            // The reply's data object must hold guid and secret; the session
                            // entity carries no resource.
                            put(Entity.Type.SESSION, data.getString("guid"), data.getString("secret"), null);
                        } catch (JSONException e) {
                            Log.e(e, "Could not create a session");
                        }
                        // Reset after both success and a parse failure, so a later ensureSession
                        // can retry when no session was stored.
                        creatingSession = false;
                    }

                    @Override
                    protected void onFailure(Communication communication) {
                        // A failed request also allows a later retry.
                        creatingSession = false;
                    }
                });
                communication.run();
            }
        });
    }

    /**
     * Authenticates the game in the current session and puts it as the GAME entity.
     */
    public void ensureGame(final String id, final String secret) {
        OperationHandler.getInstance().sendOperation(new Operation() {
            @Override
            public void execute() {
                // Checked when the operation runs, not when ensureGame is called, so a session
                // queued earlier can exist by then; without one, authentication fails at once and
                // no request is sent.
                if (!has(Entity.Type.SESSION)) {
                    GetSocial.getInstance().onGameAuthenticationFailed();
                    return;
                }
                GetSocialCommunication communication = new GetSocialCommunication("sessions/" + get(Entity.Type.SESSION) + "/providers/getsocial");
                communication.setOperation(GetSocialCommunication.Operation.UPDATE);
                try {
                    // The body becomes {"entity":"game","info":{"appId":id,"appSecret":secret}}.
                    JSONObject info = new JSONObject().put("appId", id).put("appSecret", secret);
                    communication.setRequestBody(new JSONObject().put("entity", "game").put("info", info).toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                communication.setObserver(new CommunicationObserver(false) {
                    @Override
                    protected void onComplete(Communication communication) {
                        try {
                            AuthGame game = new ResourceFactory<>(AuthGame.class, communication.getResponseBodyAsJSONObject()).get(0);
                            // The GAME entity keeps the caller's secret, not a value from the
                            // reply.
                            put(Entity.Type.GAME, game.getGuid(), secret, game);
                        } catch (Exception e) {
                            Log.e("Game authentication failed: %s", ((GetSocialCommunication) communication).getErrorMessage());
                            GetSocial.getInstance().onGameAuthenticationFailed();
                        }
                    }

                    @Override
                    protected void onFailure(Communication communication) {
                        GetSocial.getInstance().onGameAuthenticationFailed();
                    }
                });
                communication.run();
            }
        });
    }
}
