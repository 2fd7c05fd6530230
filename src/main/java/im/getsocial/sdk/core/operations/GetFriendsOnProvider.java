/*
 * Reads one page of the current user's friends on a given provider. It needs the GAME and USER
 * entities in the session, or it fails immediately. The caller sets `provider`, `offset` and
 * `count`, and reads `friends` after success. The request goes through the shared communicator.
 * Parse or JSON errors are reported as failure without details.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Friend;

import org.json.JSONException;

public class GetFriendsOnProvider extends Operation
{
    public String provider;
    public int offset;
    /**
     * Page size, 16 unless the caller changes it.
     */
    public int count = 16;

    public ResourceFactory<Friend> friends;

    @Override
    public void execute()
    {
        // Both the game and the user are needed to build the request path.
        if (!(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)))
        {
            callObserversOnFailure();
        }
        else
        {
            GetSocialCommunication communication = new GetSocialCommunication(
                "games/" + session.get(Session.Entity.Type.GAME).getGuid()
                    + "/users/" + session.get(Session.Entity.Type.USER)
                    + "/friends/" + provider);
            communication.setOperation(GetSocialCommunication.Operation.READ);
            // Built with String.format rather than a JSONObject, so no `JSONException` can arise
            // here; offset 0 and count 16 give {"limit":[0,16]}.
            communication.setRequestBody(
                String.format("{\"limit\":[%d,%d]}", offset, count));

            communication.setObserver(new CommunicationObserver(false)
            {
                @Override
                protected void onComplete(Communication communication)
                {
                    try
                    {
                        // The whole response body is parsed, and the previous `friends` value is
                        // replaced.
                        friends = new ResourceFactory<>(
                            Friend.class,
                            communication.getResponseBodyAsJSONObject());
                        callObserversOnSuccess();
                    }
                    catch (ParsingException e)
                    {
                        // Failure carries no message or code, so observers only learn that it
                        // failed.
                        callObserversOnFailure();
                    }
                    catch (JSONException e)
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
            // Handed to the communicator rather than run directly.
            communicator.execute(communication);
        }
    }
}
