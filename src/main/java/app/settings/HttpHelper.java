/*
 * Wraps OkHttp for three blocking operations: a GET read into a string, a download to a file, and
 * a HEAD probe that retries as GET. Each returns an HttpResult instead of throwing. Requests
 * bypass the cache, follow redirects and add DeviceInfo headers, except when get is given custom
 * headers. Failures are reported through result.code: the HTTP status for non-success responses,
 * -11 for an unknown host, -10 for a timeout, -12 for a socket error (download only) and -1 for
 * any other exception. lastModified holds the pair built by cacheInfo.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import team.anterra.player.ApplicationBase;

public class HttpHelper {

    /**
     * The same timeout in seconds covers connect, write and read. Challenges are answered by a
     * BasicAuthenticator built from the url and credentials.
     */
    public static OkHttpClient createClient (String url, Pair<String, String> credentials, int timeoutSeconds) {
        return new OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .authenticator(new BasicAuthenticator(url, credentials))
            .build();
    }

    public static OkHttpClient createClient (String url, Pair<String, String> credentials) {
        int timeoutSeconds = PrefHelper.getHttpTimeout(ApplicationBase.getAppContext());
        return createClient(url, credentials, timeoutSeconds);
    }

    /**
     * Same settings as the other overloads but with no authenticator, so auth challenges go
     * unanswered.
     */
    public static OkHttpClient createClient () {
        int timeoutSeconds = PrefHelper.getHttpTimeout(ApplicationBase.getAppContext());
        return new OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();
    }

    public static Pair<String, String> parseCredentials (String url) {
        try {
            URI uri = new URI(url);
            String userInfo = uri.getUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                String[] split = userInfo.split(":");
                if (split != null && split.length > 0) {
                    String user = split.length > 0 ? split[0] : "";
                    String password = split.length > 1 ? split[1] : "";
                    if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)) {
                        return Pair.create(user, password);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The first value is Content-Length, or 0 when the header is missing or unparsable, since
     * parseLong throws and the exception is swallowed. The second is Last-Modified in epoch
     * milliseconds, or 0 when OkHttp cannot parse or find the date.
     */
    public static Pair<Long, Long> cacheInfo(Headers headers) {
        long length = 0;
        try {
            length = Long.parseLong(headers.get("Content-Length"));
        } catch (Exception ignored) {
        }
        Date lastModified = headers.getDate("Last-Modified");
        return Pair.create(length, lastModified != null ? lastModified.getTime() : 0L);
    }

    public static HttpResult get(String url) {
        return get(url, null, null);
    }

    public static HttpResult get(String url, Pair<String, String> credentials) {
        return get(url, credentials, null);
    }

    /**
     * The timeout is read from preferences on each call.
     */
    public static HttpResult get(String url, Pair<String, String> credentials, ArrayList<Pair<String, String>> customHeaders) {
        int timeout = PrefHelper.getHttpTimeout(ApplicationBase.getAppContext());
        return get(url, credentials, customHeaders, timeout);
    }

    /**
     * On success it fills headers, body and lastModified and leaves code as HttpResult initialised
     * it. On failure it records only the status and closes the response.
     */
    public static HttpResult get(String url, Pair<String, String> credentials, ArrayList<Pair<String, String>> customHeaders, int timeoutSeconds) {
        HttpResult result = new HttpResult();
        OkHttpClient client = createClient(url, credentials, timeoutSeconds);

        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.cacheControl(CacheControl.FORCE_NETWORK);

            // Custom headers replace the device headers entirely rather than adding to them.
            ArrayList<Pair<String, String>> headers = customHeaders != null
                ? customHeaders
                : DeviceInfo.getHeaders(ApplicationBase.getAppContext());

            for (Pair<String, String> kvp : headers) {
                builder.addHeader(kvp.first, kvp.second);
            }

            Request request = builder.build();
            // A synchronous call that blocks the calling thread up to the timeouts. On Android
            // that means it must run off the main thread.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                result.headers = response.headers();
                // string() reads the whole body into memory and closes it, so no explicit close is
                // needed on this path.
                result.body = response.body().string();
                result.lastModified = cacheInfo(result.headers);
            } else {
                result.code = response.code();
                response.close();
            }

        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            result.code = -11;
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            result.code = -10;
        } catch (Exception ex) {
            ex.printStackTrace();
            result.code = -1;
        }

        return result;
    }

    public static HttpResult download (File destFile, String url) {
        return download(destFile, url, null);
    }

    /**
     * Uses the preference timeout and an authenticating client. The destination file is deleted
     * and rewritten only after a successful status, so an error status leaves an existing file
     * untouched.
     */
    public static HttpResult download (File destFile, String url, Pair<String, String> credentials) {
        HttpResult result = new HttpResult();
        OkHttpClient httpClient = createClient(url, credentials);

        //build request
        Request.Builder builder = new Request.Builder();
        ArrayList<Pair<String, String>> headers = DeviceInfo.getHeaders(ApplicationBase.getAppContext());
        for (Pair<String, String> kvp : headers) {
            builder.addHeader(kvp.first, kvp.second);
        }
        builder.url(url);
        builder.cacheControl(CacheControl.FORCE_NETWORK);
        Request request = builder.build();

        //download request
        Response response = null;
        BufferedSink bufferedSink = null;
        try {
            response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                if (destFile.exists()) destFile.delete();
                bufferedSink = Okio.buffer(Okio.sink(destFile));
                bufferedSink.writeAll(response.body().source());
                // Closing flushes buffered bytes to disk before the success fields are recorded.
                bufferedSink.close();
                result.headers = response.headers();
                result.lastModified = cacheInfo(result.headers);
            } else {
                result.code = response.code();
            }
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            result.code = -11;
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            result.code = -10;
        } catch (SocketException se) {
            se.printStackTrace();
            result.code = -12;
        } catch (Exception ex) {
            ex.printStackTrace();
            result.code = -1;
        } finally {
            if (bufferedSink != null) {
                try { bufferedSink.close(); } catch (Exception ignored) { }
            }
            if (response != null && response.body() != null) response.body().close();
        }

        return result;
    }

    public static HttpResult head (String url) {
        int timeout = PrefHelper.getHttpTimeout(ApplicationBase.getAppContext());
        return head(url, timeout);
    }

    /**
     * Builds its own client with connection retries off and no authenticator. The headers come
     * from whichever request ran last. For example, HEAD 405 then GET 200 leaves code unset with
     * the GET's headers, while HEAD 404 then GET 404 records 404.
     */
    public static HttpResult head (String url, int timeoutSeconds) {
        HttpResult result = new HttpResult();
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

        try {
            Request.Builder builder = new Request.Builder();

            ArrayList<Pair<String, String>> headers = DeviceInfo.getHeaders(ApplicationBase.getAppContext());
            for (Pair<String, String> kvp : headers) {
                builder.addHeader(kvp.first, kvp.second);
            }

            builder.url(url);
            builder.cacheControl(CacheControl.FORCE_NETWORK);

            //use HEAD request
            Request request = builder.head().build();
            Response response = client.newCall(request).execute();
            result.headers = response.headers();
            // Closing only releases the body. isSuccessful and code still read the status already
            // received, so they work after this line.
            response.close();

            //if it's not successful, use GET; the reported code stays the HEAD response's
            if (!response.isSuccessful()) {
                // Reuses the builder with the same url, device headers and cache policy, switching
                // only the method to GET.
                Request requestGet = builder.get().build();
                Response responseGet = client.newCall(requestGet).execute();
                result.headers = responseGet.headers();
                responseGet.close();
                if (!responseGet.isSuccessful()) {
                    result.code = response.code();
                }
            }
            // Derived from whichever response's headers were kept, so after a GET fallback the
            // size and date come from the GET.
            result.lastModified = cacheInfo(result.headers);
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            result.code = -11;
        } catch (SocketTimeoutException ste) {
            ste.printStackTrace();
            result.code = -10;
        } catch (Exception ex) {
            ex.printStackTrace();
            result.code = -1;
        }

        return result;
    }

}
