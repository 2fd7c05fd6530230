/*
 * Forwards a session entity change, as its type with the before and after values, to
 * onEntityChanged on either the calling thread or the main thread, as chosen at construction.
 */
package im.getsocial.sdk.core.observers;

import im.getsocial.sdk.core.Session;

public abstract class EntityChangedObserver {
    private boolean uiThread;

    public EntityChangedObserver(boolean uiThread) {
        this.uiThread = uiThread;
    }

    protected abstract void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after);

    /**
     * When posted to the main thread, the callback runs after dispatch has returned.
     */
    public void dispatch(final Session.Entity.Type type, final Session.Entity before, final Session.Entity after) {
        OperationObserver.post(uiThread, new Runnable() {
            @Override
            public void run() {
                onEntityChanged(type, before, after);
            }
        });
    }
}
