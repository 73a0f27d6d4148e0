package team.anterra.player.epglite;

import java.util.List;

/**
 * XMLTV elements with one text each, as the TikXml type adapters of this package read and write them
 * (Channel$$TypeAdapter, Programme$$TypeAdapter, Icon$$TypeAdapter).
 */
public class TikEPGLiteModel {

    public static class Channel {
        public String id;
        public String displayName;
        public List<Icon> icons;
    }

    public static class Icon {
        public String src;
    }

    public static class Programme {
        public String id;
        public String start;
        public String stop;
        public String channel;
        public String title;
        public String description;
        public String category;
        public List<Icon> icons;
    }
}
