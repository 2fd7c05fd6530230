package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an activity: a comment on the target (the game's guid for the game's feed).
 */
public class Discuss extends Operation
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
        GetSocialCommunication communication = new GetSocialCommunication("activities");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        try
        {
            JSONObject requestBody = new JSONObject();
            requestBody.put("target", target);
            requestBody.put("content", comment);
            requestBody.put("buttonText", buttonText);
            requestBody.put("action", action);
            requestBody.put("tags", tags);
            requestBody.put("image", image);
            communication.setRequestBody(requestBody.toString());
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }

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
