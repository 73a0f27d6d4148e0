package app.settings;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public class ItemListLiveData extends MutableLiveData<ArrayList<Section>> {

	public static ItemListLiveData instance;

	public static ItemListLiveData getInstance() {
		if (instance == null) {
			instance = new ItemListLiveData();
		}
		return instance;
	}

	public void addItem(Section item) {
		ArrayList<Section> items;
		if (super.getValue() != null) {
			items = super.getValue();
		} else {
			items = new ArrayList<>();
		}
		if (!items.contains(item)) {
			items.add(item);
		}
		super.postValue(items);
	}

	public void removeItem(Section item) {
		ArrayList<Section> items;
		if (super.getValue() != null) {
			items = super.getValue();
		} else {
			items = new ArrayList<>();
		}
		items.remove(item);
		super.postValue(items);
	}

	public void reset() {
		instance = null;
	}

	public static ItemListLiveData getLiveData() {
		return getInstance();
	}

	/**
	 * No section has content any more (the loaded data was cleared)
	 */
	public void clear() {
		super.postValue(new ArrayList<>());
	}

	// The loaders and stores report a section that has content, or has none, under these names too
	public void clear(Section item) {
		removeItem(item);
	}

	public void clearItems(Section item) {
		removeItem(item);
	}

	public void post(Section item) {
		addItem(item);
	}

	public void notifyChanged(Section item) {
		addItem(item);
	}

	public void setSection(Section item) {
		addItem(item);
	}

	public void refresh(Section item) {
		addItem(item);
	}

	public void refreshItems(Section item) {
		addItem(item);
	}
}
