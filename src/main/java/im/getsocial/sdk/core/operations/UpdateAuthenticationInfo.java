/*
 * Updates the info stored for one auth provider on the current user. It needs a USER entity in the
 * session, or it fails at once. It builds an UPDATE request to
 * "users/<user>/authprovider/<provider>". Before sending, it loads the cached
 * "users/<guid>/for_session" resource written by `AuthenticateUserWithProvider`, sets its authInfo
 * to the new info, caches it again and parses it. It then submits the request through the
 * communicator.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAuthenticationInfo extends Operation
{
	private String provider;
	private Map<String, String> info;

	public UpdateAuthenticationInfo(String provider, Map<String, String> info)
	{
		this.provider = provider;
		this.info = info;
	}

	@Override
	public void execute()
	{
		if (!session.has(Session.Entity.Type.USER))
		{
			callObserversOnFailure();
		}
		else
		{
			GetSocialCommunication communication = new GetSocialCommunication("users/" + session.get(Session.Entity.Type.USER) + "/authprovider/" + this.provider);
			communication.setOperation(GetSocialCommunication.Operation.UPDATE);

			try
			{
				// The same info object is used for both the request body and the cached authInfo.
				final JSONObject infoJsonObject = new JSONObject();
				for (Map.Entry<String, String> entry : info.entrySet())
				{
					infoJsonObject.put(entry.getKey(), entry.getValue());
				}
				JSONObject requestBody = new JSONObject();
				requestBody.put("entity", "user");
				requestBody.put("info", infoJsonObject);

				communication.setRequestBody(requestBody.toString());

				// Depends on `AuthenticateUserWithProvider` having cached the user under this key
				// earlier.
				JSONObject response = new JSONObject(new String(Cache.getInstance().retrieve(GetSocial.API + "users/" + session.get(Session.Entity.Type.USER).getGuid() + "/for_session", null)));

				JSONObject authInfo = new JSONObject();
				authInfo.put(provider, infoJsonObject);
				// `put` replaces the whole authInfo, so only this provider's entry is left in the
				// cached copy.
				response.getJSONObject("data").put("authInfo", authInfo);

				// Written back under the response's own "uri", which holds the same for_session
				// path it was read from.
				Cache.getInstance().cache(GetSocial.API + response.getString("uri"), null, response.toString().getBytes());

				// parse resource and take the first entry
				new ResourceFactory<AuthUser>(AuthUser.class, response).get(0);
			}
			catch (JSONException e)
			{
				// Errors from building the body or updating the cache are only logged, and the
				// request is still submitted.
				Log.e(e, e.getMessage());
			}
			catch (ParsingException e)
			{
				Log.e(e, e.getMessage());
			}


			communication.setObserver(new CommunicationObserver(false)
			{
				@Override
				protected void onComplete(Communication communication)
				{
					callObserversOnSuccess();
				}

				@Override
				protected void onFailure(Communication communication)
				{
					callObserversOnSuccess();
				}
			});
			communicator.submit(communication);
		}
	}
}
