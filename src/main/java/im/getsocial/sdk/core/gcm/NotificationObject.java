package im.getsocial.sdk.core.gcm;

/**
 * A push notification the user got: its type ("chat" names a chat with userId, anything else the
 * notifications view), title and text.
 */
public class NotificationObject {
    public String type;
    public String title;
    public String text;
    public String userId;
}
