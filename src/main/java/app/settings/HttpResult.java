/*
 * Carries the outcome of an HTTP request: status code, body text, headers and a length/modified
 * pair. Helpers classify the outcome and build an error string from the code.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Pair;

import okhttp3.Headers;

public class HttpResult {
    /**
     * 0 means no status was set. The negative values handled in `getError` stand for local failure
     * kinds.
     */
    public int code = 0;
    public String body = null;
    public Headers headers;
    // (Content-Length, Last-Modified time) of the response, as SourceCache keeps them
    public Pair<Long, Long> lastModified;

    public HttpResult() {
    }

    public boolean hasError() {
        return !isSuccess();
    }

    public boolean isEmpty() {
        // A null body counts as empty, as does a body made only of whitespace.
        return body != null ? body.trim().equals("") : true;
    }

    public boolean isSuccess() {
        // A received body counts as success whatever the status code
        if (body == null && code != 0 && code != 200 && code != 204) {
            return false;
        }
        return true;
    }

    public String getError()
    {
        switch (this.code)
        {
            case -1:
                return formatError("Internal error", null);
            case -999:
                return formatError("File no found", null);
            case -11:
                return formatError("Host unknow error", null);
            case -12:
                return formatError("Socket closed error", null);
            case -10:
                return formatError("Timeout error", null);
        }
        return formatError("Http Error", null);
    }

    /**
     * For example, code -10 with no details gives "(Timeout error: -10) ", including the trailing
     * space.
     */
    public final String formatError(String msg, String details) {
        StringBuilder buf = new StringBuilder();
        buf.append("(");
        buf.append(msg);
        buf.append(": ");
        buf.append(String.valueOf(this.code));
        if (!TextUtils.isEmpty(details)) {
            buf.append(" ");
            buf.append(details);
        }
        buf.append(") ");
        return buf.toString();
    }
}
