/*
 * Authenticates the session's user with an external provider and stores the resulting user in the
 * session. `execute` needs both the SESSION and GAME entities, or it fails with code -1. It sends
 * an UPDATE request carrying the info map and an analytics id, and fires an event when the info
 * holds an external user id. On a 200 reply it reshapes the response into a per-session user
 * resource, caches it, parses an `AuthUser` and puts it in the session. Each failure path records
 * a message and code for the getters before observers are notified.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.analytics.Analytics;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.events.Bus;
import im.getsocial.sdk.core.events.Event;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.plugins.utils.AuthPluginUtils;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.AuthUser;
import im.getsocial.sdk.core.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateUserWithProvider extends Operation
{
	private String provider;
	private Map<String, String> info;
	/**
	 * Read once when the operation is constructed, so a later change to the analytics distinct id
	 * does not reach this request.
	 */
	private String analyticsUserId = Analytics.getInstance().getDistinctId();

	/**
	 * Set only through the two-argument failure helper, just before observers are told; after a
	 * success both keep their defaults of null and 0.
	 */
	private String errorMessage;
	private int errorCode;

	public AuthenticateUserWithProvider(String provider, Map<String, String> info)
	{
		this.provider = provider;
		this.info = info;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public void execute()
	{
		// Both entities are required: the session guid builds the path, and the game is not
		// otherwise used here.
		if (!(session.has(Session.Entity.Type.SESSION) && session.has(Session.Entity.Type.GAME)))
		{
			callObserversOnFailure("Session not available", -1);
		}
		else
		{
			// For session guid "s1" and provider "p", the path is "sessions/s1/providers/p".
			GetSocialCommunication communication = new GetSocialCommunication("sessions/" + session.get(Session.Entity.Type.SESSION).getGuid() + "/providers/" + this.provider);
			communication.setOperation(GetSocialCommunication.Operation.UPDATE);

			// Final so the response observer can reuse the same info object when it builds
			// authInfo.
			final JSONObject infoJsonObject = new JSONObject();

			try
			{
				for (Map.Entry<String, String> entry : info.entrySet())
				{
					infoJsonObject.put(entry.getKey(), entry.getValue());
				}
				JSONObject requestBody = new JSONObject();
				requestBody.put("entity", "user");
				requestBody.put("info", infoJsonObject);
				// The body becomes {"entity":"user","info":{...},"analyticsUserId":...}.
				requestBody.put("analyticsUserId", analyticsUserId);

				communication.setRequestBody(requestBody.toString());

				// notify listeners when the info carries an external user id
				if (info.containsKey(AuthPluginUtils.KEY_EXTERNAL_USER_ID))
				{
					// Fired before the request runs, so listeners learn of the id whatever the
					// server answers.
					Bus.getInstance().fireEvent(Event.Type.EXTERNAL_USER_ID_CHANGED, info.get(AuthPluginUtils.KEY_EXTERNAL_USER_ID));
				}
			}
			catch (JSONException e)
			{
				// Only logged; execution goes on and the request is still run.
				Log.e(e, e.getMessage());
			}

			communication.setObserver(new CommunicationObserver(false)
			{
				@Override
				public void onComplete(Communication communication)
				{
					// Only an API response code of 200 counts as success; any other code fails
					// with the communication's own message and code.
					if (((GetSocialCommunication) communication).getApiResponseCode() == 200)
					{
						try
						{
							JSONObject response = communication.getResponseBodyAsJSONObject();

							// The user record sits at data.user.data; a missing level throws
							// `JSONException` and ends in failure with code -1.
							JSONObject userData = response.getJSONObject("data").getJSONObject("user").getJSONObject("data");

							String guid = userData.getString("guid");

							// This uri is also the cache key that `UpdateAuthenticationInfo` later
							// reads back as "users/<guid>/for_session".
							response.put("uri", "users/" + guid + "/for_session");

							JSONObject authInfo = new JSONObject();
							// authInfo maps the provider name to the same info object that was
							// sent.
							authInfo.put(provider, infoJsonObject);
							response.getJSONObject("data").put("authInfo", authInfo);

							Cache.getInstance().cache(GetSocial.API + response.getString("uri"), null, response.toString().getBytes());

							// parse resource and take the first entry
							AuthUser user = new ResourceFactory<AuthUser>(AuthUser.class, response).get(0);

							// The user is stored under its guid, with the SHA-1 of salt followed
							// by password, the parsed user, and the raw password.
							session.put(Session.Entity.Type.USER,
								guid,
								Utilities.sha1(userData.getString("salt")
									+ userData.getString("password")),
								user,
								userData.getString("password")); // use the password from the response as user secret

							callObserversOnSuccess();
						}
						catch (JSONException e)
						{
							Log.e(e, e.getMessage());
							// Local parse errors use code -1, since there is no server error code
							// to report.
							callObserversOnFailure(e.getMessage(), -1);
						}
						catch (ParsingException e)
						{
							Log.e(e, e.getMessage());
							callObserversOnFailure(e.getMessage(), -1);
						}
					}
					else
					{
						Log.e("Communication response code != 200");
						callObserversOnFailure(((GetSocialCommunication) communication).getErrorMessage(), ((GetSocialCommunication) communication).getErrorCode());
					}
				}

				@Override
				protected void onFailure(Communication communication)
				{
					Log.e("Communication onFailure");
					callObserversOnFailure(((GetSocialCommunication) communication).getErrorMessage(), ((GetSocialCommunication) communication).getErrorCode());
				}
			});
			communication.run();
		}
	}

	/**
	 * Stores the message and code first so observers reading the getters see the values for this
	 * failure.
	 */
	private void callObserversOnFailure(String errorMessage, int errorCode)
	{
		this.errorMessage = errorMessage;
		this.errorCode = errorCode;
		callObserversOnFailure();
	}
}
