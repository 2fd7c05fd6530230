/*
 * A lazily created process-wide event bus. fireEvent wraps a type and optional data in an Event
 * and calls each registered listener synchronously on the firing thread, in registration order.
 */
package im.getsocial.sdk.core.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Bus {
    public interface OnEventListener {
        void onEvent(Event event);
    }

    private static Bus instance;
    /**
     * Copy-on-write lets listeners add or remove themselves during a fire without breaking the
     * loop. Such changes take effect from the next fire.
     */
    private List<OnEventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized Bus getInstance() {
        if (instance == null) {
            instance = new Bus();
        }
        return instance;
    }

    public void addListener(OnEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnEventListener listener) {
        listeners.remove(listener);
    }

    public void fireEvent(Event.Type type) {
        // Events fired this way carry null data.
        fireEvent(type, null);
    }

    public void fireEvent(Event.Type type, Object data) {
        Event event = new Event(type, data);
        for (OnEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
