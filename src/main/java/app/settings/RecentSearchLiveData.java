/*
 * Keeps the app-wide list of recent search queries as observable LiveData, shared through the
 * getInstance singleton. Each change edits the current list and publishes it with postValue, so
 * observers are updated on the main thread later, not at once.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import java.util.LinkedList;

public class RecentSearchLiveData extends MutableLiveData<LinkedList<String>> {
    public static RecentSearchLiveData instance;

    /**
     * Creates the instance lazily on first call and returns that same object afterwards.
     */
    public static RecentSearchLiveData getInstance() {
        if (instance == null) {
            instance = new RecentSearchLiveData();
        }
        return instance;
    }

    /**
     * postValue delivers later, so getValue can still be null right after construction; the
     * getValue override covers that case.
     */
    public RecentSearchLiveData() {
        postValue(new LinkedList<>());
    }

    /**
     * Removing the query first keeps each query once and moves a repeated one to the end, so the
     * newest query is always last.
     */
    public void addQuery(String query) {
        LinkedList<String> value = getValue();
        value.remove(query);
        value.add(query);
        postValue(value);
    }

    public void removeQuery(String query) {
        LinkedList<String> value = getValue();
        if (value.contains(query)) {
            value.remove(query);
            postValue(value);
        }
    }

    @NonNull
    @Override
    public LinkedList<String> getValue() {
        LinkedList<String> value = super.getValue();
        return value == null ? new LinkedList<>() : value;
    }


    /**
     * Case-insensitive prefix match against a copy of the list, e.g. "new" matches "News 24".
     */
    public boolean hasMatch(String query) {
        if (query != null) {
            LinkedList<String> copy = new LinkedList<>(getValue());
            for (String item : copy) {
                if ((item != null && item.toUpperCase().startsWith(query.toUpperCase()))
                        || (item != null && item.equalsIgnoreCase(query))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops every entry starting with "Epg" (case-sensitive) plus the exact entry "LoaderWork",
     * then publishes the filtered copy.
     */
    public void removeEpgEntries() {
        if (getValue() != null && !(getValue().isEmpty())) {
            LinkedList<String> epgPrograms = new LinkedList<>(getValue());
            LinkedList<String> activators = new LinkedList<>(getValue());
            if (!epgPrograms.isEmpty()) {
                try {
                    for (String item : epgPrograms) {
                        if (item != null && item.startsWith("Epg")) {
                            activators.remove(item);
                        }
                    }
                    activators.remove("LoaderWork");
                } catch (Exception ignored) {
                }
                postValue(activators);
            }
        }
    }

    public void clear() {
        postValue(new LinkedList<>());
    }
}
