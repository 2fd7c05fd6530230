package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.Session;

public class GetSave extends GameRead {
    public String id;

    @Override
    public void execute() {
        if (!session.has(Session.Entity.Type.USER)) {
            callObserversOnFailure();
            return;
        }
        read("users/" + session.get(Session.Entity.Type.USER) + "/saves/" + id, null);
    }
}
