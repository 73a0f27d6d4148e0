/*
 * Holds a date setting that is stored in JSON as a "value" string next to the base class's own
 * fields, using TimeFormatter to convert between Date and text.
 */
package app.settings;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DateTimeValue extends JsonValue {
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date date;

    @Override
    public String getType() {
        return "dateTime";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses an exact class match rather than instanceof, so a subclass instance is never
        // equal to a DateTimeValue.
        if ((o == null) || (DateTimeValue.class != o.getClass())) return false;
        if (!super.equals(o)) return false;

        DateTimeValue that = (DateTimeValue) o;

        // Two null dates count as equal, but a null date and a non-null date do not.
        if (date != null ? !date.equals(that.date) : that.date != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }

    @Override
    public void readFrom(JSONObject reader) throws JSONException {
        super.readFrom(reader);
        // getString throws a JSONException when "value" is absent, so a missing date fails the
        // whole read instead of leaving date null.
        setDate(TimeFormatter.parse(reader.getString("value")));
    }

    @Override
    public void writeTo(JSONStringer writer) throws JSONException {
        super.writeTo(writer);
        writer.key("value").value(TimeFormatter.format(getDate()));
    }

}
