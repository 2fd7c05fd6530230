package im.getsocial.sdk.core.operations;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.operation.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the referral data of the invite whose url token opened the app and hands it to the game on
 * the UI thread.
 */
public class ReferralDataUrlUpdate extends Operation {
    public String token;

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("invites/" + token);
        communication.setOperation(GetSocialCommunication.Operation.READ);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    if (((GetSocialCommunication) communication).getApiResponseCode() == 200) {
                        JSONArray data = communication.getResponseBodyAsJSONObject().getJSONArray("data");
                        final List<Map<String, String>> referralData = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            referralData.add(Utilities.jsonObjectToMap(data.getJSONObject(i)));
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                GetSocial.getInstance().onReferralDataReceivedIntent(referralData);
                            }
                        });
                        callObserversOnSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    // reported as a failure below
                }
                callObserversOnFailure();
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.execute(communication);
    }
}
