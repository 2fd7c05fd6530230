/*
 * Sends a CREATE request under the game's invites path with the provider and referral data, then
 * reads the new invite's id and url from the answer's data object; InviteBuilder reads both fields
 * once the request succeeds.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an invite of the game on a provider, keeping its referral data; gives its id and url.
 */
public class CreateInvite extends ApiRequest {
    public String provider;
    public Map<String, String> referralData;

    public String inviteId;
    public String url;

    @Override
    public void execute() {
        // A null map is passed as JSONObject.NULL instead of a Java null.
        send("games/<GAME>/invites", GetSocialCommunication.Operation.CREATE,
                json("provider", provider, "referralData", referralData == null ? JSONObject.NULL : new JSONObject(referralData)));
    }

    @Override
    protected void onAnswer(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("data");
        inviteId = data.getString("inviteId");
        url = data.getString("url");
    }
}
