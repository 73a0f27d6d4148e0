/*
 * Holds a stream's name, info and optional AS number, and joins the non-empty parts into one
 * comma-separated description.
 */
package app.settings;

import android.text.TextUtils;

public class StreamDescriptor {
	public String name;
	public String info;
    public String asNumber;
	
	public StreamDescriptor(String name, String info)
	{
		// An empty or null name is replaced by a placeholder string.
		this.name = TextUtils.isEmpty(name) ? "unknow" : name;
		this.info = TextUtils.isEmpty(name) ? "unknow" : info;
	}
	
	public String describe() {
        StringBuilder sb = new StringBuilder(name);

        // Name "A", asNumber "12" and info "x" give "A, AS12, x".
        if (!TextUtils.isEmpty(asNumber)) {
            sb.append(", ");
            sb.append("AS");
            sb.append(asNumber);
        }

        if (!TextUtils.isEmpty(info)) {
            sb.append(", ");
            sb.append(info);
        }

        return sb.toString();
    }
}
