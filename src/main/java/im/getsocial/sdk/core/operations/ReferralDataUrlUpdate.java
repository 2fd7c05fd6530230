/*
 * Reads the invite for the token and turns each object of the answer's data array into a string
 * map, then hands the whole list to GetSocial.onReferralDataReceivedIntent through
 * OperationObserver.post.
 */
package im.getsocial.sdk.core.operations;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.communication.GetSocialCommunication;
import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the referral data of the invite whose url token opened the app and hands it to the game on
 * the UI thread.
 */
public class ReferralDataUrlUpdate extends ApiRequest {
    public String token;

    @Override
    public void execute() {
        send("invites/" + token, GetSocialCommunication.Operation.READ, null);
    }

    @Override
    protected void onAnswer(JSONObject response) throws JSONException {
        // getJSONArray throws when data is missing or is not an array, so nothing is delivered
        // then.
        JSONArray data = response.getJSONArray("data");
        // Final so the Runnable can capture it; an empty data array still delivers an empty list.
        final List<Map<String, String>> referralData = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            referralData.add(Utilities.jsonObjectToMap(data.getJSONObject(i)));
        }
        OperationObserver.post(true, new Runnable() {
            @Override
            public void run() {
                GetSocial.getInstance().onReferralDataReceivedIntent(referralData);
            }
        });
    }
}
