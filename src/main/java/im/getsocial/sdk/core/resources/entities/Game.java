/*
 * A game entity; all its fields are parsed by CoreEntity.
 */
package im.getsocial.sdk.core.resources.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Game extends CoreEntity {
    public Game(JSONObject data) throws JSONException {
        super(data);
    }
}
