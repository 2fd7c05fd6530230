// Stand-in for the QuickBlox SDK (not available here): a conversation on the chat server, private
// (two occupants) or a public room (by name, occupied by whoever joined it).
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.List;

public class QBDialog {
    private String dialogId;
    private String name;
    private QBDialogType type;
    private List<Integer> occupants = new ArrayList<>();
    private String lastMessage;
    private long lastMessageDateSent;

    public QBDialog(String dialogId, String name, QBDialogType type) {
        this.dialogId = dialogId;
        this.name = name;
        this.type = type;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getName() {
        return name;
    }

    public QBDialogType getType() {
        return type;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * Epoch seconds.
     */
    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessage(QBChatMessage message) {
        lastMessage = message.getBody();
        lastMessageDateSent = message.getDateSent();
    }
}
