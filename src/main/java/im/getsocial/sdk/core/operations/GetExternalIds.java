package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ids a user has on each provider: of getSocialUserId, or of the current user when it is null.
 */
public class GetExternalIds extends ApiRequest {
    public String getSocialUserId;
    public Map<String, String> externalIds;

    @Override
    public void execute() {
        send("users/" + (getSocialUserId != null ? getSocialUserId : "<USER>") + "/external_ids", GetSocialCommunication.Operation.READ, null);
    }

    @Override
    protected void onAnswer(JSONObject response) throws JSONException {
        externalIds = Utilities.jsonObjectToMap(response.getJSONObject("data"));
    }
}
