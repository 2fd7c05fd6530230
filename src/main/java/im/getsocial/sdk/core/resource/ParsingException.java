/*
 * Checked error that ResourceFactory throws, wrapping whatever failed while parsing a response.
 */
package im.getsocial.sdk.core.resource;

public class ParsingException extends Exception {
    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
