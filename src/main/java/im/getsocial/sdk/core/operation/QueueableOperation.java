package im.getsocial.sdk.core.operation;

import im.getsocial.sdk.core.observers.QueueableOperationObserver;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONException;

/**
 * An operation that is kept and sent again once the Internet connection is back when it could not be
 * delivered.
 */
public abstract class QueueableOperation extends ApiRequest {
    public abstract int getOperationType();

    public abstract String serialize() throws JSONException;

    public abstract void deserialize(String data) throws JSONException;

    protected void queue() {
        try {
            OperationHandler.getInstance().persist(getOperationType(), serialize());
        } catch (JSONException e) {
            Log.e(e, "Could not queue the operation");
            callObserversOnFailure();
            return;
        }
        if (observer instanceof QueueableOperationObserver) {
            ((QueueableOperationObserver) observer).dispatchQueue(this);
        }
    }

    @Override
    protected void onNoAnswer() {
        queue();
    }
}
