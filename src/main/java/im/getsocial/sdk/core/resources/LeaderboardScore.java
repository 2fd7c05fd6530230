/*
 * One ranked leaderboard entry, parsed from JSON with required rank, score and user fields.
 */
package im.getsocial.sdk.core.resources;

import im.getsocial.sdk.core.resources.entities.Entity;
import im.getsocial.sdk.core.resources.entities.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardScore {
    private int rank;
    private int score;
    private User user;

    public LeaderboardScore(JSONObject data) throws JSONException {
        rank = data.getInt("rank");
        score = data.getInt("score");
        // The cast needs entity "user": a "game" entity yields a Game from getEntity and fails
        // here.
        user = (User) Entity.getEntity(data.getJSONObject("user"));
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public User getUser() {
        return user;
    }
}
