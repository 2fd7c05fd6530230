package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

public class Save extends Operation {
    public String id;
    public String data;

    @Override
    public void execute() {
        if (!(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER))) {
            callObserversOnFailure();
            return;
        }
        GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME)
                + "/users/" + session.get(Session.Entity.Type.USER) + "/saves/" + id);
        communication.setOperation(GetSocialCommunication.Operation.UPDATE);
        try {
            communication.setRequestBody(new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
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
