package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONObject;

/**
 * Reads games/<game>/<uri> of the authenticated game. Without a game, with no answer or with an
 * error answer the observer fails; the communication stays readable for its raw answer.
 */
public abstract class GameRead extends Operation {
    public GetSocialCommunication communication;

    protected void read(String uri, String requestBody) {
        if (!session.has(Session.Entity.Type.GAME)) {
            callObserversOnFailure();
            return;
        }
        communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME) + "/" + uri);
        communication.setOperation(GetSocialCommunication.Operation.READ);
        communication.setRequestBody(requestBody);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication c) {
                try {
                    if (communication.getApiResponseCode() != 200) {
                        throw new Exception(communication.getErrorMessage());
                    }
                    onAnswer(communication.getResponseBodyAsJSONObject());
                    callObserversOnSuccess();
                } catch (Exception e) {
                    Log.w("Reading %s failed: %s", communication.getUri(), e.getMessage());
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication c) {
                callObserversOnFailure();
            }
        });
        communicator.execute(communication);
    }

    protected void onAnswer(JSONObject response) throws Exception {
    }
}
