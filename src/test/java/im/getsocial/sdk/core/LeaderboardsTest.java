/*
 * Robolectric tests of leaderboard reads, score submission and ranking, the offline operation
 * queue and game saves, run through GetSocial and RawData against the local ApiServer. Each call
 * hands its result to an Answer: get() gives null on failure, with the cause left in its error
 * field. The helpers submit, scores, text and ids shorten these calls and turn results into
 * compact strings for one-line assertions. Users are switched with login(), so the order of logins
 * and submissions sets the expected ranks.
 */
package im.getsocial.sdk.core;

import im.getsocial.sdk.Answer;
import im.getsocial.sdk.SdkTest;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.rawdata.RawData;
import im.getsocial.sdk.core.resources.Leaderboard;
import im.getsocial.sdk.core.resources.LeaderboardScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static im.getsocial.sdk.core.GetSocial.*;
import static org.junit.Assert.*;

public class LeaderboardsTest extends SdkTest {
    @Test
    public void leaderboardsAndTheirRawJson() throws Exception {
        Answer<String> raw = new Answer<>();
        // Raw reads fail until the game is authenticated, with the message checked below.
        RawData.getLeaderboard("lb-asc", raw);
        assertNull(raw.get());
        assertEquals("Game not authenticated", raw.error.getMessage());
        authenticateGame();

        Answer<Leaderboard> one = new Answer<>();
        getSocial.getLeaderboard("lb-desc", one);
        Leaderboard board = one.get();
        // The name and direction printed are those the server holds for "lb-desc".
        assertEquals("lb-desc Highest 2", board.getId() + " " + board.getName() + " " + board.getDirection());
        Answer<List<Leaderboard>> byIds = new Answer<>();
        // An unknown id is left out of the result rather than failing the call.
        getSocial.getLeaderboards(Arrays.asList("lb-asc", "nope"), byIds);
        assertEquals("[lb-asc]", ids(byIds.get()));
        Answer<List<Leaderboard>> page = new Answer<>();
        // Offset 1 with count 5 skips the first of the server's two leaderboards, leaving only
        // lb-asc.
        getSocial.getLeaderboards(1, 5, page);
        assertEquals("[lb-asc]", ids(page.get()));
        Answer<Leaderboard> unknown = new Answer<>();
        // A single unknown id fails instead, giving a null value and a set error.
        getSocial.getLeaderboard("nope", unknown);
        assertNull(unknown.get());
        assertNotNull(unknown.error);

        // the bridge test runs the other raw reads
        raw = new Answer<>();
        RawData.getLeaderboardScores("lb-desc", 0, 5, SCORE_TYPE_WORLD, raw);
        // Spaces are stripped so the check ignores JSON formatting; no score exists yet, so data
        // is empty.
        assertEquals("{\"responseCode\":200,\"data\":[]}", raw.<String>get().replace(" ", ""));
        raw = new Answer<>();
        RawData.getLeaderboardScores("nope", 0, 5, SCORE_TYPE_WORLD, raw);
        assertNull(raw.get());
        assertEquals("Unknown leaderboard", raw.error.getMessage());
    }

    @Test
    public void scoresAreRankedByDirectionFilteredAndPaged() throws Exception {
        String[] users = {"ann", "bob", "cid"};
        int[] scores = {10, 30, 20};
        int[] descRanks = {1, 1, 2}, ascRanks = {1, 2, 2};
        // Each user logs in and submits to both boards, and the returned rank counts only scores
        // so far. Descending: ann 10 is 1st, bob 30 is 1st above it, and cid 20 is 2nd under 30.
        // Ascending: ann 10 is 1st, bob 30 is 2nd, and cid 20 is 2nd between 10 and 30.
        for (int i = 0; i < 3; i++) {
            login(users[i]);
            assertEquals(descRanks[i], (int) submit("lb-desc", scores[i]).<Integer>get());
            assertEquals(ascRanks[i], (int) submit("lb-asc", scores[i]).<Integer>get());
        }
        // Offset 2 and count 1 on the descending world list give the third entry, ann with 10; her
        // guid is needed for the follow request.
        String ann = scores("lb-desc", 2, 1, SCORE_TYPE_WORLD).get(0).getUser().getGuid();
        // The current user is cid, the last one logged in, so cid now follows ann.
        GetSocialCommunication follow = new GetSocialCommunication("users/" + getSocial.getUserIdentity().getGuid() + "/following/users/" + ann);
        follow.setOperation(GetSocialCommunication.Operation.CREATE);
        follow.run();
        assertEquals(200, follow.getApiResponseCode());

        // Offset 1 skips bob's first place, while the ranks stay those of the whole board.
        assertEquals("[2:20 cid, 3:10 ann]", text(scores("lb-desc", 1, 2, SCORE_TYPE_WORLD)));
        assertEquals("[1:10 ann, 2:20 cid, 3:30 bob]", text(scores("lb-asc", 0, 5, SCORE_TYPE_WORLD)));
        // The following list holds cid and ann, the user cid follows. Others leaves out cid,
        // keeping bob and ann with their world ranks.
        assertEquals("[2:20 cid, 3:10 ann]", text(scores("lb-desc", 0, 5, SCORE_TYPE_FOLLOWING)));
        assertEquals("[1:30 bob, 3:10 ann]", text(scores("lb-desc", 0, 5, SCORE_TYPE_OTHERS)));
    }

