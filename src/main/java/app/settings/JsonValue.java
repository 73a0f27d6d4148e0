package app.settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

// typed named JSON value: {"type": getType(), "name": name, ...}
public abstract class JsonValue {
    public String name;

    public abstract String getType();

    public void readFrom(JSONObject data) throws JSONException {
        if (!data.getString("type").equals(getType())) throw new JSONException("Invalid type");
        name = data.getString("name");
    }

    public void writeTo(JSONStringer data) throws JSONException {
        data.key("type").value(getType());
        data.key("name").value(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JsonValue that = (JsonValue) o;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
