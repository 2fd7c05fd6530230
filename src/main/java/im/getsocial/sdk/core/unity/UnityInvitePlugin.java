/*
 * Invite contract for Unity hosts: sends invites with an image given as Base64 text, and reports
 * whether the device supports it.
 */
package im.getsocial.sdk.core.unity;

import android.content.Context;

import im.getsocial.sdk.core.plugins.InvitePlugin;

public interface UnityInvitePlugin {
    void inviteFriends(Context context, String subject, String text, String base64Image, InvitePlugin.InviteFriendsObserver observer);

    boolean isAvailableForDevice(Context context);
}
