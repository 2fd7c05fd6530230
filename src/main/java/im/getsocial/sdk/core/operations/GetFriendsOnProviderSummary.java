/*
 * Reads how many friends the current user has on a provider and leaves the number in `summary`.
 * Like the friends list, it needs the GAME and USER entities in the session, or it fails at once.
 * Success depends on the "responseCode" field inside the response body. The count comes from
 * data.number_of_friends.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsOnProviderSummary extends Operation
{
    public String provider;

    /**
     * Stays at its previous value, 0 at first, until a successful reply sets it.
     */
    public int summary;

    @Override
    public void execute()
    {
        if (!(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)))
        {
            callObserversOnFailure();
        }
        else
        {
            GetSocialCommunication communication = new GetSocialCommunication(
                "games/" + session.get(Session.Entity.Type.GAME).getGuid()
                    + "/users/" + session.get(Session.Entity.Type.USER)
                    + "/friends/" + provider + "/summary");
            communication.setOperation(GetSocialCommunication.Operation.READ);

            communication.setObserver(new CommunicationObserver(false)
            {
                @Override
                protected void onComplete(Communication communication)
                {
                    try
                    {
                        JSONObject response = communication.getResponseBodyAsJSONObject();
                        // Checks the responseCode field in the JSON body, not the communication's
                        // own code; if the field is missing, `getInt` throws and the catch reports
                        // failure.
                        int responseCode = response.getInt("responseCode");
                        if (responseCode == 200)
                        {
                            // A body with code 200 but no data.number_of_friends also ends in
                            // failure through the catch.
                            summary = response.getJSONObject("data")
                                .getInt("number_of_friends");
                            callObserversOnSuccess();
                        }
                        else
                        {
                            callObserversOnFailure();
                        }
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
            // Runs through the shared communicator, like the friends list request.
            communicator.execute(communication);
        }
    }
}
