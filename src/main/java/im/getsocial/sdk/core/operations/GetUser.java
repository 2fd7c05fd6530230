package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;

import org.json.JSONException;

/**
 * Reads one user, users/<guid>.
 */
public class GetUser extends Operation {
    public String guid;
    public Entity user;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("users/" + guid);
        communication.setOperation(GetSocialCommunication.Operation.READ);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // An error answer has no data and fails to parse.
                    user = new ResourceFactory<>(Entity.class, communication.getResponseBodyAsJSONObject()).get(0);
                    callObserversOnSuccess();
                } catch (ParsingException | JSONException e) {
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
