package app.settings;

import android.util.Pair;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

// answers a 401 once with Basic auth from the given credentials or the url's user info
public class BasicAuthenticator implements Authenticator {
    public final Pair<String, String> credentials;

    public BasicAuthenticator(String url, Pair<String, String> credentials) {
        this.credentials = credentials != null ? credentials : HttpHelper.parseCredentials(url);
    }

    @Override
    public Request authenticate(Route route, Response response) {
        if (credentials == null || credentials.first == null || credentials.second == null
                || response.request().header("Authorization") != null) {
            return null;
        }
        return response.request().newBuilder()
                .header("Authorization", Credentials.basic(credentials.first, credentials.second))
                .build();
    }
}
