/*
 * Base of identity plugins: clearIdentity must call ClearIdentityObserver.onComplete once when
 * done, since PluginManager.clearIdentity counts those calls.
 */
package im.getsocial.sdk.core.plugins;

import android.content.Context;

public abstract class AuthPlugin extends Plugin {
    public interface VerifyIdentityObserver {
        void onComplete();

        void onError(Exception exception);
    }

    public interface ClearIdentityObserver {
        void onComplete();
    }

    public abstract void clearIdentity(Context context, ClearIdentityObserver observer);
}
