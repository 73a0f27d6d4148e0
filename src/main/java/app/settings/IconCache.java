package app.settings;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Remote icon URLs of guided actions: each URL with the ids of the actions that show it.
public class IconCache {

    public HashMap<String, LinkedHashSet<Long>> idsByUrl = new HashMap<>();

    public void put(String url, Long id) {
        // an action shows one icon: drop it from the URL it had before
        for (LinkedHashSet<Long> ids : idsByUrl.values()) {
            ids.remove(id);
        }
        LinkedHashSet<Long> ids = idsByUrl.get(url);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            idsByUrl.put(url, ids);
        }
        ids.add(id);
    }

    public LinkedHashSet<Long> getIds(String url) {
        return idsByUrl.get(url);
    }

    public String getUrl(Long id) {
        for (Map.Entry<String, LinkedHashSet<Long>> entry : idsByUrl.entrySet()) {
            if (entry.getValue().contains(id)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Set<Map.Entry<String, LinkedHashSet<Long>>> entries() {
        return idsByUrl.entrySet();
    }

    public void clear() {
        idsByUrl.clear();
    }
}
