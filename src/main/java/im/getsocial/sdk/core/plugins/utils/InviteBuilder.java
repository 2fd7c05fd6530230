/*
 * Builds an invite with chained setters and sends it in two server steps around the plugin: send
 * creates the invite with CreateInvite and, on success, hands the provider's InvitePlugin the
 * filled subject and text, the referral data as a JSON string and the image; when the plugin
 * completes, a TrackInvitesSent records the invite id and invited friends and the game's listener
 * hears their count.
 */
package im.getsocial.sdk.core.plugins.utils;

import android.content.Context;
import android.graphics.Bitmap;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.CreateInvite;
import im.getsocial.sdk.core.operations.TrackInvitesSent;
import im.getsocial.sdk.core.plugins.InvitePlugin;
import im.getsocial.sdk.core.plugins.Plugin;
import im.getsocial.sdk.core.plugins.PluginManager;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends an invite through the provider's plugin: creates it at the server, fills the app name and the
 * invite url into subject and text, and tracks it once the plugin reports it sent.
 */
public class InviteBuilder {
    private Context context;
    private String provider;
    private String subject;
    private String text;
    private Bitmap image;
    private Map<String, String> referralData;
    private PluginUtils.Source source;

    public static InviteBuilder construct(Context context, String provider) {
        InviteBuilder builder = new InviteBuilder();
        builder.context = context;
        builder.provider = provider;
        return builder;
    }

    public InviteBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public InviteBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public InviteBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public InviteBuilder setReferralData(Map<String, String> referralData) {
        this.referralData = referralData;
        return this;
    }

    public InviteBuilder setSource(PluginUtils.Source source) {
        this.source = source;
        return this;
    }

    /**
     * The game's listener hears onInviteFriendsIntent before anything else, even when no plugin is
     * found below or the invite is never created.
     */
    public void send() {
        final GetSocial.InviteFriendsListener listener = GetSocial.getInstance().getInviteFriendsListener();
        if (listener != null) {
            listener.onInviteFriendsIntent();
        }
        Plugin found = PluginManager.getInstance().getPlugin(provider);
        // A missing provider or a plugin of another type ends here with a log entry, and no invite
        // is created at the server.
        if (!(found instanceof InvitePlugin)) {
            Log.e("No invite plugin for %s", provider);
            return;
        }
        final InvitePlugin plugin = (InvitePlugin) found;
        final CreateInvite createInvite = new CreateInvite();
        createInvite.provider = provider;
        createInvite.referralData = referralData;
        createInvite.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                // Needs a GAME entity in the Session whose resource is an AuthGame; its display
                // name fills [APP_NAME].
                String appName = ((AuthGame) Session.getInstance().get(Session.Entity.Type.GAME).getResource()).getDisplayName();
                plugin.inviteFriends(context, fill(subject, appName, createInvite.url), fill(text, appName, createInvite.url),
                        referralData == null ? null : new JSONObject(referralData).toString(), image, new InvitePlugin.InviteFriendsObserver() {
                            @Override
                            public void onComplete(String inviteId, List<String> invitedFriends) {
                                TrackInvitesSent trackInvitesSent = new TrackInvitesSent();
                                trackInvitesSent.provider = provider;
                                // a plugin that doesn't know the invite's id passes null
                                trackInvitesSent.inviteId = inviteId != null ? inviteId : createInvite.inviteId;
                                // The friend ids the plugin passes are sent as a JSON array; an
                                // empty list, as the intent plugin gives, tracks the invite with
                                // no recipients.
                                trackInvitesSent.inviteUserProviderIds = new JSONArray(invitedFriends);
                                OperationHandler.getInstance().sendOperation(trackInvitesSent);
                                if (listener != null) {
                                    listener.onInvitedFriends(invitedFriends.size());
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancel and error are only logged: nothing is tracked and the
                                // listener is not told.
                                Log.d("Invite on %s canceled", provider);
                            }

                            @Override
                            public void onError(Exception exception) {
                                Log.e(exception, "Invite on %s failed", provider);
                            }
                        });
            }

            @Override
            protected void onFailure(OperationBase operation) {
                // Without a created invite there is no url, so the plugin is never opened.
                Log.e("Could not create the invite on %s", provider);
            }
        });
        OperationHandler.getInstance().sendOperation(createInvite);
    }

    /**
     * With appName Chess and url u, "Play [APP_NAME] at [APP_INVITE_URL]" becomes "Play Chess at
     * u"; every occurrence is replaced, and a null template stays null.
     */
    private static String fill(String template, String appName, String url) {
        return template == null ? null : template.replace("[APP_NAME]", appName).replace("[APP_INVITE_URL]", url);
    }
}
