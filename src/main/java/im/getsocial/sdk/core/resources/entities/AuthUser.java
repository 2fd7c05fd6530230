/*
 * Parses the login answer into the user plus stored per-provider login details, and compares those
 * details with new ones.
 */
package im.getsocial.sdk.core.resources.entities;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged in user, parsed from the login answer's data: {"user": entity, "authInfo": {provider: info}}.
 */
public class AuthUser extends User {
    private JSONObject authInfo;

    public AuthUser(JSONObject data) throws JSONException {
        super(data.getJSONObject("user").getJSONObject("data"));
        authInfo = data.optJSONObject("authInfo");
    }

    /**
     * True only on an exact match: the same key count, and each value, as text, equal to the
     * stored string. For example, stored {id, token} against {id} fails on size; no authInfo, or
     * no entry for the provider, gives false.
     */
    public boolean hasAuthenticationInfoForProvider(String provider, Map<String, String> info) {
        JSONObject providerInfo = authInfo == null ? null : authInfo.optJSONObject(provider);
        if (providerInfo == null || providerInfo.length() != info.size()) {
            return false;
        }
        for (Map.Entry<String, String> entry : info.entrySet()) {
            if (!String.valueOf(entry.getValue()).equals(providerInfo.optString(entry.getKey(), null))) {
                return false;
            }
        }
        return true;
    }
}
