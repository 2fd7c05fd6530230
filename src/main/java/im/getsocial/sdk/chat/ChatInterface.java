package im.getsocial.sdk.chat;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;

import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetUser;
import im.getsocial.sdk.resources.Entity;

/**
 * The chat module's entry for its views: the engine, and GetSocial users by QuickBlox id.
 */
public class ChatInterface {
    public interface OnGetSocialUserListener {
        void onGetSocialUser(Entity user);
    }

    // Final and created once: DialogAdapter keeps this instance and its engine from class load.
    // The engine's per-user state is replaced on each chat login instead.
    private static final ChatInterface instance = new ChatInterface();
    private final ChatEngine chatEngine = new ChatEngine();

    public static ChatInterface getInstance() {
        return instance;
    }

    public ChatEngine getChatEngine() {
        return chatEngine;
    }

    /**
     * Calls the listener on the UI thread with the GetSocial user whose QuickBlox login (the guid)
     * has this id, read from the API once and then kept in chatEngine.getSocialUsers.
     */
    public void getGetSocialUserByQuickBloxId(final Integer quickBloxId, final OnGetSocialUserListener listener) {
        Entity user = chatEngine.getSocialUsers.get(quickBloxId);
        if (user != null) {
            listener.onGetSocialUser(user);
            return;
        }
        GetUser getUser = new GetUser();
        try {
            getUser.guid = QBUsers.getUser(quickBloxId).getLogin();
        } catch (QBResponseException e) {
            return;
        }
        getUser.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                Entity user = ((GetUser) operation).user;
                chatEngine.getSocialUsers.put(quickBloxId, user);
                listener.onGetSocialUser(user);
            }

            @Override
            protected void onFailure(OperationBase operation) {
            }
        });
        OperationHandler.getInstance().sendOperation(getUser);
    }
}
