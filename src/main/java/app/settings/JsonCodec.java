/*
 * Declares a JSON codec that parses text into object references, turns values and references back
 * into JSON text, lists a reference's subscriptions and registers listeners by field path.
 */
package app.settings;

import androidx.annotation.NonNull;

import java.util.Collection;

import org.json.JSONException;

public interface JsonCodec {

    @NonNull
    JsonObjectRef parse(@NonNull String json, String tag) throws JSONException;

    @NonNull
    String toJson(@NonNull JsonValue value) throws JSONException;

    @NonNull
    String toJsonRef(@NonNull JsonObjectRef value) throws JSONException;

    Collection<Subscription> subscriptionsOf(@NonNull JsonObjectRef value);

    void listen(@NonNull String fieldPath, @NonNull JsonListener listener);

}
