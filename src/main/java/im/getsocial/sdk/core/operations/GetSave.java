/*
 * Reads the save with the given id for the current user and game; the answer is not parsed here,
 * so no field holds it.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

public class GetSave extends ApiRequest {
    public String id;

    @Override
    public void execute() {
        send("games/<GAME>/users/<USER>/saves/" + id, GetSocialCommunication.Operation.READ, null);
    }
}
