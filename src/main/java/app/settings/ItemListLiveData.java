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
}
