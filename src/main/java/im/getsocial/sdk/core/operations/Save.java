/*
 * Writes data as the save with the given id for the current user and game with an UPDATE; the
 * answer is not read.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;

public class Save extends ApiRequest {
    public String id;
    public String data;

    @Override
    public void execute() {
        send("games/<GAME>/users/<USER>/saves/" + id, GetSocialCommunication.Operation.UPDATE, json("data", data));
    }
}