    @Test
    public void offlineScoreIsQueuedAndSentWhenTheConnectionIsBack() throws Exception {
        login("ann");
        // The submission fails at once with "Operation queued", and the score is not on the server
        // yet.
        Answer<Integer> queued = submitOffline(7);
        assertNull(queued.get());
        assertEquals("Operation queued", queued.error.getMessage());
        assertTrue(scores("lb-desc", 0, 5, SCORE_TYPE_WORLD).isEmpty());

        reconnect();
        // the replayed operation runs before the read sent after it
        assertEquals("[1:7 ann]", text(scores("lb-desc", 0, 5, SCORE_TYPE_WORLD)));

        // queued, then the game restarts: the entry waits for the game and the user
        submitOffline(9);
        // The queued entry outlives the restart and is sent once ann logs in, so the board then
        // shows her score as 9.
        restartSdk();
        login("ann");
        assertEquals("[1:9 ann]", text(scores("lb-desc", 0, 5, SCORE_TYPE_WORLD)));
    }

    /**
     * Points the API at a closed local port so the submission fails, waits for its answer, then
     * restores the server URL so later calls reach it again.
     */
    private Answer<Integer> submitOffline(int score) {
        System.setProperty("getsocial.api", "http://127.0.0.1:1/api/v1/");
        Answer<Integer> answer = submit("lb-desc", score);
        answer.get();
        System.setProperty("getsocial.api", server.baseUrl());
        return answer;
    }

    @Test
    public void lastSaveComesBackAndFailsBeforeAnySave() throws Exception {
        login("ann");
        Answer<String> none = new Answer<>();
        // Before any save, getLastSave fails with a null value and an error.
        getSocial.getLastSave(none);
        assertNull(none.get());
        assertNotNull(none.error);
        // After two saves in a row only the latest comes back, as the exact string that was saved.
        getSocial.save("one");
        getSocial.save("{\"level\":2}");
        Answer<String> last = new Answer<>();
        getSocial.getLastSave(last);
        assertEquals("{\"level\":2}", last.get());
    }

    private Answer<Integer> submit(String leaderboardId, int score) {
        Answer<Integer> answer = new Answer<>();
        getSocial.submitLeaderboardScore(leaderboardId, score, answer);
        return answer;
    }

    private List<LeaderboardScore> scores(String leaderboardId, int offset, int count, int type) {
        Answer<List<LeaderboardScore>> answer = new Answer<>();
        getSocial.getLeaderboardScores(leaderboardId, offset, count, type, answer);
        return answer.get();
    }

    /**
     * Formats each score as rank:score followed by the display name, for example "2:20 cid",
     * inside the list's toString brackets.
     */
    private static String text(List<LeaderboardScore> scores) {
        List<String> out = new ArrayList<>();
        for (LeaderboardScore s : scores) {
            out.add(s.getRank() + ":" + s.getScore() + " " + s.getUser().getDisplayName());
        }
        return out.toString();
    }

    private static String ids(List<Leaderboard> leaderboards) {
        List<String> out = new ArrayList<>();
        for (Leaderboard l : leaderboards) {
            out.add(l.getId());
        }
        return out.toString();
    }
}
