package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Keeps the cache to the current game: what was cached for another game is dropped.
 */
public class ManageGameCache extends Operation {
    @Override
    public void execute() {
        Session.Entity game = session.get(Session.Entity.Type.GAME);
        Cache.getInstance().retainOnly("games/", game == null ? null : game.getGuid());
        callObserversOnSuccess();
    }
}
