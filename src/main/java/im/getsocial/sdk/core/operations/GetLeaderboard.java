package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.resource.ResourceFactory;
import im.getsocial.sdk.core.resources.Leaderboard;

import org.json.JSONObject;

public class GetLeaderboard extends GameRead {
    public String leaderboardId;
    public Leaderboard leaderboard;

    @Override
    public void execute() {
        read("leaderboards/" + leaderboardId, null);
    }

    @Override
    protected void onAnswer(JSONObject response) throws Exception {
        leaderboard = new ResourceFactory<>(Leaderboard.class, response).get(0);
    }
}
