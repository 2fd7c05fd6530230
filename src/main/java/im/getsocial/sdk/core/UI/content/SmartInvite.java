/*
 * Shows one button for each invite provider the SDK reports as supported, each labelled with the
 * name the game's settings give that provider. A tap builds the localised default invite and sends
 * it through that button's provider. The source given to the constructor is carried into every
 * invite sent from this view.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.AssetButton;
import im.getsocial.sdk.core.configuration.Configuration;
import im.getsocial.sdk.core.plugins.utils.InviteBuilder;
import im.getsocial.sdk.core.plugins.utils.PluginUtils;
import im.getsocial.sdk.core.resources.entities.AuthGame;
import im.getsocial.sdk.core.strings.Localisation;

import org.json.JSONArray;

/**
 * A button for each invite provider supported on the device, sending the default invite through it.
 */
@SuppressLint("ViewConstructor")
public class SmartInvite extends ContentView {

    public SmartInvite(Context context, final PluginUtils.Source source) {
        super(context);
        setTitle(Localisation.getStrings().InviteFriends);
        Configuration configuration = GetSocial.getConfiguration();
        // Buttons appear in the order the providers are returned. With none, the view holds only
        // its title.
        for (final String provider : GetSocial.getInstance().getSupportedInviteProviders()) {
            AssetButton button = new AssetButton(context,
                    "invite-friends-button.bg-image-normal",
                    "invite-friends-button.bg-image-normal-insets",
                    "invite-friends-button.bg-image-pressed",
                    "invite-friends-button.bg-image-pressed-insets");
            button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scale(68)));
            button.setPadding(scale(10), scale(10), scale(10), scale(10));
            button.setTextStyle(configuration.getTextStyle("invite-friends-button.text-style"));
            button.setTextYOffsets(
                    configuration.getDimension("invite-friends-button.text-y-offset-normal"),
                    configuration.getDimension("invite-friends-button.text-y-offset-pressed"));
            button.setText(getProviderName(provider));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder is created on each tap from the view's context, so the invite
                    // strings are read at that moment, not when the screen was built.
                    InviteBuilder.construct(getContext(), provider)
                            .setSubject(Localisation.getStrings().InviteByEmailSubject)
                            .setText(Localisation.getStrings().InviteByMessageMessage)
                            .setSource(source)
                            .send();
                }
            });
            addStaticView(button);
        }
    }

    // the name the game's settings give the provider, else the provider itself
    private static String getProviderName(String provider) {
        Session.Entity game = Session.getInstance().get(Session.Entity.Type.GAME);
        // Without a game entity the lookup list is empty, and the raw provider id becomes the
        // label.
        JSONArray providers = game == null ? new JSONArray() : ((AuthGame) game.getResource()).getInviteProviders();
        for (int i = 0; i < providers.length(); i++) {
            // Matches on each entry's "provider" field and the first match wins; a match with no
            // "name" still falls back to the id. For example, an entry
            // {"provider":"sms","name":"Text message"} labels the "sms" button "Text message".
            if (provider.equals(providers.optJSONObject(i).optString("provider"))) {
                return providers.optJSONObject(i).optString("name", provider);
            }
        }
        return provider;
    }

    @Override
    protected String getNameForAnalytics() {
        return "smartinvite";
    }
}
