package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resources.entities.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend on a provider: a user with "providerId" (the id on the provider).
 */
public class Friend extends User {
    private String providerId;

    public Friend(JSONObject data) throws JSONException {
        super(data);
        providerId = data.optString("providerId");
    }

    public String getProviderId() {
        return providerId;
    }
}
