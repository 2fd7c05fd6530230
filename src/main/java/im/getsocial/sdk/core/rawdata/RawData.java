/*
 * Builds one leaderboard operation per public call, fills in its parameters and sends it through
 * OperationHandler. The shared send method turns the outcome into the listener's string or
 * exception.
 */
package im.getsocial.sdk.core.rawdata;

import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.ApiRequest;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.GetLeaderboard;
import im.getsocial.sdk.core.operations.GetLeaderboardScores;
import im.getsocial.sdk.core.operations.GetLeaderboardsByIds;
import im.getsocial.sdk.core.operations.GetLeaderboardsByPage;

import java.util.Set;

/**
 * The leaderboard reads for hosts that parse the answers themselves (Unity): the listener gets the
 * response JSON as the server sent it, on the UI thread.
 */
public class RawData {
    public static void getLeaderboard(String leaderboardId, OnRawDataListener listener) {
        GetLeaderboard operation = new GetLeaderboard();
        operation.leaderboardId = leaderboardId;
        send(operation, listener);
    }

    /**
     * The id set reaches the operation as the same Set object, not a copy.
     */
    public static void getLeaderboards(Set<String> leaderboardIds, OnRawDataListener listener) {
        GetLeaderboardsByIds operation = new GetLeaderboardsByIds();
        operation.leaderboardIds = leaderboardIds;
        send(operation, listener);
    }

    /**
     * Paging values are passed on without a range check, here and in getLeaderboardScores.
     */
    public static void getLeaderboards(int offset, int count, OnRawDataListener listener) {
        GetLeaderboardsByPage operation = new GetLeaderboardsByPage();
        operation.offset = offset;
        operation.count = count;
        send(operation, listener);
    }

    /**
     * scoreType goes through as given, with no check of its value.
     */
    public static void getLeaderboardScores(String leaderboardId, int offset, int count, int scoreType, OnRawDataListener listener) {
        GetLeaderboardScores operation = new GetLeaderboardScores();
        operation.leaderboardId = leaderboardId;
        operation.offset = offset;
        operation.count = count;
        operation.scoreType = scoreType;
        send(operation, listener);
    }

    private static void send(final ApiRequest operation, final OnRawDataListener listener) {
        // The observer is set before the operation is sent, so its outcome cannot arrive
        // unobserved.
        operation.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase o) {
                // The body bytes are decoded with the platform's default charset.
                listener.onSuccess(new String(operation.communication.getResponseBody()));
            }

            @Override
            protected void onFailure(OperationBase o) {
                // Without a communication object the failure gets a fixed message instead of the
                // server's error text.
                listener.onFailure(new Exception(operation.communication == null ? "Game not authenticated" : operation.communication.getErrorMessage()));
            }
        });
        // Every operation goes through the one OperationHandler instance.
        OperationHandler.getInstance().sendOperation(operation);
    }
}
