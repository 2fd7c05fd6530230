// Stand-in for the QuickBlox SDK (not available here): told of each message another participant
// sends to a dialog of the logged in user.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener {
    void processMessage(QBChatMessage message);
}
