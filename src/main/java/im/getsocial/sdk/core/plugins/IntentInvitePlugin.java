package im.getsocial.sdk.core.plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Collections;

/**
 * Invites through the apps that take a shared text, or through the one app of the provider's package.
 */
public class IntentInvitePlugin extends InvitePlugin {
    private String packageName;

    public IntentInvitePlugin(String packageName) {
        this.packageName = packageName;
    }

    private Intent createIntent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        return intent;
    }

    @Override
    public boolean isAvailableForDevice(Context context) {
        return !context.getPackageManager().queryIntentActivities(createIntent(null, null), 0).isEmpty();
    }

    @Override
    public void inviteFriends(Context context, String subject, String text, String referralData, Bitmap image, InviteFriendsObserver observer) {
        Intent intent = createIntent(subject, text);
        if (packageName == null) {
            intent = Intent.createChooser(intent, subject);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            observer.onError(e);
            return;
        }
        // who got the invite is not known, the invite id is the one created for it
        observer.onComplete(null, Collections.<String>emptyList());
    }
}
