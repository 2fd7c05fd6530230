/*
 * A type plus an optional payload handed to Bus listeners; nothing here changes them after
 * construction.
 */
package im.getsocial.sdk.core.events;

public class Event {
    public enum Type {
        ACTIVITY_ON_RESUME,
        ACTIVITY_ON_PAUSE,
        EXTERNAL_USER_ID_CHANGED
    }

    private Type type;
    private Object data;

    public Event(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
