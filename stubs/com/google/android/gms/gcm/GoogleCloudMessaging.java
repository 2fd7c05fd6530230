// Stand-in for Google Cloud Messaging of Google Play services, a device service that can't be had
// here: register() makes up the device token on this machine, the same one for an app and its
// sender ids, instead of asking Google's servers.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        return UUID.nameUUIDFromBytes((packageName + Arrays.toString(senderIds)).getBytes()).toString();
    }
}
