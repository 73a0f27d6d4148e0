package app.settings;

import java.io.Serializable;

public class DossierItem extends ContentItem2 implements Serializable {

    public String title;
    public String subtitle;
    public String url;
    public DossierItem(String title, String subtitle, String url) {

        super(ContentItem2.ContentType.DOSSIER);
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }
}
