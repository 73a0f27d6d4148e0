package team.anterra.player.epg.parsers;

import java.util.List;

/**
 * XMLTV elements as the TikXml type adapters of this package read and write them
 * (Channel$$TypeAdapter, LangValue$$TypeAdapter, Programme$$TypeAdapter, Icon$$TypeAdapter).
 */
public class TikEPGModel {

    public static class Channel {
        public String id;
        public List<LangValue> displayNames;
        public List<Icon> icons;
    }

    /**
     * A text of an element in one language (lang attribute), with its other attributes
     */
    public static class LangValue {
        public String lang;
        public String name;
        public String system;
        public String id;
        public String regular;
        public String text;
    }

    public static class Icon {
        public String src;
    }

    public static class Programme {
        public String id;
        public String start;
        public String stop;
        public String channel;
        public List<LangValue> title;
        public List<LangValue> titleOriginal;
        public List<LangValue> subTitle;
        public List<LangValue> descSubTitle;
        public List<LangValue> desc;
        public List<LangValue> category;
        public List<LangValue> genre;
        public List<LangValue> topic;
        public List<LangValue> production;
        public List<LangValue> country;
        public List<LangValue> award;
        public List<LangValue> rating;
        public List<Icon> icon;
        public String regular;
        public String budget;
        public String live;
        public String serial;
        public String premiere;
        public String sport;
        public String kinopoisk;
        public String idKinopoisk;
        public String imdb;
        public String idImdb;
        public String date;
        public String year;
        public String timing;
        public String season;
        public String episodeNumber;
        public String fees;
        public String feesRos;
        public String parental;
        public String url;
    }
}
