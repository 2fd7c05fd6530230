package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

import java.util.Map;

import org.json.JSONException;

/**
 * Reads the ids a user has on each provider: of getSocialUserId, or of the current user when it is null.
 */
public class GetExternalIds extends Operation {
    public String getSocialUserId;
    public Map<String, String> externalIds;

    @Override
    public void execute() {
        if (getSocialUserId == null && !session.has(Session.Entity.Type.USER)) {
            callObserversOnFailure();
            return;
        }
        String user = getSocialUserId != null ? getSocialUserId : session.get(Session.Entity.Type.USER).getGuid();
        GetSocialCommunication communication = new GetSocialCommunication("users/" + user + "/external_ids");
        communication.setOperation(GetSocialCommunication.Operation.READ);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    if (((GetSocialCommunication) communication).getApiResponseCode() == 200) {
                        externalIds = Utilities.jsonObjectToMap(communication.getResponseBodyAsJSONObject().getJSONObject("data"));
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
