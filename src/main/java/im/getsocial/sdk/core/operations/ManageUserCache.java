package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Cache;
import im.getsocial.sdk.core.operation.Operation;

/**
 * Keeps the cache to the current user: what was cached for another user is dropped.
 */
public class ManageUserCache extends Operation {
    @Override
    public void execute() {
        Session.Entity user = session.get(Session.Entity.Type.USER);
        Cache.getInstance().retainOnly("users/", user == null ? null : user.getGuid());
        callObserversOnSuccess();
    }
}
