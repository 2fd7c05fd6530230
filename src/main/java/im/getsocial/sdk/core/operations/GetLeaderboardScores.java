/*
 * Reads a page of scores of one leaderboard and keeps the parsed list in leaderboardScores.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.LeaderboardScore;

import org.json.JSONObject;

public class GetLeaderboardScores extends ApiRequest {
    public String leaderboardId;
    public int offset;
    public int count;
    public int scoreType;
    public ResourceFactory<LeaderboardScore> leaderboardScores;

    @Override
    public void execute() {
        // The body is built by hand: offset 10, count 25 and scoreType 1 give
        // {"limit":[10,25],"type":1}; leaderboardId goes into the path as given, so null gives
        // .../leaderboards/null/scores.
        send("games/<GAME>/leaderboards/" + leaderboardId + "/scores", GetSocialCommunication.Operation.READ,
                String.format("{\"limit\":[%d,%d],\"type\":%d}", offset, count, scoreType));
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        leaderboardScores = new ResourceFactory<>(LeaderboardScore.class, response);
    }
}
