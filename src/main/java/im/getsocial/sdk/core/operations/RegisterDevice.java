/*
 * Registers with Google Cloud Messaging for the SDK's sender id and sends the returned token with
 * platform android as an UPDATE on the current user's devices path.
 */
package im.getsocial.sdk.core.operations;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.gcm.GcmRegistrar;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.util.Log;

/**
 * Gets the push token of this device and sends it to users/<u>/devices.
 */
public class RegisterDevice extends ApiRequest {
    public Context context;

    @Override
    public void execute() {
        // register blocks and can throw, so any exception is logged and reported to the observers
        // as a failure and no request is sent.
        try {
            String token = GoogleCloudMessaging.getInstance(context).register(GcmRegistrar.SENDER_ID);
            send("users/<USER>/devices", GetSocialCommunication.Operation.UPDATE, json("token", token, "platform", "android"));
        } catch (Exception e) {
            Log.w("Push registration failed: %s", e.getMessage());
            callObserversOnFailure();
        }
    }
}
