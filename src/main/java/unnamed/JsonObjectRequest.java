/*
 * A Volley request that sends its params as a form body, plus one "rendom" header read from
 * SessionHelper at the moment Volley asks for headers. The answer is parsed on Volley's worker
 * thread, where the JSON body and the response headers are wrapped into one object.
 * deliverResponse then hands that object to the listener on the main thread.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * POSTs its params as a form, with the stored random key in header "rendom", and hands its listener
 * {"data": the answer's JSON body, "headers": the answer's headers, names in lower case}.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;

    public JsonObjectRequest(int method, String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map as the body of a POST or PUT.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so a key stored in SessionHelper between queuing and
        // sending still goes out.
        Map<String, String> headers = new HashMap<>();
        headers.put("rendom", SessionHelper.getRandomKey());
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 used when it names none.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject headers = new JSONObject();
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                // Locale.ROOT keeps lower-casing independent of the device language, so "Rendom"
                // always becomes "rendom". If two names differ only in case, the later one
                // overwrites the earlier.
                headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue());
            }
            JSONObject result = new JSONObject();
            // A body that is not a JSON object, such as an array or HTML, throws JSONException
            // here and reaches the caller's error listener as a ParseError.
            result.put("data", new JSONObject(body));
            result.put("headers", headers);
            // The cache entry is built from the headers, but a request that calls
            // setShouldCache(false) never uses it.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
