/*
 * Unity-side callback for an external id lookup: the id, or an exception.
 */
package im.getsocial.sdk.core.unity;

public interface GetExternalIdListener {
    void onSuccess(String externalId);

    void onFailure(Exception exception);
}
