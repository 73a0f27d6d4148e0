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

    /**
     * The dossier's picture: the url it was built with
     */
    public String getImageUrl() {
        return url;
    }

    /**
     * The dossier's text under its title: the subtitle
     */
    public String getBody() {
        return subtitle;
    }
}
