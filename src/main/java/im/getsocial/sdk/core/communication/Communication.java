/*
 * Performs one blocking HTTP request with HttpURLConnection and keeps the status code and body
 * bytes on the object for later reads. Callers set the method, headers and body through the
 * protected fields or setters, then call run, after which an optional observer learns whether any
 * HTTP answer arrived. run reads the address through getUrl rather than the field, so subclasses
 * can build it at run time.
 */
package im.getsocial.sdk.core.communication;

import im.getsocial.sdk.core.observers.CommunicationObserver;
import im.getsocial.sdk.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Communication {
    protected String url;
    protected String method = "GET";
    protected String requestBody;
    protected Map<String, String> headers = new LinkedHashMap<>();
    protected int responseCode;
    protected byte[] responseBody;
    private CommunicationObserver observer;

    public Communication(String url) {
        this.url = url;
    }

    public void setObserver(CommunicationObserver observer) {
        this.observer = observer;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public JSONObject getResponseBodyAsJSONObject() throws JSONException {
        if (responseBody == null) {
            throw new JSONException("No response body");
        }
        // Decodes with the platform default charset; the empty array stored for an answer without
        // a body makes JSONObject throw.
        return new JSONObject(new String(responseBody));
    }

    protected String getUrl() {
        return url;
    }

    /**
     * Sends the request on the calling thread. Any HTTP answer reaches onComplete, no answer onFailure.
     */
    public void run() {
        boolean complete;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setRequestMethod(method);
            // Times are in milliseconds: 15 s to connect and 30 s per read. Either expiry raises
            // an IOException and so ends as a failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A GET never writes a body here. The Content-Type set after the header loop replaces
            // any header of that name.
            if (requestBody != null && !method.equals("GET")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(requestBody.getBytes("UTF-8"));
                out.close();
            }
            responseCode = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which can be null. That case
            // stores an empty array, so responseBody is non-null after any completed run.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            responseBody = in == null ? new byte[0] : readAll(in);
            connection.disconnect();
            complete = true;
        } catch (IOException e) {
            Log.w("Request to %s failed: %s", url, e.getMessage());
            complete = false;
        }
        if (observer != null) {
            // Placed after the try so observers hear both outcomes. complete is true whenever a
            // status and body were read, including 4xx and 5xx answers.
            observer.dispatch(this, complete);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at end of stream; each chunk of up to 8192 bytes is appended in order.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Closes the stream it was given, so the caller must not read it again.
        in.close();
        return out.toByteArray();
    }
}
