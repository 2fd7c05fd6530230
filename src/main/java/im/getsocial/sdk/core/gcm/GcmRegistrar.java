package im.getsocial.sdk.core.gcm;

import android.content.Context;

import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.RegisterDevice;

/**
 * Registers this device for push notifications of the logged in user.
 */
public class GcmRegistrar {
    // the sender id of the push service project that sends GetSocial notifications
    public static final String SENDER_ID = "734227734588";

    public static void registerAsync(Context context) {
        RegisterDevice registerDevice = new RegisterDevice();
        registerDevice.context = context;
        OperationHandler.getInstance().sendOperation(registerDevice);
    }
}
