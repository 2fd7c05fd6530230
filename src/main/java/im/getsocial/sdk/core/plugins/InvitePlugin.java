/*
 * Base of invite plugins: inviteFriends reports through one observer callback; InviteBuilder
 * tracks the invite on onComplete, using its own invite id when the plugin passes null, and only
 * logs onCancel and onError.
 */
package im.getsocial.sdk.core.plugins;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public abstract class InvitePlugin extends Plugin {
    public interface InviteFriendsObserver {
        void onComplete(String inviteId, List<String> invitedFriends);

        void onCancel();

        void onError(Exception exception);
    }

    public abstract void inviteFriends(Context context, String subject, String text, String referralData, Bitmap image, InviteFriendsObserver observer);
}
