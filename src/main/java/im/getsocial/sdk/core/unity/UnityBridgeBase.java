package im.getsocial.sdk.core.unity;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.core.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Moves the calls that Unity makes on its own thread to the UI thread of the Unity activity.
 */
public abstract class UnityBridgeBase {
    protected void runOnUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    /**
     * Runs callable on the UI thread and waits for its answer, or answers fallback when it fails.
     */
    protected <T> T runOnUiThread(Callable<T> callable, T fallback) {
        FutureTask<T> task = new FutureTask<>(callable);
        runOnUiThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            Log.e(e, "Call on the UI thread failed");
            return fallback;
        }
    }
}
