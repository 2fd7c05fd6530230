/*
 * A user entity; all its fields are parsed by CoreEntity.
 */
package im.getsocial.sdk.core.resources.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends CoreEntity {
    public User(JSONObject data) throws JSONException {
        super(data);
    }
}
