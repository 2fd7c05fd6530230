/*
 * Keeps one provider-to-plugin map in a lazily created singleton: games register their own
 * plugins, registerInvitePlugins adds intent invite plugins for providers still free, and callers
 * look plugins up by provider or list the usable providers of a type; clearIdentity fans out to
 * all auth plugins and joins their completions.
 */
package im.getsocial.sdk.core.plugins;

import android.content.Context;

import im.getsocial.sdk.core.resources.entities.AuthGame;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugins by provider: the game's own, and an intent-based invite plugin for each invite provider
 * the game enables.
 */
public class PluginManager {
    private static PluginManager instance;

    /**
     * Insertion-ordered, so providers are listed in the order first registered; registering a
     * provider again replaces its plugin but keeps its place.
     */
    private Map<String, Plugin> plugins = new LinkedHashMap<>();

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void registerPlugin(String provider, Plugin plugin) {
        plugins.put(provider, plugin);
    }

    public Plugin getPlugin(String provider) {
        return plugins.get(provider);
    }

    public void registerInvitePlugins(AuthGame authGame) throws JSONException {
        JSONArray providers = authGame.getInviteProviders();
        for (int i = 0; i < providers.length(); i++) {
            JSONObject provider = providers.getJSONObject(i);
            String name = provider.getString("provider");
            // a plugin the game registered for the provider is kept
            if (provider.optBoolean("enabled") && !plugins.containsKey(name)) {
                // A null packageName gives a plugin that opens the system chooser for any app
                // taking shared text; a false or missing enabled flag adds nothing.
                plugins.put(name, new IntentInvitePlugin(provider.isNull("packageName") ? null : provider.getString("packageName")));
            }
        }
    }

    public String[] getPluginProvidersForType(Context context, Class<? extends Plugin> type) {
        List<String> providers = new ArrayList<>();
        for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
            if (type.isInstance(entry.getValue()) && entry.getValue().isAvailableForDevice(context)) {
                providers.add(entry.getKey());
            }
        }
        return providers.toArray(new String[providers.size()]);
    }

    /**
     * Asks every auth plugin to clear its identity and calls the observer once all of them are done.
     */
    public void clearIdentity(Context context, final AuthPlugin.ClearIdentityObserver observer) {
        final List<AuthPlugin> authPlugins = new ArrayList<>();
        for (Plugin plugin : plugins.values()) {
            if (plugin instanceof AuthPlugin) {
                authPlugins.add((AuthPlugin) plugin);
            }
        }
        // One count per auth plugin plus one released by the call at the end: with two plugins it
        // starts at 3, their completions bring it to 1 and the last call to 0, so the observer
        // fires once, only after every plugin was asked, and also with no auth plugins.
        final int[] pending = {authPlugins.size() + 1};
        AuthPlugin.ClearIdentityObserver countDown = new AuthPlugin.ClearIdentityObserver() {
            @Override
            public synchronized void onComplete() {
                if (--pending[0] == 0 && observer != null) {
                    observer.onComplete();
                }
            }
        };
        for (AuthPlugin plugin : authPlugins) {
            plugin.clearIdentity(context, countDown);
        }
        countDown.onComplete();
    }
}
