/*
 * Unity-side callback for a submitted leaderboard score: the rank, or an exception.
 */
package im.getsocial.sdk.core.unity;

public interface SubmitLeaderboardScoreListener {
    void onSuccess(int rank);

    void onFailure(Exception exception);
}
