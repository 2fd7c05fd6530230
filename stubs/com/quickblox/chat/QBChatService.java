// Stand-in for the QuickBlox SDK (not available here): a chat connection to an in-memory chat
// server shared by every client in the process (the static dialogs and histories). getInstance()
// is the app's connection; a second client (another user in the same process) makes its own.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QBChatService {
    private static QBChatService instance;
    private static final List<QBChatService> connections = new CopyOnWriteArrayList<>();
    private static final Map<String, QBDialog> dialogs = new LinkedHashMap<>();
    private static final Map<String, List<QBChatMessage>> history = new HashMap<>();

    private QBUser user;
    private final List<QBMessageListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public void login(QBUser user) throws QBResponseException {
        this.user = QBUsers.signIn(user);
        connections.add(this);
    }

    public void logout() {
        connections.remove(this);
        listeners.clear();
        user = null;
    }

    public QBUser getUser() {
        return user;
    }

    public void addMessageListener(QBMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * The dialogs the user occupies, most recent message first.
     */
    public List<QBDialog> getChatDialogs() {
        List<QBDialog> list = new ArrayList<>();
        synchronized (dialogs) {
            for (QBDialog dialog : dialogs.values()) {
                if (dialog.getOccupants().contains(user.getId())) {
                    list.add(0, dialog);
                }
            }
        }
        return list;
    }

    /**
     * The private dialog of the user and the opponent, created on first use.
     */
    public QBDialog createPrivateDialog(int opponentId) {
        synchronized (dialogs) {
            for (QBDialog dialog : dialogs.values()) {
                if (dialog.getType() == QBDialogType.PRIVATE && dialog.getOccupants().contains(user.getId())
                        && dialog.getOccupants().contains(opponentId)) {
                    return dialog;
                }
            }
            QBDialog dialog = add(null, QBDialogType.PRIVATE);
            dialog.getOccupants().add(opponentId);
            return dialog;
        }
    }

    /**
     * The public room of this name, created on first use; the user becomes an occupant.
     */
    public QBDialog joinRoom(String name) {
        synchronized (dialogs) {
            for (QBDialog dialog : dialogs.values()) {
                if (dialog.getType() == QBDialogType.PUBLIC_GROUP && dialog.getName().equals(name)) {
                    if (!dialog.getOccupants().contains(user.getId())) {
                        dialog.getOccupants().add(user.getId());
                    }
                    return dialog;
                }
            }
            return add(name, QBDialogType.PUBLIC_GROUP);
        }
    }

    private QBDialog add(String name, QBDialogType type) {
        QBDialog dialog = new QBDialog("dialog-" + (dialogs.size() + 1), name, type);
        dialog.getOccupants().add(user.getId());
        dialogs.put(dialog.getDialogId(), dialog);
        history.put(dialog.getDialogId(), new ArrayList<QBChatMessage>());
        return dialog;
    }

    public List<QBChatMessage> getDialogMessages(String dialogId) {
        synchronized (dialogs) {
            return new ArrayList<>(history.get(dialogId));
        }
    }

    /**
     * Stores the message in the dialog's history, moves the dialog to the top and delivers it to
     * the listeners of the other occupants' connections.
     */
    public void sendMessage(String dialogId, QBChatMessage message) {
        QBDialog dialog;
        synchronized (dialogs) {
            message.setSenderId(user.getId());
            message.setDialogId(dialogId);
            message.setDateSent(System.currentTimeMillis() / 1000);
            history.get(dialogId).add(message);
            dialog = dialogs.remove(dialogId);
            dialog.setLastMessage(message);
            dialogs.put(dialogId, dialog);
        }
        for (QBChatService connection : connections) {
            if (connection.user != null && !connection.user.getId().equals(user.getId())
                    && dialog.getOccupants().contains(connection.user.getId())) {
                for (QBMessageListener listener : connection.listeners) {
                    listener.processMessage(message);
                }
            }
        }
    }
}
