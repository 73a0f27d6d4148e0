/*
 * Keeps one shared, observable list of Section values, obtained through getInstance or
 * getLiveData. addItem and removeItem copy the most recently set list, change the copy and post
 * it. The latest field lets back-to-back edits build on each other before the main thread delivers
 * them. The one-argument clear, clearItems, post, notifyChanged, setSection, refresh and
 * refreshItems all forward to addItem or removeItem.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

public class ItemListLiveData extends MutableLiveData<ArrayList<Section>> {

	public static ItemListLiveData instance;

	/**
	 * Last list handed to postValue or setValue. postValue delivers later on the main thread, so
	 * getValue could still return an older list. addItem and removeItem build on this one instead.
	 */
	private ArrayList<Section> latest;

	public static ItemListLiveData getInstance() {
		if (instance == null) {
			instance = new ItemListLiveData();
		}
		return instance;
	}

	@Override
	public synchronized void postValue(ArrayList<Section> value) {
		latest = value;
		super.postValue(value);
	}

	@Override
	public synchronized void setValue(ArrayList<Section> value) {
		latest = value;
		super.setValue(value);
	}

	public synchronized void addItem(Section item) {
		ArrayList<Section> items;
		if (latest != null) {
			// The list already delivered to observers is copied, not edited in place.
			items = new ArrayList<>(latest);
		} else {
			items = new ArrayList<>();
		}
		// Equal items are added once. A new list is still posted even when nothing changed.
		if (!items.contains(item)) {
			items.add(item);
		}
		postValue(items);
	}

	public synchronized void removeItem(Section item) {
		ArrayList<Section> items;
		if (latest != null) {
			items = new ArrayList<>(latest);
		} else {
			items = new ArrayList<>();
		}
		items.remove(item);
		postValue(items);
	}

	public void reset() {
		// Only clears the static reference. The next getInstance creates a fresh object, and
		// references already held keep the old one.
		instance = null;
	}

	public static ItemListLiveData getLiveData() {
		return getInstance();
	}

	/**
	 * No section has content any more (the loaded data was cleared)
	 */
	public void clear() {
		postValue(new ArrayList<>());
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
