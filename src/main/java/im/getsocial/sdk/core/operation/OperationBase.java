/*
 * The root of operations: one optional observer and an execute method, with helpers that report
 * success or failure to that observer.
 */
package im.getsocial.sdk.core.operation;

import im.getsocial.sdk.core.observers.OperationObserver;

public abstract class OperationBase {
    protected OperationObserver observer;

    public void setObserver(OperationObserver observer) {
        this.observer = observer;
    }

    public abstract void execute();

    /**
     * Without an observer, outcomes are dropped silently.
     */
    protected void callObserversOnSuccess() {
        if (observer != null) {
            observer.dispatch(this, true);
        }
    }

    protected void callObserversOnFailure() {
        if (observer != null) {
            observer.dispatch(this, false);
        }
    }
}
