/*
 * Adds a third callback, onQueue, reached through dispatchQueue and delivered on the same thread
 * choice as onSuccess and onFailure.
 */
package im.getsocial.sdk.core.observers;

import im.getsocial.sdk.core.operation.OperationBase;

public abstract class QueueableOperationObserver extends OperationObserver {
    public QueueableOperationObserver(boolean uiThread) {
        super(uiThread);
    }

    protected abstract void onQueue(OperationBase operation);

    public void dispatchQueue(final OperationBase operation) {
        post(new Runnable() {
            @Override
            public void run() {
                onQueue(operation);
            }
        });
    }
}
