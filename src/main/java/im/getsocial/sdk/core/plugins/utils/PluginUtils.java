/*
 * Holds one nested enum, Source, whose two constants tell a Developer origin from a FriendList
 * one.
 */
package im.getsocial.sdk.core.plugins.utils;

public class PluginUtils {
    public enum Source {
        Developer,
        FriendList
    }
}
