/*
 * Wraps one static asynchronous HTTP client: get passes a request on with its context as the tag,
 * cancel drops every request tagged with that context, and getHTTPErrorMessage turns a failed
 * status into toast text.
 */
package mcpe.mods.helpers;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Locale;

/**
 * One shared client for every request of the app. Requests are tagged with the context that sent
 * them, so that context can cancel them.
 */
public class RestClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return client.get(context, url, params, responseHandler);
    }

    public static void cancel(Context context) {
        // The true flag also interrupts requests already running, not only those still waiting.
        client.cancelRequests(context, true);
    }

    /**
     * The toast text for a failed request. Status 0 means that no answer came at all.
     */
    public static String getHTTPErrorMessage(int statusCode) {
        if (statusCode == 0)
            return "No answer from the server. Check your connection and try again.";
        // Ranges are half-open: 404 gives the refusal text, 503 the failure text, and any other
        // code, such as 302, the generic one.
        if (statusCode >= 400 && statusCode < 500)
            return String.format(Locale.US, "The server refused the request (HTTP %d).", statusCode);
        if (statusCode >= 500 && statusCode < 600)
            return String.format(Locale.US, "The server failed to answer (HTTP %d). Try again later.", statusCode);
        return String.format(Locale.US, "Unexpected answer from the server (HTTP %d).", statusCode);
    }
}
