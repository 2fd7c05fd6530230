/*
 * Tells the server that invites were sent through a provider, and re-queues itself when delivery
 * does not succeed. `serialize` and `deserialize` round-trip the three fields under the keys
 * provider, invite_id and invite_user_provider_ids, so a queued copy can be rebuilt. `execute`
 * posts a CREATE to "trackinvites/<provider>". Observers are never notified; the only reaction to
 * an outcome is `queue()`.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.QueueableOperation;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackInvitesSent extends QueueableOperation
{

	public String inviteId;
	public String provider;
	public JSONArray inviteUserProviderIds;

	@Override
	public int getOperationType()
	{
		return 8;
	}

	@Override
	public String serialize() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("provider", provider);
		json.put("invite_id", inviteId);
		json.put("invite_user_provider_ids", inviteUserProviderIds);
		return json.toString();
	}

	@Override
	public void deserialize(final String data) throws JSONException
	{
		// Every key must be present: `getString` and `getJSONArray` throw `JSONException` on a
		// missing key.
		JSONObject json = new JSONObject(data);
		provider = json.getString("provider");
		inviteId = json.getString("invite_id");
		inviteUserProviderIds = json.getJSONArray("invite_user_provider_ids");
	}

	@Override
	public void execute()
	{
		GetSocialCommunication communication = new GetSocialCommunication("trackinvites/" + provider);
		communication.setOperation(GetSocialCommunication.Operation.CREATE);
		try
		{
			JSONObject requestBody = new JSONObject();
			// provider is left out of the body because it is already in the path.
			requestBody.put("invite_id", inviteId);
			requestBody.put("invite_user_provider_ids", inviteUserProviderIds);
			communication.setRequestBody(requestBody.toString());
		}
		catch (JSONException e)
		{
			Log.e(e, e.getMessage());
			// Returns without sending or queuing, so this attempt is dropped.
			return;
		}
		communication.setObserver(new CommunicationObserver(false)
		{
			@Override
			protected void onComplete(Communication communication)
			{
				final int apiResponseCode = ((GetSocialCommunication) communication).getApiResponseCode();
				// Both 200 and 201 count as delivered; any other API code queues the operation for
				// another try.
				if (apiResponseCode != 200 && apiResponseCode != 201)
				{
					queue();
				}
			}

			@Override
			protected void onFailure(Communication communication)
			{
				// A transport failure also re-queues, so retries repeat until a 200 or 201
				// arrives.
				queue();
			}
		});
		communicator.execute(communication);
	}
}
