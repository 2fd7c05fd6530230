/*
 * Unity-side callback that receives referral data as one string.
 */
package im.getsocial.sdk.core.unity;

public interface OnReferralDataReceivedListener {
    void onReferralDataReceived(String referralData);
}
