/*
 * Leaderboard parsed from one JSON object; construction fails with JSONException when id or
 * direction is missing.
 */
package im.getsocial.sdk.core.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Leaderboard {
    private String id;
    private String name;
    private int direction;

    public Leaderboard(JSONObject data) throws JSONException {
        id = data.getString("id");
        // A missing name becomes the empty string, as org.json's optString defaults it.
        name = data.optString("name");
        direction = data.getInt("direction");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * GetSocial.LEADERBOARD_DIRECTION_ASC (lower scores rank first) or LEADERBOARD_DIRECTION_DESC.
     */
    public int getDirection() {
        return direction;
    }
}
