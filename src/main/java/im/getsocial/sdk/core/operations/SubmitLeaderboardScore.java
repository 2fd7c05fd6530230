package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.operation.QueueableOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a score and gets the rank back; without an answer from the server it is queued and sent
 * again once the connection is back.
 */
public class SubmitLeaderboardScore extends QueueableOperation {
    public static final int TYPE = 5;

    public String leaderboardId;
    public int score;
    public int rank;

    @Override
    public void execute() {
        send("games/<GAME>/leaderboards/" + leaderboardId + "/scores", GetSocialCommunication.Operation.CREATE, "{\"score\":" + score + "}");
    }

    @Override
    protected void onAnswer(JSONObject response) throws JSONException {
        rank = response.getJSONObject("data").getInt("rank");
    }

    @Override
    public int getOperationType() {
        return TYPE;
    }

    @Override
    public String serialize() throws JSONException {
        return new JSONObject().put("leaderboardId", leaderboardId).put("score", score).toString();
    }

    @Override
    public void deserialize(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        leaderboardId = json.getString("leaderboardId");
        score = json.getInt("score");
    }
}
