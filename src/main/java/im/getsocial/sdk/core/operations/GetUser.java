/*
 * Sends a READ to the user path built from guid and keeps the first entity ResourceFactory parses
 * from the answer in user; a ParsingException from the factory propagates out of onAnswer.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.resource.ParsingException;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;

import org.json.JSONObject;

/**
 * Reads one user, users/<guid>.
 */
public class GetUser extends ApiRequest {
    public String guid;
    public Entity user;

    @Override
    public void execute() {
        send("users/" + guid, GetSocialCommunication.Operation.READ, null);
    }

    @Override
    protected void onAnswer(JSONObject response) throws ParsingException {
        user = new ResourceFactory<>(Entity.class, response).get(0);
    }
}
