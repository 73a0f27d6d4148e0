package app.settings;

import java.io.Serializable;

/**
 * Columns shared by the rows of the sources (base.db) and epgsources (epg.db) tables
 */
public class EpgSourceBase implements Serializable {

    /**
     * Marker of a source row whose module is disabled in the build
     */
    public static final String sourceKey = DefaultValues.sourceKey;

    public Long id;
    public Long listId;
    public int idVisual;

    /**
     * Source type (P, PO, PB, E, EO ...)
     */
    public String type;
    public String typeApi;
    public int priority;

    public boolean enabled;
    public boolean visible;
    public boolean needParse;
    public boolean useLogo;

    public String name;
    public String url;
    public String login;
    public String password;
    public String logo;
    public String badge;

    /**
     * Refresh period in seconds
     */
    public int refreshDescription;

    public EpgSourceBase(String type) {
        this.type = type;
        id = 0L;
        listId = 0L;
        typeApi = "";
        enabled = true;
        visible = true;
        needParse = true;
        useLogo = true;
        name = "";
        url = "";
        login = "";
        password = "";
        logo = "";
        badge = "";
    }
}
