/*
 * Stores response bytes in one process-wide concurrent map keyed by a request URL plus an optional
 * body, so callers on any thread can store and look them up. Entries stay until retainOnly drops
 * them.
 */
package im.getsocial.sdk.core.communication;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache {
    private static final Cache instance = new Cache();
    private Map<String, byte[]> entries = new ConcurrentHashMap<>();

    public static Cache getInstance() {
        return instance;
    }

    private static String key(String url, String body) {
        // A null body keys by the URL alone; otherwise a newline joins them, e.g. url "u" and body
        // "b" give "u\nb".
        return body == null ? url : url + "\n" + body;
    }

    public void cache(String url, String body, byte[] data) {
        entries.put(key(url, body), data);
    }

    public byte[] retrieve(String url, String body) {
        return entries.get(key(url, body));
    }

    /**
     * Drops the entries under the given path segment ("users/", "games/") that don't belong to guid.
     */
    public void retainOnly(String segment, String guid) {
        for (Iterator<String> keys = entries.keySet().iterator(); keys.hasNext(); ) {
            String key = keys.next();
            // Plain substring match: with guid null every key containing segment goes; with guid
            // "42", a key holding "users/42" stays while one holding "users/7" goes.
            if (key.contains(segment) && (guid == null || !key.contains(segment + guid))) {
                keys.remove();
            }
        }
    }
}
