/*
 * Holds string values grouped under type keys, plus a separate default list, with optional
 * per-type sticker text that is put before stored values. setValue and setDefault fill the lists,
 * and the getValue overloads and getValueNoStick read them back, falling back to the defaults or
 * to an entry stored under the literal key "null" when the asked-for type is missing. When mNoKey
 * is set, keyed lookups are bypassed and reads go to the defaults. Values are stored with their
 * sticker prefix already applied, so stickers must be set before the values they should mark.
 */
package team.anterra.player.epg;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.settings.StringUtils;

public class ListMultiKeyValue implements Serializable {
    public boolean mShowSticker;
    public HashMap<String, String> mStickerValues;
    public HashMap<String, ListMultiKeyValue.ValueList> mValues;
    public ListMultiKeyValue.ValueList mDefaultValue;
    public boolean mNoKey;
    public int mTypeField;
    public String mDefaultKey;

    public ListMultiKeyValue(int typeField) {
        // The two null arguments make the constructor's setValue call a no-op, so the object
        // starts empty.
        this(typeField, (String)null, (String)null, false, false);
    }

    public ListMultiKeyValue(int typeField, boolean nokey) {
        this(typeField, (String)null, (String)null, nokey, false);
    }

    public ListMultiKeyValue(int typeField, String type, String value, boolean nokey, boolean showSticker) {
        this.mTypeField = typeField;
        this.mDefaultValue = null;
        this.mDefaultKey = null;
        this.mValues = new HashMap();
        this.mStickerValues = new HashMap();
        this.mNoKey = nokey;
        // mShowSticker is still false here and no stickers exist yet, so an initial value is
        // stored without a prefix.
        this.setValue(type, value);
        this.mShowSticker = showSticker;
    }

    public String getDefaultKey() {
        return this.mDefaultKey;
    }

    /**
     * Returns "" when the type has no list; otherwise the type's stored strings, sticker prefixes
     * included, are joined with the delimiter.
     */
    public String getDelimeterValue(String delimeter, String type) {
        if (this.mValues == null || !this.mValues.containsKey(type)) {
            return "";
        } else {
            ArrayList<String> values = this.mValues.get(type);
            return StringUtils.join(delimeter, values.toArray(new String[values.size()]));
        }
    }

