/*
 * Sends an UPDATE with an empty JSON object body on the current user's notifications read path; no
 * answer is parsed.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

public class MarkNotificationsRead extends ApiRequest {
    @Override
    public void execute() {
        send("users/<USER>/notifications/read", GetSocialCommunication.Operation.UPDATE, "{}");
    }
}
