/*
 * Adapts Communication to the GetSocial API: a path is joined to a base address on each run, the
 * CRUD operation picks the HTTP method, and the session's guids and user secret become headers
 * just before sending. After a run it reads the API's JSON envelope for a response code and an
 * error object. When the body is not such JSON it falls back to the HTTP status or to defaults.
 */
package im.getsocial.sdk.core.communication;

import android.net.Uri;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Session;

import org.json.JSONObject;

public class GetSocialCommunication extends Communication {
    public enum Operation {
        CREATE("POST"),
        READ("GET"),
        UPDATE("PUT"),
        DELETE("DELETE");

        private final String method;

        Operation(String method) {
            this.method = method;
        }
    }

    private String uri;

    public GetSocialCommunication(String uri) {
        // Passes null because getUrl rebuilds url from uri on every run.
        super(null);
        this.uri = uri;
        setOperation(Operation.READ);
    }

    public void setOperation(Operation operation) {
        method = operation.method;
    }

    public String getUri() {
        return uri;
    }

    @Override
    protected String getUrl() {
        // The getsocial.api system property, when set, replaces GetSocial.API as the base. For
        // example, base B and uri "users/1" give B + "users/1".
        url = System.getProperty("getsocial.api", GetSocial.API) + uri;
        if (method.equals("GET") && requestBody != null) {
            // For a GET the body travels URL-encoded in the q parameter, because run writes no
            // body for GET.
            url += "?q=" + Uri.encode(requestBody);
        }
        return url;
    }

    @Override
    public void run() {
        Session session = Session.getInstance();
        if (session.has(Session.Entity.Type.SESSION)) {
            // Headers are added only for entities the session holds when run starts.
            headers.put("X-Session", session.get(Session.Entity.Type.SESSION).getGuid());
        }
        if (session.has(Session.Entity.Type.USER)) {
            Session.Entity user = session.get(Session.Entity.Type.USER);
            headers.put("X-User", user.getGuid());
            headers.put("X-User-Secret", user.getSecret());
        }
        super.run();
    }

    public int getApiResponseCode() {
        try {
            // A missing body, non-JSON text or a missing responseCode key all fall back to the
            // HTTP status.
            return getResponseBodyAsJSONObject().getInt("responseCode");
        } catch (Exception e) {
            return responseCode;
        }
    }

    public String getErrorMessage() {
        JSONObject error = getError();
        // A null error covers both no answer at all and an answer without an error object.
        return error == null ? "No answer from the server" : error.optString("message");
    }

    public int getErrorCode() {
        JSONObject error = getError();
        // -1 means no error object or no numeric code in it.
        return error == null ? -1 : error.optInt("code", -1);
    }

    private JSONObject getError() {
        try {
            return getResponseBodyAsJSONObject().optJSONObject("error");
        } catch (Exception e) {
            return null;
        }
    }
}
