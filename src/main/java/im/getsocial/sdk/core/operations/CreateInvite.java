package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an invite of the game on a provider, keeping its referral data; gives its id and url.
 */
public class CreateInvite extends Operation {
    public String provider;
    public Map<String, String> referralData;

    public String inviteId;
    public String url;

    @Override
    public void execute() {
        if (!session.has(Session.Entity.Type.GAME)) {
            callObserversOnFailure();
            return;
        }
        GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME) + "/invites");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        try {
            communication.setRequestBody(new JSONObject().put("provider", provider)
                    .put("referralData", referralData == null ? JSONObject.NULL : new JSONObject(referralData)).toString());
        } catch (JSONException e) {
            callObserversOnFailure();
            return;
        }
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    if (((GetSocialCommunication) communication).getApiResponseCode() == 200) {
                        JSONObject data = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                        inviteId = data.getString("inviteId");
                        url = data.getString("url");
                        callObserversOnSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    // reported as a failure below
                }
                callObserversOnFailure();
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.execute(communication);
    }
}
