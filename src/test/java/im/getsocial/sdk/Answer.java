package im.getsocial.sdk;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.rawdata.OnRawDataListener;
import im.getsocial.sdk.core.unity.GetExternalIdListener;
import im.getsocial.sdk.core.unity.SubmitLeaderboardScoreListener;

/**
 * Records the answer of any of the SDK's result listeners; get() idles the main looper until it came.
 */
public class Answer<T> implements GetSocial.OnOperationResultListener<T>, GetSocial.OperationObserver, OnRawDataListener,
        SubmitLeaderboardScoreListener, GetExternalIdListener {
    public volatile boolean done;
    private volatile Object value;
    public volatile Exception error;

    private void set(Object value, Exception error) {
        this.value = value;
        this.error = error;
        done = true;
    }

    public void onSuccess(T value) {
        set(value, null);
    }

    public void onSuccess(String value) {
        set(value, null);
    }

    public void onSuccess(int value) {
        set(value, null);
    }

    public void onFailure(Exception e) {
        set(null, e);
    }

    public void onFailure() {
        set(null, new Exception());
    }

    /** The value answered, or null after a failure (then error holds it). */
    @SuppressWarnings("unchecked")
    public <V> V get() {
        SdkTest.await(() -> done);
        return (V) value;
    }
}
