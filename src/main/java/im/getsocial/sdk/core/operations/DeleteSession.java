package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

import org.json.JSONObject;

/**
 * Logs the user out of the API session and removes it from the session.
 */
public class DeleteSession extends ApiRequest {

    @Override
    public void execute() {
        send("sessions/<SESSION>/user", GetSocialCommunication.Operation.DELETE, null);
    }

    @Override
    protected void onAnswer(JSONObject response) {
        session.remove(Session.Entity.Type.USER);
    }
}
