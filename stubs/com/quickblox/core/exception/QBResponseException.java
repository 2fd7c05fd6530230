// Stand-in for the QuickBlox SDK (not available here): an error answer of the chat server.
package com.quickblox.core.exception;

public class QBResponseException extends Exception {
    public QBResponseException(String message) {
        super(message);
    }
}
