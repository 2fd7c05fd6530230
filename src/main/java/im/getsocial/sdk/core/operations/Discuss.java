package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

/**
 * Posts an activity: a comment on the target (the game's guid for the game's feed).
 */
public class Discuss extends ApiRequest
{
    public String target;
    public String comment;
    public String buttonText;
    public String action;
    public String tags;

    @Override
    public void execute()
    {
        post(null);
    }

    protected void post(String image)
    {
        send("activities", GetSocialCommunication.Operation.CREATE, json("target", target, "content", comment,
            "buttonText", buttonText, "action", action, "tags", tags, "image", image));
    }
}
