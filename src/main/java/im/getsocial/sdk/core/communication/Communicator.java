package im.getsocial.sdk.core.communication;

import im.getsocial.sdk.core.GetSocial;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs communications for operations, on the calling thread or in the background, and starts a new
 * session when the server no longer knows the current one.
 */
public class Communicator {
    private static final int UNKNOWN_SESSION = 100;
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public void execute(GetSocialCommunication communication) {
        communication.run();
        if (communication.getResponseCode() == 401 && communication.getErrorCode() == UNKNOWN_SESSION) {
            GetSocial.getInstance().onInvalidSession();
        }
    }

    public void submit(final GetSocialCommunication communication) {
        background.execute(new Runnable() {
            @Override
            public void run() {
                execute(communication);
            }
        });
    }
}
