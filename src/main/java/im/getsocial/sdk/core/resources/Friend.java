package im.getsocial.sdk.core.resources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend on a provider: {"guid", "displayName", "avatar", "providerId" (the id on the provider)}.
 */
public class Friend {
    private String guid;
    private String displayName;
    private String avatar;
    private String providerId;

    public Friend(JSONObject data) throws JSONException {
        guid = data.getString("guid");
        displayName = data.optString("displayName");
        avatar = data.optString("avatar");
        providerId = data.optString("providerId");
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

    public String getProviderId() {
        return providerId;
    }
}
