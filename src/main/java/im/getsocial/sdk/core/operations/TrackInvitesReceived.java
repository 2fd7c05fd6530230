package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

import org.json.JSONArray;

/**
 * Tells the server which invites of a provider brought the user to the game.
 */
public class TrackInvitesReceived extends ApiRequest {
    public String provider;
    public JSONArray inviteIds;

    @Override
    public void execute() {
        send("trackinvites/" + provider + "/received", GetSocialCommunication.Operation.CREATE, json("invite_ids", inviteIds));
    }
}
