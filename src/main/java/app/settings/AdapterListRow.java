package app.settings;

import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.ObjectAdapter;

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
