/*
 * Shows a Facebook OAuth login page in a WebView and turns the redirect it ends on into a
 * GetSocial identity check. Before loading, cookies are cleared so an earlier login is not reused.
 * Every URL the page reaches is passed to handleUrl, both from the WebViewClient and from the
 * progress callback, and currentUrl keeps a URL from being handled twice. When a URL starts with
 * the redirect address, the access token is pulled out and sent to verifyUserIdentity. The outcome
 * is reported to the constructor's observer and the screen is popped; if the view detaches without
 * close() having run, the observer gets a cancellation error instead.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.GetSocialApiException;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.plugins.AuthPlugin;
import im.getsocial.sdk.core.plugins.utils.AuthPluginUtils;
import im.getsocial.sdk.core.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ViewConstructor")
public class AuthenticateWithFacebook extends ContentView {
    
    private static final String CLIENT_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String REDIRECT_URI = "http://www.redirect.example/";
    private WebView webView;
    private AuthPlugin.VerifyIdentityObserver callback;
    
    /**
     * Last URL handed to handleUrl; both WebView callbacks can report the same URL, and this keeps
     * the redirect from being verified twice.
     */
    private String currentUrl = "";
    /**
     * Latest progress from the chrome client, read by the delayed runnable to decide if a new load
     * started within the 100 ms wait.
     */
    private int progress = 0;
    
    // this is indicating if the screen was popped by user or VerifyIdentity call
    private boolean isClosing = false;

    @SuppressLint("SetJavaScriptEnabled")
    public AuthenticateWithFacebook(Context context, AuthPlugin.VerifyIdentityObserver callback) {
        super(context);
        this.callback = callback;
        setTitle("");

        //we want to make sure that we don't have any cookie on the webview, so a previous login is not reused.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        webView = new WebView(getContext());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // response_type=token asks for the access token in the redirect URL itself; the redirect
        // URI is percent-encoded with Uri.encode before it is appended.
        webView.loadUrl("https://www.facebook.com/dialog/oauth?scope=email,user_friends&response_type=token&client_id=" + CLIENT_ID + "&redirect_uri=" + Uri.encode(REDIRECT_URI));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                closeWithException(new GetSocialApiException("Could not connect to Facebook!", -1));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                return url.startsWith(REDIRECT_URI);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
                // Below 100 the spinner stays on; at 100 a scroll to 1 and back to 0 is posted,
                // and the spinner hides only if progress is still 100 after 100 ms.
                if (newProgress < 100) {
                    setLoading(true);
                } else {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 1);
                        }
                    });
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 0);
                            setLoading(progress != 100);
                        }
                    }, 100);
                }

                // Also checks the page's current URL on each progress step, so a redirect that
                // does not pass through shouldOverrideUrlLoading is still seen; repeats are
                // dropped by handleUrl.
                handleUrl(webView.getUrl());
            }
        });

        addStaticView(webView);
    }

    private void handleUrl(String url) {
        if (url == null || url.equals(currentUrl)) {
            return;
        }

        currentUrl = url;
        if (url.startsWith(REDIRECT_URI)) {

            // Blanks the WebView so the redirect page is not shown while verification runs.
            webView.loadData("", "text/plain", null);

            // Lazy match up to the first '&': "...#access_token=ABC&expires_in=5183" yields "ABC";
            // a token with no '&' after it does not match and ends in "matcher error".
            Pattern pattern = Pattern.compile("access_token=(\\S+?)&");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                String accessToken = matcher.group(1);
                // The verification result is passed on to the caller's observer through
                // closeWithSuccess or closeWithException.
                GetSocial.getInstance().verifyUserIdentity("facebook", AuthPluginUtils.createMap("", accessToken, "", -1L), new AuthPlugin.VerifyIdentityObserver() {
                    @Override
                    public void onComplete() {
                        closeWithSuccess();
                    }

                    @Override
                    public void onError(Exception exception) {
                        closeWithException(exception);
                    }
                });
            } else {
                Log.e("matcher error", url);
                closeWithException(new GetSocialApiException("matcher error", -1));
            }
        }
    }

    private void closeWithException(Exception exception) {
        // The observer is notified before the screen is popped.
        callback.onError(exception);
        close();
    }

    private void closeWithSuccess() {
        callback.onComplete();
        close();
    }

    /**
     * isClosing marks the close as made by this class, which onDetachedFromWindow checks to tell
     * it apart from the user leaving.
     */
    protected void close() {
        previous();
        isClosing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isClosing) {
            closeWithException(new GetSocialApiException("User canceled login.", -1));
        }
    }
}
