/*
 * Reads the current user's notification count from data.count of the answer into count; a missing
 * data or count makes getJSONObject or getInt throw, leaving count unchanged.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

import org.json.JSONObject;

public class GetUnreadNotificationsCount extends ApiRequest {
    public int count;

    @Override
    public void execute() {
        send("users/<USER>/notifications/count", GetSocialCommunication.Operation.READ, null);
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        count = response.getJSONObject("data").getInt("count");
    }
}
