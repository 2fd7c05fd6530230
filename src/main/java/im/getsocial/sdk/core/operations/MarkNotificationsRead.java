package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;

public class MarkNotificationsRead extends UserRequest {
    @Override
    public void execute() {
        send("notifications/read", GetSocialCommunication.Operation.UPDATE, "{}");
    }
}
