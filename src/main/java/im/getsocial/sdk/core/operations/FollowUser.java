package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Makes the current user follow (follow = true) or unfollow the user with this guid.
 */
public class FollowUser extends Operation
{
    public String guid;
    public boolean follow;

    @Override
    public void execute()
    {
        GetSocialCommunication communication = new GetSocialCommunication(
            "users/" + session.get(Session.Entity.Type.USER) + "/following/users/" + guid);
        communication.setOperation(follow ? GetSocialCommunication.Operation.CREATE : GetSocialCommunication.Operation.DELETE);
        communication.setObserver(new CommunicationObserver(false)
        {
            @Override
            protected void onComplete(Communication communication)
            {
                if (((GetSocialCommunication) communication).getApiResponseCode() == 200)
                {
                    callObserversOnSuccess();
                }
                else
                {
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication)
            {
                callObserversOnFailure();
            }
        });
        communicator.execute(communication);
    }
}
