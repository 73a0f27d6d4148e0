package app.settings;

import java.io.Serializable;

public class ObjectValue extends BaseItem implements Serializable {

	public Object value;

	public ObjectValue(Object value) {
		super(BaseItem.ItemType.OBJECT);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
