package app.settings;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class AdapterListRow extends ListRow {

	/**
	 * Creates a row with a header and an adapter.
	 *
	 * @param headerItem
	 *            The HeaderItem for this row.
	 * @param adapter
	 *            The adapter to reference for this row's items.
	 */
	public AdapterListRow(HeaderItem headerItem,ObjectAdapter adapter) {
		super(headerItem, adapter);
	}

	/**
	 * Creates a row without a header.
	 *
	 * @param adapter
	 *            The adapter to reference for this row's items.
	 */
	public AdapterListRow(ObjectAdapter adapter) {
		super(adapter);
	}

	
}
