/*
 * JSON value holding one string, typed as "string", that reads and writes a "value" key after the
 * parent JsonValue's fields. equals and hashCode combine the parent's result with the string, and
 * two null strings count as equal.
 */
package app.settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class StringValue extends JsonValue {
    public String value;

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getType() {
        return "string";
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public void readFrom(JSONObject data) throws JSONException {
        super.readFrom(data);
        // With org.json, getString throws JSONException when "value" is missing, so readFrom fails
        // instead of leaving the value null.
        setValue(data.getString("value"));
    }

    @Override
    public void writeTo(JSONStringer data) throws JSONException {
        super.writeTo(data);
        data.key("value").value(getValue());
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass is never equal to a StringValue.
        if (o != null && StringValue.class == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            }
            StringValue that = (StringValue) o;
            if (this.value != null) {
                z = this.value.equals(that.value);
            } else if (that.value != null) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 31) + (this.value != null ? this.value.hashCode() : 0);
    }
}
