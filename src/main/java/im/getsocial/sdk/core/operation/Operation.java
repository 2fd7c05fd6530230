/*
 * Gives each operation the session singleton and its own Communicator, both set when the operation
 * is constructed.
 */
package im.getsocial.sdk.core.operation;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communicator;

public abstract class Operation extends OperationBase {
    /**
     * Captured at construction, so it holds the session instance that was current then.
     */
    protected Session session = Session.getInstance();
    protected Communicator communicator = new Communicator();
}
