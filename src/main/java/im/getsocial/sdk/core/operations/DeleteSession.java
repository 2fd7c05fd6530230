package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Logs the user out of the API session and removes it from the session.
 */
public class DeleteSession extends Operation {

    @Override
    public void execute() {
        if (!session.has(Session.Entity.Type.SESSION)) {
            callObserversOnFailure();
            return;
        }
        GetSocialCommunication communication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION) + "/user");
        communication.setOperation(GetSocialCommunication.Operation.DELETE);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                if (((GetSocialCommunication) communication).getApiResponseCode() == 200) {
                    session.remove(Session.Entity.Type.USER);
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
