/*
 * Owns a mutable list of parsed resources and edits it in place. Identity checks on two CoreEntity
 * items go by guid, and on anything else by equals.
 */
package im.getsocial.sdk.core.resource;

import im.getsocial.sdk.core.resources.entities.CoreEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of resources, parsed from the "data" of an API response: one resource for an object, one
 * for each element of an array. A resource class is built by its constructor taking a JSONObject.
 */
public class ResourceFactory<T> {
    private Class<T> type;
    private List<T> resources = new ArrayList<>();

    public ResourceFactory(Class<T> type) {
        this.type = type;
    }

    /**
     * Any failure becomes a ParsingException naming the class, for example a missing "data" key, a
     * non-object array element, or no JSONObject constructor or one that throws. An empty array
     * gives an empty list without error.
     */
    public ResourceFactory(Class<T> type, JSONObject response) throws ParsingException {
        this(type);
        try {
            Object data = response.get("data");
            if (data instanceof JSONArray) {
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.length(); i++) {
                    resources.add(type.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
                }
            } else {
                // A non-array data value must be a JSONObject, or the cast fails into the same
                // ParsingException.
                resources.add(type.getConstructor(JSONObject.class).newInstance((JSONObject) data));
            }
        } catch (Exception e) {
            throw new ParsingException("Could not parse " + type.getSimpleName(), e);
        }
    }

    public T get(int index) {
        return resources.get(index);
    }

    public int size() {
        return resources.size();
    }

    public void add(T resource) {
        resources.add(resource);
    }

    public void remove(T resource) {
        // Only the first matching item is removed; a missing one is ignored.
        int index = indexOf(resource);
        if (index != -1) {
            resources.remove(index);
        }
    }

    public boolean has(T resource) {
        return indexOf(resource) != -1;
    }

    private int indexOf(T resource) {
        for (int i = 0; i < resources.size(); i++) {
            T item = resources.get(i);
            // Two CoreEntity items match on equal guid even when they are different objects, e.g.
            // two User instances parsed from separate responses that both carry guid "u1".
            if (item instanceof CoreEntity && resource instanceof CoreEntity
                    ? ((CoreEntity) item).getGuid().equals(((CoreEntity) resource).getGuid())
                    : item.equals(resource)) {
                return i;
            }
        }
        return -1;
    }

    public void append(ResourceFactory<T> other) {
        if (other != null) {
            resources.addAll(other.resources);
        }
    }

    public void prepend(ResourceFactory<T> other) {
        if (other != null) {
            // The other list's items go to the front in their own order; a null other is ignored,
            // as in append.
            resources.addAll(0, other.resources);
        }
    }

    public void clear() {
        resources.clear();
    }

    public List<T> copy() {
        // Returns a new list, so changes to it leave the factory's own list unchanged.
        return new ArrayList<>(resources);
    }
}
