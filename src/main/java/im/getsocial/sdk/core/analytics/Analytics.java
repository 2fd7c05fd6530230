/*
 * Reports screen views to the analytics endpoint, tagged with an install-wide id and the latest
 * external user id. The instance is created once through getInstance(Context); the no-argument
 * getInstance returns null until then. Each tracked screen becomes a queued operation that posts a
 * single event.
 */
package im.getsocial.sdk.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.operation.OperationHandler;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the screens the user opens to the analytics endpoint, under an id kept for the install.
 */
public class Analytics {
    public enum Sdk {
        Android,
        Unity
    }

    /**
     * Read each time an event is built, so a change applies to every event sent afterwards.
     */
    public static Sdk sdk = Sdk.Android;

    private static Analytics instance;
    private String distinctId;
    private String externalUserId;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public static Analytics getInstance() {
        return instance;
    }

    private Analytics(Context context) {
        // The id is generated once, stored in private preferences and reused on later launches
        // until the app's data is cleared. apply writes it in the background.
        SharedPreferences preferences = context.getSharedPreferences("getsocial_analytics", Context.MODE_PRIVATE);
        distinctId = preferences.getString("distinct_id", null);
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
            preferences.edit().putString("distinct_id", distinctId).apply();
        }
        // Keeps externalUserId in step with bus events; it stays null until the first
        // EXTERNAL_USER_ID_CHANGED arrives.
        Bus.getInstance().addListener(new Bus.OnEventListener() {
            @Override
            public void onEvent(Event event) {
                if (event.getType() == Event.Type.EXTERNAL_USER_ID_CHANGED) {
                    externalUserId = (String) event.getData();
                }
            }
        });
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void trackScreen(final String screenName) {
        OperationHandler.getInstance().sendOperation(new Operation() {
            @Override
            public void execute() {
                try {
                    // The event is built when the queued operation runs, so it carries the
                    // external id current at that time. A null id drops the key, because
                    // org.json's put removes null values. A screen named "notifications" is sent
                    // as "screen_notifications", with the time in whole seconds.
                    JSONObject event = new JSONObject()
                            .put("name", "screen_" + screenName)
                            .put("distinctId", distinctId)
                            .put("externalUserId", externalUserId)
                            .put("sdk", sdk.name())
                            .put("time", System.currentTimeMillis() / 1000);
                    GetSocialCommunication communication = new GetSocialCommunication("analytics/events");
                    communication.setOperation(GetSocialCommunication.Operation.CREATE);
                    communication.setRequestBody(new JSONObject().put("events", new JSONArray().put(event)).toString());
                    communicator.execute(communication);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
