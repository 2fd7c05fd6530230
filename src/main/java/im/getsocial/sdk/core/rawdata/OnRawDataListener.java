/*
 * Callback for RawData reads: the response body as a string, or an exception.
 */
package im.getsocial.sdk.core.rawdata;

public interface OnRawDataListener {
    void onSuccess(String rawData);

    void onFailure(Exception exception);
}
