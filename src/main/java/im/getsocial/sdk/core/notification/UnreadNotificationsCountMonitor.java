/*
 * A lazily created singleton that, in its constructor, subscribes to session user changes and
 * activity resumes, both of which call refresh; it also refreshes once at creation. refresh sets 0
 * when there is no user. Otherwise it sends GetUnreadNotificationsCount through OperationHandler
 * and stores the count on success. setNumber notifies listeners only when the value actually
 * differs.
 */
package im.getsocial.sdk.core.notification;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetUnreadNotificationsCount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The number of unread notifications of the current user (0 without one), fetched on login and on
 * every activity resume. Listeners are told on the UI thread when it changes.
 */
public class UnreadNotificationsCountMonitor {
    private static UnreadNotificationsCountMonitor instance;

    private List<GetSocial.OnUnreadNotificationsCountChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at 0, so a first result of 0 notifies no one.
     */
    private int number;

    public static synchronized UnreadNotificationsCountMonitor getInstance() {
        if (instance == null) {
            instance = new UnreadNotificationsCountMonitor();
        }
        return instance;
    }

    private UnreadNotificationsCountMonitor() {
        // true posts onEntityChanged to the main thread, so refresh starts there.
        Session.addEntityChangedObserver(new EntityChangedObserver(true) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after) {
                // Changes to other entity types leave the count alone.
                if (type == Session.Entity.Type.USER) {
                    refresh();
                }
            }
        });
        Bus.getInstance().addListener(new Bus.OnEventListener() {
            @Override
            public void onEvent(Event event) {
                if (event.getType() == Event.Type.ACTIVITY_ON_RESUME) {
                    refresh();
                }
            }
        });
        // Initial fetch, triggered by the first getInstance call.
        refresh();
    }

    public void addListener(GetSocial.OnUnreadNotificationsCountChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GetSocial.OnUnreadNotificationsCountChangedListener listener) {
        listeners.remove(listener);
    }

    public int getNumber() {
        return number;
    }

    public void refresh() {
        // Without a user no request is sent and the count drops to 0 at once.
        if (!Session.getInstance().has(Session.Entity.Type.USER)) {
            setNumber(0);
            return;
        }
        GetUnreadNotificationsCount operation = new GetUnreadNotificationsCount();
        // The UI-thread observer posts onSuccess to the main looper, so setNumber runs there even
        // though the operation executes on OperationHandler's worker thread.
        operation.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                setNumber(((GetUnreadNotificationsCount) operation).count);
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        OperationHandler.getInstance().sendOperation(operation);
    }

    private void setNumber(int number) {
        // Equal values are dropped; for example, 3 followed by 3 notifies once, and then 5
        // notifies again.
        if (this.number != number) {
            this.number = number;
            for (GetSocial.OnUnreadNotificationsCountChangedListener listener : listeners) {
                listener.onUnreadNotificationsCountChanged(number);
            }
        }
    }
}
