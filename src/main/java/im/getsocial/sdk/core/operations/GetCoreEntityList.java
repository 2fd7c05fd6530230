/*
 * Fetches one page of entities related to a guid: a user's followers, the users they follow, or
 * the likers of an activity. The caller sets `list`, `guid` and `offset` before `execute` and
 * reads `coreEntities` after success. The request asks for a fixed page of 20 from `offset`. Each
 * element of the response's data array is turned into an entity and cast to `CoreEntity`.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Entity;
import im.getsocial.sdk.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCoreEntityList extends Operation
{
	public enum EntityListType
	{
		FOLLOWING,
		FOLLOWERS,
		LIKERS
	}

	public ResourceFactory<CoreEntity> coreEntities;

	public EntityListType list;
	public String guid;
	/**
	 * Starting index of the page; the page size is fixed at 20 below.
	 */
	public int offset = 0;

	private String uri;

	@Override
	public void execute()
	{
		// `list` must be set: switching on a null enum throws `NullPointerException`.
		switch (list)
		{
			case FOLLOWERS:
				uri = "users/" + guid + "/followers/users";
				break;
			case FOLLOWING:
				uri = "users/" + guid + "/following/users";
				break;
			case LIKERS:
				uri = "activities/" + guid + "/likes";
				break;
		}
		GetSocialCommunication communication = new GetSocialCommunication(uri);
		communication.setOperation(GetSocialCommunication.Operation.READ);

		try
		{
			JSONObject requestBody = new JSONObject();
			JSONArray value = new JSONArray();
			value.put(offset);
			// With offset 40 the body is {"limit":[40,20]}.
			value.put(20);
			requestBody.put("limit", value);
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
				// A fresh factory is made on each completion, so pages are not accumulated across
				// calls.
				coreEntities = new ResourceFactory<CoreEntity>(CoreEntity.class);

				try
				{
					JSONArray jsonArray = communication.getResponseBodyAsJSONObject().getJSONArray("data");
					for (int i = 0, size = jsonArray.length(); i < size; i++)
					{
						// An element that is not a `CoreEntity` throws `ClassCastException`, which
						// the broad catch turns into failure.
						coreEntities.add((CoreEntity) Entity.getEntity(jsonArray.getJSONObject(i)));
					}
					callObserversOnSuccess();
				}
				catch (Exception e)
				{
					// Any exception, including a missing "data" array, is logged and reported as
					// failure.
					Log.e(getClass().getSimpleName(), e, e.getMessage());
					callObserversOnFailure();
				}
			}

			@Override
			protected void onFailure(Communication communication)
			{
				callObserversOnFailure();
			}
		});

		communication.run();
	}
}
