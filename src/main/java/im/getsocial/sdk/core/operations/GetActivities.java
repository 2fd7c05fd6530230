/*
 * Reads a page of activities: execute sends a READ on activities with group, tag list and an
 * [offset, count] limit, and onAnswer wraps the answer in a ResourceFactory of Activity, each
 * built from one JSON item.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Entity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the activities of a group and tags (comma separated), newest first.
 */
public class GetActivities extends ApiRequest
{
    public String group;
    public String tags;
    public int offset;
    /**
     * Page size; with offset 40 and this default the limit sent is [40,20].
     */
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

        /**
         * JSONObject.isNull is true for a missing key as well as a JSON null, so absent, null and
         * empty values all come back as null, while guid is read with getString and fails when
         * missing.
         */
        private static String string(JSONObject json, String key) throws JSONException
        {
            return json.isNull(key) || json.getString(key).isEmpty() ? null : json.getString(key);
        }
    }

    @Override
    public void execute()
    {
        // Tags "a,b" become the array ["a","b"]; a null or empty tags string, like a null group,
        // is sent as JSON null.
        send("activities", GetSocialCommunication.Operation.READ, json("group", group == null ? JSONObject.NULL : group,
            "tags", tags == null || tags.isEmpty() ? JSONObject.NULL : new JSONArray(Arrays.asList(tags.split(","))),
            "limit", new JSONArray().put(offset).put(count)));
    }

    @Override
    protected void onAnswer(JSONObject response) throws ParsingException
    {
        activities = new ResourceFactory<>(Activity.class, response);
    }
}
