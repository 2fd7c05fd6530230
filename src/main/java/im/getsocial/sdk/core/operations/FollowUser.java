package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

/**
 * Makes the current user follow (follow = true) or unfollow the user with this guid.
 */
public class FollowUser extends ApiRequest
{
    public String guid;
    public boolean follow;

    @Override
    public void execute()
    {
        send("users/" + session.get(Session.Entity.Type.USER) + "/following/users/" + guid,
            follow ? GetSocialCommunication.Operation.CREATE : GetSocialCommunication.Operation.DELETE, null);
    }
}
