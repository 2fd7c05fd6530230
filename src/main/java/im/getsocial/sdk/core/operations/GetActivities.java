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

/**
 * A page of the activities of a group and tags (comma separated), newest first.
 */
public class GetActivities extends Operation
{
    public String group;
    public String tags;
    public int offset;
    public int count = 20;

    public ResourceFactory<Activity> activities;

    public static class Activity
    {
        public final String guid;
        public final CoreEntity author;
        public final String content;
        public final String image;
        public final String buttonText;
        public final String action;

        public Activity(JSONObject json) throws JSONException
        {
            guid = json.getString("guid");
            author = (CoreEntity) Entity.getEntity(json.getJSONObject("author"));
            content = string(json, "content");
            image = string(json, "image");
            buttonText = string(json, "buttonText");
            action = string(json, "action");
        }

        private static String string(JSONObject json, String key) throws JSONException
        {
            return json.isNull(key) || json.getString(key).isEmpty() ? null : json.getString(key);
        }
    }

    @Override
    public void execute()
    {
        GetSocialCommunication communication = new GetSocialCommunication("activities");
        communication.setOperation(GetSocialCommunication.Operation.READ);
        try
        {
            JSONObject requestBody = new JSONObject();
            requestBody.put("group", group == null ? JSONObject.NULL : group);
            requestBody.put("tags", tags == null || tags.isEmpty() ? JSONObject.NULL : new JSONArray(tags.split(",")));
            requestBody.put("limit", new JSONArray().put(offset).put(count));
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
                try
                {
                    activities = new ResourceFactory<>(Activity.class, communication.getResponseBodyAsJSONObject());
                    callObserversOnSuccess();
                }
                catch (Exception e)
                {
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
        communicator.execute(communication);
    }
}
