/*
 * Reads the leaderboards with the given ids in one request and keeps them, parsed by
 * ResourceFactory, in leaderboards.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLeaderboardsByIds extends ApiRequest {
    public Set<String> leaderboardIds;
    public ResourceFactory<Leaderboard> leaderboards;

    @Override
    public void execute() {
        // The set becomes a JSON array in its iteration order, so ids a and b give
        // {"ids":["a","b"]}.
        send("games/<GAME>/leaderboards", GetSocialCommunication.Operation.READ, "{\"ids\":" + new JSONArray(leaderboardIds) + "}");
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        leaderboards = new ResourceFactory<>(Leaderboard.class, response);
    }
}
