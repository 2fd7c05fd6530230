/*
 * Base for builders that turn into a screen on request. show optionally waits for an authenticated
 * user, then posts to the main thread, asks the subclass for a ContentView built on the
 * Controller's activity and pushes it onto the layer. Serialized state is a JSON object that holds
 * the builder's class name and whatever onSerialize writes. Subclasses that extend onSerialize and
 * onDeserialize must call the base versions to keep the title.
 */
package im.getsocial.sdk.core.UI;

import android.content.Context;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.util.Authenticator;
import im.getsocial.sdk.core.util.Log;

import java.lang.reflect.Constructor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a screen and shows it in the layer. serialize gives a JSON string with the builder's class
 * name, from which deserializeAndShow builds and shows the same screen (used by the Unity bridge).
 */
public abstract class ViewBuilder {
    private static final String CLASS = "class";
    private static final String TITLE = "title";

    private String title;

    public static void deserializeAndShow(String serializedViewBuilder) {
        try {
            JSONObject jsonObject = new JSONObject(serializedViewBuilder);
            // The named class needs a no-argument constructor; setAccessible lets a non-public one
            // be used.
            Constructor<?> constructor = Class.forName(jsonObject.getString(CLASS)).getDeclaredConstructor();
            constructor.setAccessible(true);
            // A class that is not a ViewBuilder fails this cast. That case, bad JSON, an unknown
            // class or a throwing constructor are all logged, and nothing is shown.
            ViewBuilder viewBuilder = (ViewBuilder) constructor.newInstance();
            viewBuilder.onDeserialize(jsonObject);
            viewBuilder.show();
        } catch (Exception e) {
            Log.e(e, "Could not show the serialized view %s", serializedViewBuilder);
        }
    }

    public ViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void show() {
        if (needsAuthenticatedUser()) {
            Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                @Override
                public void onAuthenticatedUser() {
                    showContentView();
                }
            });
        } else {
            showContentView();
        }
    }

    private void showContentView() {
        final Controller controller = GetSocial.getController();
        controller.post(new Runnable() {
            @Override
            public void run() {
                // The view is built on the main thread when the task runs; a null view means
                // nothing is pushed.
                ContentView contentView = getContentView(controller.getActivity());
                if (contentView != null) {
                    controller.showContentView(contentView);
                }
            }
        });
    }

    public String serialize() {
        try {
            JSONObject jsonObject = new JSONObject().put(CLASS, getClass().getName());
            onSerialize(jsonObject);
            // A builder titled Inbox gives {"class":"<its full class name>","title":"Inbox"}.
            return jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void onSerialize(JSONObject jsonObject) throws JSONException {
        // putOpt skips a null title, and optString with a null fallback reads a missing title back
        // as null.
        jsonObject.putOpt(TITLE, title);
    }

    public void onDeserialize(JSONObject jsonObject) throws JSONException {
        title = jsonObject.optString(TITLE, null);
    }

    protected boolean needsAuthenticatedUser() {
        return false;
    }

    protected abstract ContentView getContentView(Context context);
}
