/*
 * Base of observers that learn an operation's outcome; dispatch turns a success flag into
 * onSuccess or onFailure. The static post helper also picks the thread for the other observers in
 * this package.
 */
package im.getsocial.sdk.core.observers;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.core.operation.OperationBase;

public abstract class OperationObserver {
    private boolean uiThread;

    public OperationObserver(boolean uiThread) {
        this.uiThread = uiThread;
    }

    protected abstract void onSuccess(OperationBase operation);

    protected abstract void onFailure(OperationBase operation);

    public void dispatch(final OperationBase operation, final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    onSuccess(operation);
                } else {
                    onFailure(operation);
                }
            }
        });
    }

    protected void post(Runnable runnable) {
        post(uiThread, runnable);
    }

    public static void post(boolean uiThread, Runnable runnable) {
        if (uiThread) {
            // A new Handler on the main looper is made for each call; its runnables run later on
            // the UI thread, in posting order.
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            // Runs inline on the caller's thread, e.g. OperationHandler's worker for operations it
            // executes.
            runnable.run();
        }
    }
}
