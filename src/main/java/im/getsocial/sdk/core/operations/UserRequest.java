package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONObject;

/**
 * Sends users/<current user>/<uri>. Without a user, with no answer or with an error answer the
 * observer fails.
 */
public abstract class UserRequest extends Operation {
    protected void send(String uri, GetSocialCommunication.Operation operation, String requestBody) {
        if (!session.has(Session.Entity.Type.USER)) {
            callObserversOnFailure();
            return;
        }
        final GetSocialCommunication communication = new GetSocialCommunication("users/" + session.get(Session.Entity.Type.USER) + "/" + uri);
        communication.setOperation(operation);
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
                    Log.w("Request to %s failed: %s", communication.getUri(), e.getMessage());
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
