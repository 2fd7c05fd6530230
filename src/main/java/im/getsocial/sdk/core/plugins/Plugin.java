/*
 * Root of all plugins; PluginManager lists a provider for a type only when its plugin says it is
 * available here.
 */
package im.getsocial.sdk.core.plugins;

import android.content.Context;

public abstract class Plugin {
    public abstract boolean isAvailableForDevice(Context context);
}
