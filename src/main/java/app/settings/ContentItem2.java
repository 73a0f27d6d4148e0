/*
 * Base list entry holding a content kind, an enabled flag, a position and an id, plus optional
 * callbacks a view triggers through notifySelect and refresh. Subclasses such as ReviewItem fix
 * the kind through the typed constructor.
 */
package app.settings;

import java.io.Serializable;

public class ContentItem2 implements Serializable
{
    public ContentType type;
    /**
     * New items start enabled at position 0.
     */
    public boolean enabled = true;
    public int position = 0;
    public long itemId;

    /**
     * Both listeners may stay null; the notify methods check before calling.
     */
    public SelectListener selectListener;
    public ClickListener clickListener;


    public static interface SelectListener
    {
        void onSelect();
    }

    public static interface ClickListener
    {
        void onClick();
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;

    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public long getItemId(){
        return itemId;
    }
    public void setItemId(long itemId){this.itemId = itemId;}

    /**
     * Without an explicit kind the item is treated as MOVIE.
     */
    public ContentItem2()
    {
        type = ContentType.MOVIE;
    }

    public ContentItem2(ContentType type)
    {
        setType(type);
    }

    public void setTitle(String title)
    {

    }

    public void setType(ContentType type)
    {
        this.type = type;
    }

    public ContentType getType()
    {
        return type;
    }

    /**
     * Kinds an item can be shown as; stored in type and read back through getType.
     */
    public enum ContentType
    {
        CHANNEL,
        CHANNEL_SHORT,
        CHANNEL_OLD,
        CHANNEL_MORE,
        CHANNEL_WIDE,
        CHANNEL_WIDE_EXTENDED,
        MOVIE,
        MOVIE_MORE,
        OBJECT,
        SETTING,
        SETTING_EXTENDED,
        PERSON,
        TRAILER,
        REVIEW,
        EPISODE,
        UNIVERSE,
        SCREENSHOOT,
        SEASON,
        DOSSIER,
        SPORTTEAM,
        APP,
        APP_RECOMENDED,
        DEAL,
        FILM,
        GENRE,
        CATEGORY,
        CHANNEL_CATEGORY,
        TYPE,
        URL,
        TAG,
        LABEL,
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void notifySelect()
    {
        if (selectListener != null)
        {
            selectListener.onSelect();
        }
    }

    /**
     * Fires the click listener if one is set; no other state changes.
     */
    public void refresh()
    {
        if (clickListener != null)
        {
            clickListener.onClick();
        }
    }
}
