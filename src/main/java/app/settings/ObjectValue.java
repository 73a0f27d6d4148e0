/*
 * Wraps any object, null included, as a content item tagged OBJECT.
 */
package app.settings;

import java.io.Serializable;

public class ObjectValue extends ContentItem2 implements Serializable {

	public Object value;

	public ObjectValue(Object value) {
		// The tag is fixed here; callers cannot pick another type.
		super(ContentItem2.ContentType.OBJECT);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
