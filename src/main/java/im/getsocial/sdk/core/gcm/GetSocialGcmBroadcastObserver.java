package im.getsocial.sdk.core.gcm;

import android.content.Context;

import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.builder.NotificationsViewBuilder;

/**
 * Opens the view a push notification names: a chat with its user through the optional chat
 * module, otherwise the notifications view.
 */
public class GetSocialGcmBroadcastObserver {
    public static void processNotificationObject(Context context, NotificationObject notificationObject) {
        if ("chat".equals(notificationObject.type)) {
            try {
                Class cls = Class.forName("im.getsocial.sdk.chat.GetSocialChat");
                Object chat = cls.getMethod("getInstance").invoke(null);
                ((ViewBuilder) cls.getMethod("createChatViewForUserId", String.class).invoke(chat, notificationObject.userId)).show();
            } catch (Exception ignore) {
                // Chat not available
            }
        } else {
            NotificationsViewBuilder.construct().show();
        }
    }
}
