/*
 * Shared base of users and games, reading guid, displayName and avatar from the entity's data
 * object.
 */
package im.getsocial.sdk.core.resources.entities;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CoreEntity extends Entity {
    private String guid;
    private String displayName;
    private String avatar;

    protected CoreEntity(JSONObject data) throws JSONException {
        // Only guid is required; the other two default to the empty string.
        guid = data.getString("guid");
        displayName = data.optString("displayName");
        avatar = data.optString("avatar");
    }

    public String getGuid() {
        return guid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatar() {
        return avatar;
    }
}
