package im.getsocial.sdk.core.operation;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An operation sending one API request: a 200 answer goes to onAnswer and succeeds; another answer or
 * a failing onAnswer fails, and so does no answer unless onNoAnswer says otherwise. The communication
 * stays readable for its raw answer.
 */
public abstract class ApiRequest extends Operation {
    public GetSocialCommunication communication;

    /**
     * <SESSION>, <GAME> and <USER> in the uri stand for the guids of the session's entities; without
     * one of them nothing is sent and the observer fails.
     */
    protected void send(String uri, GetSocialCommunication.Operation operation, String requestBody) {
        for (Session.Entity.Type type : Session.Entity.Type.values()) {
            if (uri.contains("<" + type + ">")) {
                if (!session.has(type)) {
                    callObserversOnFailure();
                    return;
                }
                uri = uri.replace("<" + type + ">", session.get(type).getGuid());
            }
        }
        communication = new GetSocialCommunication(uri);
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
                } catch (Exception e) {
                    Log.w("Request to %s failed: %s", communication.getUri(), e.getMessage());
                    callObserversOnFailure();
                    return;
                }
                callObserversOnSuccess();
            }

            @Override
            protected void onFailure(Communication c) {
                onNoAnswer();
            }
        });
        communicator.execute(communication);
    }

    protected void onAnswer(JSONObject response) throws Exception {
    }

    protected void onNoAnswer() {
        callObserversOnFailure();
    }

    /**
     * A JSON object of the given keys and values, as a string.
     */
    protected static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json.toString();
    }
}
