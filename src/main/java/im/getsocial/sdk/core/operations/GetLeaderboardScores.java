package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.LeaderboardScore;

import org.json.JSONObject;

public class GetLeaderboardScores extends GameRead {
    public String leaderboardId;
    public int offset;
    public int count;
    public int scoreType;
    public ResourceFactory<LeaderboardScore> leaderboardScores;

    @Override
    public void execute() {
        read("leaderboards/" + leaderboardId + "/scores", String.format("{\"limit\":[%d,%d],\"type\":%d}", offset, count, scoreType));
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        leaderboardScores = new ResourceFactory<>(LeaderboardScore.class, response);
    }
}
