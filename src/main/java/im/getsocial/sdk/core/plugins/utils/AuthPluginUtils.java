/*
 * Collects up to four identity values into a new map under fixed keys, dropping each null or empty
 * one.
 */
package im.getsocial.sdk.core.plugins.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the identity info that verifyUserIdentity sends, keeping only the values given.
 */
public class AuthPluginUtils {
    public static final String KEY_EXTERNAL_USER_ID = "external_user_id";

    public static Map<String, String> createMap(String externalUserId, String accessToken, String displayName, long expirationDate) {
        Map<String, String> map = new HashMap<>();
        putIfNotEmpty(map, KEY_EXTERNAL_USER_ID, externalUserId);
        putIfNotEmpty(map, "access_token", accessToken);
        putIfNotEmpty(map, "display_name", displayName);
        // The expiration is kept only when positive, so 0 or a negative value drops the key, while
        // 1700 becomes the string "1700".
        putIfNotEmpty(map, "expiration_date", expirationDate > 0 ? String.valueOf(expirationDate) : null);
        return map;
    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }
}
