package im.getsocial.sdk.core.resources.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something that acts in the API: a user or a game, sent as {"entity": "user"|"game", "data": {...}}.
 */
public abstract class Entity {
    public static Entity getEntity(JSONObject json) throws JSONException {
        String entity = json.getString("entity");
        if (entity.equals("user")) {
            return new User(json.getJSONObject("data"));
        } else if (entity.equals("game")) {
            return new Game(json.getJSONObject("data"));
        }
        throw new JSONException("Unknown entity " + entity);
    }
}
