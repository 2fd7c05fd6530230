/*
 * Takes a Communication's outcome and calls onComplete for any HTTP answer or onFailure for none.
 * The callback runs either right away on the caller's thread or on the main thread, as chosen at
 * construction.
 */
package im.getsocial.sdk.core.observers;

import im.getsocial.sdk.core.communication.Communication;

public abstract class CommunicationObserver {
    private boolean uiThread;

    public CommunicationObserver(boolean uiThread) {
        this.uiThread = uiThread;
    }

    protected abstract void onComplete(Communication communication);

    protected abstract void onFailure(Communication communication);

    /**
     * With uiThread false the callback finishes before dispatch returns; with true it runs later
     * on the main thread.
     */
    public void dispatch(final Communication communication, final boolean complete) {
        OperationObserver.post(uiThread, new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    onComplete(communication);
                } else {
                    onFailure(communication);
                }
            }
        });
    }
}
