/*
 * Holds string values keyed by a string, plus an optional default value, and resolves a lookup key
 * to one display string. Callers fill it through setValue, setDefault and setStickerValue, then
 * read it with getValue or getDefaultValue, which can put a sticker text and a space in front of
 * the result. The mNoKey flag makes every getValue call return the default, and mShowSticker
 * controls whether per-key stickers are added. A key spelled "null" in any case is treated as a
 * fallback entry rather than a regular key.
 */
package team.anterra.player.epg;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiKeyValue implements Serializable {

    public HashMap<String, String> mValues;
    public HashMap<String, String> mStickerValues;

    public String mDefaultKey;
    public String mDefaultValue;
    public String mDefaultSticker;

    public int mTypeField;
    public boolean mShowSticker;
    public boolean mNoKey;

    public MultiKeyValue(int typeField) {
        this(typeField, null, null, false, false);
    }

    public MultiKeyValue(int typeField, String key, String value) {
        this(typeField, key, value, false, false);
    }

    public MultiKeyValue(int typeField, boolean no_key) {
        this(typeField, null, null, no_key,false);
    }

    /**
     * mDefaultSticker starts as "" so getDefaultSticker adds nothing until setDefaultSticker is
     * called; setValue ignores an empty or null value, so the shorter constructors store nothing.
     */
    public MultiKeyValue(int typeField, String key, String value, boolean no_key, boolean show_sticker) {
        mTypeField = typeField;
        mNoKey = no_key;

        mDefaultValue = null;
        mDefaultKey = null;
        mDefaultSticker="";
        mValues = new HashMap<>();
        mStickerValues = new HashMap<>();

        setValue(key, value);
        mShowSticker = show_sticker;
    }

    /**
     * Returns the key's sticker with one trailing space, or "" when stickers are off, mNoKey is
     * set, the key is empty or the key has no sticker; for example sticker "HD" gives "HD ".
     */
    private String getStickerValue(String key) {
        if(mShowSticker && !mNoKey)
            if(TextUtils.isEmpty(key) || !mStickerValues.containsKey(key))
                return "";
            else
                return mStickerValues.get(key)+" ";
        return "";
    }

    // @return string value
    public String getDefaultKey() {
        return mDefaultKey;
    }

    /**
     * The sticker is trimmed before the single space is added, so " HD " becomes "HD ".
     */
    public String getDefaultSticker() {
        if(!mNoKey && !TextUtils.isEmpty(mDefaultSticker))
            return mDefaultSticker.trim() +" ";
        else
            return "";
    }

    public String getDefaultValue() {
        if(!TextUtils.isEmpty(mDefaultValue))
            return getDefaultSticker() + mDefaultValue;
        else
            return null;
    }

    /**
     * An empty key or mNoKey returns the default, and otherwise an exact key match wins, with the
     * two flags choosing the fallback. With {"en":"News","null":"Other"} and no stickers,
     * getValue("fr", true, false) and getValue("fr", true, true) both return "News". With only
     * {"null":"Other"}, the first call returns null and the second returns "Other".
     */
    public String getValue(String key, boolean defaultIfEmpty, boolean nullIfDefault) {
        if(TextUtils.isEmpty(key) || mNoKey) {
            if(!TextUtils.isEmpty(mDefaultValue))
                return getDefaultSticker() + mDefaultValue;
            else
                return null;
        } else {
            if(mValues.containsKey(key)) {
                return getStickerValue(key) + mValues.get(key);
            }
            else if(defaultIfEmpty && !nullIfDefault && mValues.size() > 0) {
                // HashMap iteration order is unspecified, so which regular entry is returned is
                // not fixed.
                for(Map.Entry<String, String> entry : mValues.entrySet()) {
                    if (!entry.getKey().equalsIgnoreCase("null"))
                        return getStickerValue(entry.getKey()) + entry.getValue();
                }
            }
            else if(defaultIfEmpty && nullIfDefault && mValues.size() > 0) {
                    // prefer a regular key's value, fall back to the "null" key's value
                    String value = "";
                    String isNull = "";
                    // The loop keeps the last regular entry it sees and overwrites earlier ones,
                    // and the "null" entry is used only when no regular entry exists.
                    for(Map.Entry<String, String> entry : mValues.entrySet()) {
                        if (!entry.getKey().equalsIgnoreCase("null"))
                            value = getStickerValue(entry.getKey()) + entry.getValue();
                        else
                           isNull =getStickerValue("null")+mValues.get("null");
                    }
                    if(value.isEmpty()) value = isNull;

                    return value;
            }
            else if(nullIfDefault && mValues.containsKey("null")) {
                return getStickerValue("null")+mValues.get("null");
            }
            return null;
        }
    }

    public ArrayList<String> getValuesList() {
        // Copies the keys, so the caller can change the list without touching mValues.
        return new ArrayList<>(mValues.keySet());
    }

    /**
     * A value stored under a key still makes the object non-empty, even with no default.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mDefaultValue) && mValues.size() == 0;
    }

    public boolean isValidKey(String value) {
        if(mValues!=null)
            return mValues.containsKey(value);
        else return false;
    }

    public void setDefault(String key, String value) {
        mDefaultKey = key;
        mDefaultValue = value;
    }

    public void setDefaultSticker(String sticker) {
        mDefaultSticker = sticker;
    }

    public void setShowSticker(){
        mShowSticker=true;
    }

    public void setStickerValue(String sticker_key,String sticker ){
        // Stickers are dropped when mNoKey is set, because lookups then never use per-key
        // stickers.
        if(!TextUtils.isEmpty(sticker) && !mNoKey){
            mStickerValues.put(sticker_key, sticker.trim());
        }
    }

    public void setValue(String key, String value) {
        // Values are stored trimmed, and a later call with the same key replaces the earlier
        // value.
        if(!TextUtils.isEmpty(value))
            mValues.put(key, value.trim());
    }
}
