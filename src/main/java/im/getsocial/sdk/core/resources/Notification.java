/*
 * Parses one notification object, in which every field but the actor is optional.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resources.entities.CoreEntity;
import im.getsocial.sdk.core.resources.entities.Entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification of the current user, e.g. type "follow" with the user who followed as actor.
 */
public class Notification {
    private String type;
    private String text;
    private boolean read;
    private long date;
    private CoreEntity actor;

    public Notification(JSONObject data) throws JSONException {
        // Absent type, text, read or date fall back to the org.json defaults: empty string, false
        // and 0.
        type = data.optString("type");
        text = data.optString("text");
        read = data.optBoolean("read");
        date = data.optLong("date");
        // The actor is required and may be a user or a game, since both extend CoreEntity; an
        // unknown entity kind throws JSONException from Entity.getEntity.
        actor = (CoreEntity) Entity.getEntity(data.getJSONObject("actor"));
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Epoch seconds.
     */
    public long getDate() {
        return date;
    }

    public CoreEntity getActor() {
        return actor;
    }
}
