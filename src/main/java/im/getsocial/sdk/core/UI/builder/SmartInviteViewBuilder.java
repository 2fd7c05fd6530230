/*
 * Builds the smart-invite screen, passing it the source chosen at construction; no authenticated
 * user is required.
 */
package im.getsocial.sdk.core.UI.builder;

import android.content.Context;

import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.UI.content.SmartInvite;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;

public class SmartInviteViewBuilder extends ViewBuilder {
    private PluginUtils.Source source;

    public static SmartInviteViewBuilder construct(PluginUtils.Source source) {
        SmartInviteViewBuilder builder = new SmartInviteViewBuilder();
        // Only this factory sets source; the implicit constructor used by deserialization leaves
        // it null.
        builder.source = source;
        return builder;
    }

    @Override
    protected ContentView getContentView(Context context) {
        return new SmartInvite(context, source);
    }
}
