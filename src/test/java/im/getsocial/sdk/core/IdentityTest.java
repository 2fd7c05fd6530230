/*
 * Covers user identities: verifying, switching and refusing them, reading external ids, clearing
 * identities through an auth plugin, and getting a user on demand through the login listener or
 * the Facebook web screen. Every callback appends to results, either a marker string, an id, a
 * message or an exception, so each test waits on its size and then checks entries by position. The
 * Facebook screen is driven by calling its WebView's client directly through Robolectric's shadow.
 */
package im.getsocial.sdk.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.UI.content.AuthenticateWithFacebook;
import im.getsocial.sdk.core.plugins.AuthPlugin;
import im.getsocial.sdk.core.plugins.utils.AuthPluginUtils;
import im.getsocial.sdk.core.util.Authenticator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IdentityTest extends SdkTest {
    /**
     * Mixed record of callbacks: strings for completions and ids, Exception objects from
     * recorder.onError.
     */
    private final List<Object> results = new ArrayList<>();

    private final AuthPlugin.VerifyIdentityObserver recorder = new AuthPlugin.VerifyIdentityObserver() {
        @Override
        public void onComplete() {
            results.add("done");
        }

        @Override
        public void onError(Exception exception) {
            results.add(exception);
        }
    };

    /**
     * Records the external id on success, or only the failure's message.
     */
    private final GetSocial.OnOperationResultListener<String> idRecorder = new GetSocial.OnOperationResultListener<String>() {
        @Override
        public void onSuccess(String id) {
            results.add(id);
        }

        @Override
        public void onFailure(Exception e) {
            results.add(e.getMessage());
        }
    };

    @Test
    public void verifiesUpdatesSwitchesAndRefusesIdentities() {
        final List<String> names = new ArrayList<>();
        // Records each identity change as a display name, or null when the user logs out.
        getSocial.setUserIdentityObserver(identity -> names.add(identity == null ? null : identity.getDisplayName()));
        authenticateGame();
        getSocial.verifyUserIdentity("test", AuthPluginUtils.createMap("u1", "", "Ann", -1L), recorder);
        await(() -> results.size() == 1 && names.size() == 1);
        assertEquals("Ann", getSocial.getUserIdentity().getDisplayName());
        String guid = getSocial.getUserIdentity().getGuid();

        // the same info again only updates it and calls back at once
        getSocial.verifyUserIdentity("test", AuthPluginUtils.createMap("u1", "", "Ann", -1L), recorder);
        assertEquals(2, results.size());

        // another provider logs out first
        getSocial.verifyUserIdentity("other", AuthPluginUtils.createMap("o1", "", "Bob", -1L), recorder);
        await(() -> results.size() == 3 && names.size() == 3);
        assertEquals(Arrays.asList("Ann", null, "Bob"), names);
        assertNotEquals(guid, getSocial.getUserIdentity().getGuid());

        // Empty identity info is refused with a 400 GetSocialApiException.
        getSocial.verifyUserIdentity("test", AuthPluginUtils.createMap("", "", "", -1L), recorder);
        await(() -> results.size() == 4);
        GetSocialApiException refused = (GetSocialApiException) results.get(3);
        assertEquals("Missing user identity", refused.getMessage());
        assertEquals(400, refused.getCode());
    }

    @Test
    public void readsExternalIdsAndClearsTheIdentity() {
        final int[] cleared = {0};
        // A plugin registered under "auth" counts clearIdentity calls and completes at once.
        getSocial.registerPlugin("auth", new AuthPlugin() {
            @Override
            public void clearIdentity(Context context, ClearIdentityObserver observer) {
                cleared[0]++;
                observer.onComplete();
            }

            @Override
            public boolean isAvailableForDevice(Context context) {
                return true;
            }
        });
        login("u1");
        // "Test" resolves to the logged-in id u1; "facebook" has no linked identity, so its
        // failure message is recorded instead.
        getSocial.getExternalId("Test", idRecorder);
        getSocial.getExternalId("facebook", idRecorder);
        await(() -> results.size() == 2);
        assertEquals(List.of("u1", "Provider \"facebook\" not found for given GetSocialID"), results);

        // Clearing goes through the plugin exactly once and then calls the completion callback.
        getSocial.clearUserIdentity("test", null, () -> results.add("cleared"));
        await(() -> results.size() == 3);
        assertEquals(1, cleared[0]);
        assertNull(getSocial.getUserIdentity());

        getSocial.getExternalId("test", idRecorder);
        await(() -> results.size() == 4);
        assertEquals("The user is not logged in", results.get(3));
    }

    @Test
    public void ensuresAUserThroughTheListenerOrTheFacebookScreen() {
        authenticateGame();
        getSocial.setOnLoginRequestListener(() -> results.add("asked"));
        // With a login listener set and no user, the listener is asked and the callback is held
        // back.
        Authenticator.getInstance().ensureAuthenticatedUser(() -> results.add("user"));
        assertEquals(List.of("asked"), results);
        login("u1");
        // The held callback runs once, on the first login; the second login adds nothing.
        login("u2");
        assertEquals(List.of("asked", "user"), results);
        // With a user present the callback runs synchronously.
        Authenticator.getInstance().ensureAuthenticatedUser(() -> results.add("at once"));
        assertEquals("at once", results.get(2));

        getSocial.clearUserIdentity("test", null, null);
        await(() -> !getSocial.isUserAuthenticated());
        getSocial.setOnLoginRequestListener(null);
        // Without a login listener, the Facebook screen is shown instead.
        Authenticator.getInstance().ensureAuthenticatedUser(() -> results.add("facebook user"));
        await(() -> GetSocial.getController().getCurrentContentView() instanceof AuthenticateWithFacebook);
        // A redirect carrying an access token completes the login, closes the screen and links the
        // token as the facebook external id.
        redirect(GetSocial.getController().getCurrentContentView(), "http://www.redirect.example/#access_token=tok1&expires_in=60");
        await(() -> results.size() == 4);
        assertEquals("facebook user", results.get(3));
        await(() -> GetSocial.getController().getCurrentContentView() == null);
        getSocial.getExternalId("facebook", idRecorder);
        await(() -> results.size() == 5);
        assertEquals("tok1", results.get(4));
    }

    @Test
    public void facebookScreenReportsErrorsAndCancel() {
        authenticateGame();
        AuthenticateWithFacebook screen = new AuthenticateWithFacebook(activity, recorder);
        GetSocial.getController().showContentView(screen);
        // A redirect carrying an error is reported as "matcher error".
        redirect(screen, "http://www.redirect.example/#error=access_denied");
        await(() -> results.size() == 1);

        screen = new AuthenticateWithFacebook(activity, recorder);
        GetSocial.getController().showContentView(screen);
        // A WebView load error is reported as "Could not connect to Facebook!".
        shadowOf(findWebView(screen)).getWebViewClient().onReceivedError(findWebView(screen), -2, "offline", "https://www.facebook.com/");
        await(() -> results.size() == 2);

        GetSocial.getController().showContentView(new AuthenticateWithFacebook(activity, recorder));
        // Back on the screen cancels the login with "User canceled login.".
        getSocial.handleBackButtonPressed();
        await(() -> results.size() == 3);
        assertEquals("matcher error", ((Exception) results.get(0)).getMessage());
        assertEquals("Could not connect to Facebook!", ((Exception) results.get(1)).getMessage());
        assertEquals("User canceled login.", ((Exception) results.get(2)).getMessage());
    }

    /**
     * Hands url to the WebViewClient of the screen's WebView as if the page had navigated there.
     */
    private static void redirect(View screen, String url) {
        WebView webView = findWebView(screen);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Same pre-order search as elsewhere: the view itself first, then children in order; null when
     * no WebView is found.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
