/*
 * Runs a callback once a user is in the session: at once when one already is, otherwise after a
 * login that this code starts. A one-shot session observer makes the later call. The login goes to
 * the game's OnLoginRequestListener when one is set, or else to the AuthenticateWithFacebook
 * content view shown through the controller. The single instance holds that listener.
 */
package im.getsocial.sdk.core.util;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.Controller;
import im.getsocial.sdk.core.UI.content.AuthenticateWithFacebook;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.plugins.AuthPlugin;

/**
 * Gets a user into the session before a callback that needs one: through the game's login request
 * listener, or without one through the Facebook login screen.
 */
public class Authenticator {
    public interface OnAuthenticatedUserCallback {
        void onAuthenticatedUser();
    }

    private static Authenticator instance;
    private GetSocial.OnLoginRequestListener onLoginRequestListener;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same one.
     */
    public static synchronized Authenticator getInstance() {
        if (instance == null) {
            instance = new Authenticator();
        }
        return instance;
    }

    public void ensureAuthenticatedUser(final OnAuthenticatedUserCallback callback) {
        if (Session.getInstance().has(Session.Entity.Type.USER)) {
            callback.onAuthenticatedUser();
            return;
        }
        // Registered before the login starts, so a user change that arrives quickly is not missed.
        Session.addEntityChangedObserver(new EntityChangedObserver(true) {
            // Keeps the callback to one call even if the user changes again later.
            private boolean called;

            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after) {
                if (!called && type == Session.Entity.Type.USER && after != null) {
                    called = true;
                    callback.onAuthenticatedUser();
                }
            }
        });
        if (onLoginRequestListener != null) {
            onLoginRequestListener.onLoginRequest();
            // With a listener set, the game owns the login UI and no content view is shown.
            return;
        }
        final Controller controller = GetSocial.getController();
        controller.post(new Runnable() {
            @Override
            public void run() {
                controller.showContentView(new AuthenticateWithFacebook(controller.getActivity(), new AuthPlugin.VerifyIdentityObserver() {
                    @Override
                    public void onComplete() {
                        // the session's user change calls back
                    }

                    @Override
                    public void onError(Exception exception) {
                        // On failure only a warning is logged, and the callback does not run.
                        Log.w("Facebook login failed: %s", exception.getMessage());
                    }
                }));
            }
        });
    }

    public void setOnLoginRequestListener(GetSocial.OnLoginRequestListener listener) {
        onLoginRequestListener = listener;
    }

    public GetSocial.OnLoginRequestListener getOnLoginRequestListener() {
        return onLoginRequestListener;
    }
}
