package im.getsocial.sdk.core.operations;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.gcm.GcmRegistrar;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONObject;

/**
 * Gets the push token of this device and sends it to users/<u>/devices.
 */
public class RegisterDevice extends UserRequest {
    public Context context;

    @Override
    public void execute() {
        try {
            String token = GoogleCloudMessaging.getInstance(context).register(GcmRegistrar.SENDER_ID);
            send("devices", GetSocialCommunication.Operation.UPDATE, new JSONObject().put("token", token).put("platform", "android").toString());
        } catch (Exception e) {
            Log.w("Push registration failed: %s", e.getMessage());
            callObserversOnFailure();
        }
    }
}
