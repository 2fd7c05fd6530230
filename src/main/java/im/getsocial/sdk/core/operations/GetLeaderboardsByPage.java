/*
 * Reads one page of the game's leaderboards and keeps them, parsed by ResourceFactory, in
 * leaderboards.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import org.json.JSONObject;

public class GetLeaderboardsByPage extends ApiRequest {
    public int offset;
    public int count;
    public ResourceFactory<Leaderboard> leaderboards;

    @Override
    public void execute() {
        // Offset 0 and count 10 give the body {"limit":[0,10]}; both fields are 0 when not set.
        send("games/<GAME>/leaderboards", GetSocialCommunication.Operation.READ, String.format("{\"limit\":[%d,%d]}", offset, count));
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        leaderboards = new ResourceFactory<>(Leaderboard.class, response);
    }
}
