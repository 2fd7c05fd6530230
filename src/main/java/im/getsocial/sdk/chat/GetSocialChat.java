package im.getsocial.sdk.chat;

import im.getsocial.sdk.chat.UI.builder.ChatViewBuilder;
import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.UI.ViewBuilder;
import im.getsocial.sdk.core.observers.EntityChangedObserver;

/**
 * The optional chat module, loaded by GetSocial by reflection. It keeps the GetSocial user logged
 * in to chat: QuickBlox login = the user's guid, password = the user's API password.
 */
public class GetSocialChat {
    private static GetSocialChat instance;

    public static synchronized GetSocialChat getInstance() {
        if (instance == null) {
            instance = new GetSocialChat();
        }
        return instance;
    }

    private GetSocialChat() {
        Session.addEntityChangedObserver(new EntityChangedObserver(false) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity before, Session.Entity after) {
                if (type != Session.Entity.Type.USER) {
                    return;
                }
                ChatEngine chatEngine = ChatInterface.getInstance().getChatEngine();
                if (after != null) {
                    chatEngine.login(after.getGuid(), after.getPassword());
                } else {
                    chatEngine.logout();
                }
            }
        });
    }

    public ViewBuilder createChatViewForUserId(String guid) {
        return ChatViewBuilder.constructWithUserId(guid);
    }
}
