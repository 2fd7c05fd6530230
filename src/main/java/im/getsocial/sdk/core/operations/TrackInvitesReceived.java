package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which invites of a provider brought the user to the game.
 */
public class TrackInvitesReceived extends Operation {
    public String provider;
    public JSONArray inviteIds;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("trackinvites/" + provider + "/received");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        try {
            communication.setRequestBody(new JSONObject().put("invite_ids", inviteIds).toString());
        } catch (JSONException e) {
            Log.e(e, e.getMessage());
            callObserversOnFailure();
            return;
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                if (((GetSocialCommunication) communication).getApiResponseCode() == 200) {
                    callObserversOnSuccess();
                } else {
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.execute(communication);
    }
}
