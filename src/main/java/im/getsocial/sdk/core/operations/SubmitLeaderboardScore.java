package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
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
        if (!session.has(Session.Entity.Type.GAME)) {
            callObserversOnFailure();
            return;
        }
        GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME)
                + "/leaderboards/" + leaderboardId + "/scores");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        communication.setRequestBody("{\"score\":" + score + "}");
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    rank = communication.getResponseBodyAsJSONObject().getJSONObject("data").getInt("rank");
                    callObserversOnSuccess();
                } catch (JSONException e) {
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                queue();
            }
        });
        communicator.execute(communication);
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
