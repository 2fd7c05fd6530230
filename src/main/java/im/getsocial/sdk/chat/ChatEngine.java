package im.getsocial.sdk.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import im.getsocial.sdk.core.util.Log;
import im.getsocial.sdk.resources.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's QuickBlox connection and the dialogs opened on it. One engine lives as long as the
 * process (see ChatInterface); each login replaces its per-user state.
 */
public class ChatEngine {
    public QBUser quickBloxUser;
    /**
     * GetSocial users by QuickBlox id.
     */
    public Map<Integer, Entity> getSocialUsers = new HashMap<>();
    private Map<String, Dialog> dialogs = new HashMap<>();
    private QBChatService chatService;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Signs in to QuickBlox, signing up first when the login is unknown, and connects to chat.
     */
    void login(String login, String password) {
        logout();
        try {
            QBUser user;
            try {
                user = QBUsers.signIn(new QBUser(login, password));
            } catch (QBResponseException unknown) {
                user = QBUsers.signUp(new QBUser(login, password));
            }
            chatService = QBChatService.getInstance();
            chatService.login(user);
            chatService.addMessageListener(new QBMessageListener() {
                @Override
                public void processMessage(final QBChatMessage message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Dialog dialog = dialogs.get(message.getDialogId());
                            if (dialog != null) {
                                dialog.add(message);
                            }
                        }
                    });
                }
            });
            quickBloxUser = user;
        } catch (QBResponseException e) {
            Log.e(e, "Chat login failed");
        }
    }

    void logout() {
        if (chatService != null) {
            chatService.logout();
        }
        chatService = null;
        quickBloxUser = null;
        getSocialUsers.clear();
        dialogs.clear();
    }

    public List<QBDialog> getDialogs() {
        return chatService == null ? new ArrayList<QBDialog>() : chatService.getChatDialogs();
    }

    /**
     * The QuickBlox id of the other occupant of a private dialog.
     */
    public Integer getOpponentId(QBDialog dialog) {
        for (Integer id : dialog.getOccupants()) {
            if (!id.equals(quickBloxUser.getId())) {
                return id;
            }
        }
        return null;
    }

    public Dialog getDialog(QBDialog qbDialog) {
        Dialog dialog = dialogs.get(qbDialog.getDialogId());
        if (dialog == null) {
            dialog = new Dialog(qbDialog, chatService);
            dialogs.put(qbDialog.getDialogId(), dialog);
        }
        return dialog;
    }

    public Dialog getDialog(String dialogId) {
        for (QBDialog qbDialog : getDialogs()) {
            if (qbDialog.getDialogId().equals(dialogId)) {
                return getDialog(qbDialog);
            }
        }
        return null;
    }

    /**
     * The private dialog with a GetSocial user (whose QuickBlox login is the guid), or null when
     * that user has no chat account or is the current user.
     */
    public Dialog getPrivateDialog(String guid) {
        try {
            Integer id = QBUsers.getUserByLogin(guid).getId();
            return id.equals(quickBloxUser.getId()) ? null : getDialog(chatService.createPrivateDialog(id));
        } catch (QBResponseException e) {
            Log.e(e, "No chat user for %s", guid);
            return null;
        }
    }

    public Dialog getRoom(String name) {
        return getDialog(chatService.joinRoom(name));
    }
}
