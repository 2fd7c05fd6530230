package im.getsocial.sdk.core.resources.entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The authenticated game, parsed from the game authentication answer's data: {"game": entity,
 * "sdkDisabled": bool, "inviteProviders": [...]}.
 */
public class AuthGame extends Game {
    private boolean sdkDisabled;
    private JSONArray inviteProviders;

    public AuthGame(JSONObject data) throws JSONException {
        super(data.getJSONObject("game").getJSONObject("data"));
        sdkDisabled = data.optBoolean("sdkDisabled");
        inviteProviders = data.optJSONArray("inviteProviders");
    }

    public boolean isSdkDisabled() {
        return sdkDisabled;
    }

    /**
     * The invite providers the game has set up: [{"provider", "name", "packageName", "enabled"}].
     */
    public JSONArray getInviteProviders() {
        return inviteProviders == null ? new JSONArray() : inviteProviders;
    }
}
