/*
 * Makes the notifications screen available as a ViewBuilder; because needsAuthenticatedUser
 * returns true, show waits for an authenticated user before posting.
 */
package im.getsocial.sdk.core.UI.builder;

import android.content.Context;

import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.content.Notifications;

/**
 * Builds the notifications screen of the current user, so it needs one.
 */
public class NotificationsViewBuilder extends ViewBuilder {
    public static NotificationsViewBuilder construct() {
        return new NotificationsViewBuilder();
    }

    @Override
    protected boolean needsAuthenticatedUser() {
        return true;
    }

    @Override
    protected ContentView getContentView(Context context) {
        Notifications notifications = new Notifications(context);
        // Without a builder title, the screen's title is left untouched.
        if (getTitle() != null) {
            notifications.setTitle(getTitle());
        }
        return notifications;
    }
}
