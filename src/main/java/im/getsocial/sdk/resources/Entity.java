package im.getsocial.sdk.resources;

import im.getsocial.sdk.core.resources.entities.CoreEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user or game as the chat module keeps it, built from the API's entity JSON.
 */
public class Entity {
    private CoreEntity entityBasic;

    public Entity(JSONObject json) throws JSONException {
        entityBasic = (CoreEntity) im.getsocial.sdk.core.resources.entities.Entity.getEntity(json);
    }

    public CoreEntity getEntityBasic() {
        return entityBasic;
    }
}
