/*
 * Reads one leaderboard by id from the game's leaderboards path; onAnswer parses the answer with
 * ResourceFactory and keeps only its first item in leaderboard.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import org.json.JSONObject;

public class GetLeaderboard extends ApiRequest {
    public String leaderboardId;
    public Leaderboard leaderboard;

    @Override
    public void execute() {
        send("games/<GAME>/leaderboards/" + leaderboardId, GetSocialCommunication.Operation.READ, null);
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        leaderboard = new ResourceFactory<>(Leaderboard.class, response).get(0);
    }
}
