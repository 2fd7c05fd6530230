/*
 * Checked exception that carries an API error message together with a numeric error code.
 */
package im.getsocial.sdk.core;

public class GetSocialApiException extends Exception {
    private int code;

    public GetSocialApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
