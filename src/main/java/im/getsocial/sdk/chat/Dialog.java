/*
 * Keeps one conversation's messages in the list loaded at construction. Each message sent through
 * send, or handed to add by ChatEngine when it arrives, is appended to that list, and every
 * listener is called after each append. getMessages returns that same list, so an adapter built on
 * it sees appends without being given a copy.
 */
package im.getsocial.sdk.chat;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation: its history, then the messages sent and received while it is open (on the UI
 * thread).
 */
public class Dialog {
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private QBDialog qbDialog;
    private QBChatService chatService;
    private List<QBChatMessage> messages;
    private List<OnDataChangedListener> listeners = new ArrayList<>();

    Dialog(QBDialog qbDialog, QBChatService chatService) {
        this.qbDialog = qbDialog;
        this.chatService = chatService;
        // History is fetched synchronously here. Because ChatEngine caches one Dialog per dialog
        // id, it is fetched once per id until logout clears that cache.
        messages = chatService.getDialogMessages(qbDialog.getDialogId());
    }

    public QBDialog getQBDialog() {
        return qbDialog;
    }

    public void addOnDataChangedListener(OnDataChangedListener listener) {
        listeners.add(listener);
    }

    public List<QBChatMessage> getMessages() {
        return messages;
    }

    public void send(String text) {
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        chatService.sendMessage(qbDialog.getDialogId(), message);
        // The sent message is appended locally right after sendMessage, so it shows up without
        // waiting for the server.
        add(message);
    }

    /**
     * Package-private; ChatEngine calls it through a main-looper handler, so listeners run on the
     * UI thread.
     */
    void add(QBChatMessage message) {
        messages.add(message);
        for (OnDataChangedListener listener : listeners) {
            listener.onDataChanged();
        }
    }
}
