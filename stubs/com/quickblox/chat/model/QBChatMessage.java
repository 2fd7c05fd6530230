// Stand-in for the QuickBlox SDK (not available here): one chat message. The chat server sets the
// sender, the dialog and the date (epoch seconds) when it is sent.
package com.quickblox.chat.model;

public class QBChatMessage {
    private Integer senderId;
    private String dialogId;
    private String body;
    private long dateSent;

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }
}