    /**
     * Fallback order: empty type or mNoKey goes to getValueNoStick; an exact key returns its
     * stored list; with defaultByOne and without needLaterTime, the first entry not keyed "null"
     * in HashMap iteration order; with both flags, the last such entry, or the "null" entry if
     * there is no other; otherwise the "null" entry or null.
     */
    public ListMultiKeyValue.ValueList getValue(String type, boolean defaultByOne, boolean needLaterTime) {
        if (TextUtils.isEmpty(type) || this.mNoKey) {
            return this.getValueNoStick(type);
        } else if (this.mValues.containsKey(type)) {
            return this.mValues.get(type);
        } else if (defaultByOne && !needLaterTime && this.mValues.size() > 0) {
            Iterator<Map.Entry<String, ListMultiKeyValue.ValueList>> entryIterator = this.mValues.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Map.Entry<String, ListMultiKeyValue.ValueList> entry = entryIterator.next();
                if (!entry.getKey().equalsIgnoreCase("null")) {
                    return entry.getValue();
                }
            }

            return null;
        } else if (defaultByOne && needLaterTime && this.mValues.size() > 0) {
            ListMultiKeyValue.ValueList defVal = null;
            ListMultiKeyValue.ValueList nullValue = null;
            Iterator<Map.Entry<String, ListMultiKeyValue.ValueList>> entryIterator = this.mValues.entrySet().iterator();

            while(entryIterator.hasNext()) {
                Map.Entry<String, ListMultiKeyValue.ValueList> entry = entryIterator.next();
                if (!entry.getKey().equalsIgnoreCase("null")) {
                    defVal = entry.getValue();
                } else {
                    nullValue = this.mValues.get("null");
                }
            }

            return defVal == null ? nullValue : defVal;
        } else {
            return this.mValues.containsKey("null") ? this.mValues.get("null") : null;
        }
    }

    public ListMultiKeyValue.ValueList getValue(String type) {
        if (this.mValues.containsKey(type) && !this.mNoKey) {
            return this.mValues.get(type);
        }
        // Reached when the key is absent or mNoKey is set, and in both cases getValueNoStick
        // returns the defaults.
        return this.getValueNoStick(type);
    }

    /**
     * Builds a new list, so callers never change the stored values. Text up to and including
     * "type]" is dropped: for type "en", "[en] Hello" splits into "[" and " Hello" and becomes
     * "Hello". Keyed values keep duplicates, while default values are added only once.
     */
    public ListMultiKeyValue.ValueList getValueNoStick(String type) {
        ListMultiKeyValue.ValueList list = new ListMultiKeyValue.ValueList();
        if (this.mValues.containsKey(type) && !this.mNoKey) {
            Iterator<String> valueIterator = this.mValues.get(type).iterator();

            while(valueIterator.hasNext()) {
                String value = valueIterator.next();
                if (value.contains(type + "]")) {
                    value = value.split(type + "]")[1].trim();
                }

                list.add(value);
            }
        } else if (this.mDefaultValue != null) {
            Iterator<String> defaultIterator = this.mDefaultValue.iterator();

            while(defaultIterator.hasNext()) {
                String value = defaultIterator.next();
                if (value.contains(type + "]")) {
                    value = value.split(type + "]")[1].trim();
                }

                if (!list.contains(value)) {
                    list.add(value);
                }
            }
        }

        return list;
    }

    public HashMap<String, ListMultiKeyValue.ValueList> getValues() {
        return this.mValues;
    }

    /**
     * Keyed values count only when mNoKey is off, because reads never reach them otherwise.
     */
    public boolean isEmpty() {
        return (this.mDefaultValue == null || this.mDefaultValue.size() == 0)
                && (this.mNoKey || this.mValues == null || this.mValues.isEmpty());
    }

    public boolean isValidKey(String key) {
        return this.mValues != null ? this.mValues.containsKey(key) : false;
    }

    /**
     * Empty values are ignored; otherwise the value is appended, and each call replaces the stored
     * default key.
     */
    public void setDefault(String defaultKey, String value) {
        if (!TextUtils.isEmpty(value)) {
            this.mDefaultKey = defaultKey;
            if (this.mDefaultValue == null) {
                this.mDefaultValue = new ListMultiKeyValue.ValueList();
            }

            this.mDefaultValue.add(value);
        }
    }

    public void setStickerValue(String type, String value) {
        // Stickers are ignored for no-key lists and for empty text; a later call for the same type
        // replaces the earlier sticker.
        if (!TextUtils.isEmpty(value) && !this.mNoKey) {
            this.mStickerValues.put(type, value);
        }

    }

    public void setValue(String type, String value) {
        if (!TextUtils.isEmpty(value)) {
            ListMultiKeyValue.ValueList list;
            if (this.mValues.containsKey(type)) {
                list = this.mValues.get(type);
                // The sticker prefix is fixed at insert time, so calling showSticker later does
                // not mark values added before it.
                list.add(this.getStickerValue(type) + value.trim());
            } else {
                list = new ListMultiKeyValue.ValueList();
                list.add(this.getStickerValue(type) + value.trim());
                this.mValues.put(type, list);
            }
        }

    }

    public void showSticker() {
        this.mShowSticker = true;
    }

    /**
     * Gives the type's sticker followed by a space, or "" when stickers are off or none is set for
     * the type.
     */
    private String getStickerValue(String Type) {
        if (this.mShowSticker && !TextUtils.isEmpty((CharSequence)this.mStickerValues.get(Type))) {
            return this.mStickerValues.get(Type) + " ";
        }
        return "";
    }

    public class ValueList extends ArrayList<String> {
    }
}
