/*
 * Converts XML programme elements to TikEPGModel.Programme objects and back for the tikxml
 * library. The constructor fills two lookup tables, one keyed by attribute name and one by child
 * tag name, and each binder in them writes one field of the Programme it is handed. fromXml reads
 * the element's attributes first, then walks its children and dispatches each one through those
 * tables, passing LangValue and Icon children to the adapters the config returns. toXml does not
 * use the tables; it writes the four attributes and then every non-null child in a fixed order.
 * Whether unknown attributes, unknown tags or loose text are skipped or make parsing fail depends
 * on config.exceptionOnUnreadXml().
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance builds its two binder maps once and keeps them. Only fromXml reads them, so the map
 * contents decide which names the parser accepts, while toXml has its own hard-coded list of names
 * to write.
 */
public class Programme$$TypeAdapter implements TypeAdapter<TikEPGModel.Programme> {

    /**
     * Maps an attribute name to its binder. Only id, start, stop and channel are registered.
     * HashMap.get matches keys exactly and case-sensitively, so an attribute spelled any other way
     * counts as unknown. Each binder stores the raw attribute string with no conversion, so start
     * and stop keep whatever text the feed carries.
     */
    public Map<String, AttributeBinder<TikEPGModel.Programme>> attributeBinders;
    /**
     * Maps a child tag name to its binder. There are two kinds. List binders append one parsed
     * LangValue or Icon for each occurrence. Text binders store the element's text content in a
     * String field and overwrite any earlier value from the same tag. Keys are exact tag names, so
     * the field name does not always match the tag.
     */
    public Map<String, ChildElementBinder<TikEPGModel.Programme>> childElementBinders;

    /**
     * The binders keep no state of their own. Each receives the Programme being filled as its
     * value argument, so one adapter can fill many programmes one after another.
     */
    public Programme$$TypeAdapter() {
        attributeBinders = new HashMap<>();
        childElementBinders = new HashMap<>();
        // fromXml has already consumed the attribute name before it calls an attribute binder, so
        // the binder reads only the value. Reading anything more here would leave the reader out
        // of step with the attribute loop.
        attributeBinders.put("id", new AttributeBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                value.id = reader.nextAttributeValue();
            }
        });
        attributeBinders.put("start", new AttributeBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                value.start = reader.nextAttributeValue();
            }
        });
        attributeBinders.put("stop", new AttributeBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                value.stop = reader.nextAttributeValue();
            }
        });
        attributeBinders.put("channel", new AttributeBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                value.channel = reader.nextAttributeValue();
            }
        });
        // List binders create their list only when the first matching child arrives. A programme
        // with no title children keeps title as null rather than an empty list, and toXml then
        // writes nothing for it. Every later occurrence is appended in document order, so two
        // title children give a list of two.
        childElementBinders.put("title", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.title == null) {
                    value.title = new ArrayList<>();
                }
                // The LangValue adapter from the config parses the child's own attributes and
                // content, and this binder only appends the result. The reader is positioned just
                // after the child's tag name, which fromXml arranges before it calls any binder.
                value.title.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        // Same lazy-list, append-per-occurrence rule as title, kept in a separate list under the
        // tag "title-original".
        childElementBinders.put("title-original", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.titleOriginal == null) {
                    value.titleOriginal = new ArrayList<>();
                }
                value.titleOriginal.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("sub-title", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.subTitle == null) {
                    value.subTitle = new ArrayList<>();
                }
                value.subTitle.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("desc-sub-title", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.descSubTitle == null) {
                    value.descSubTitle = new ArrayList<>();
                }
                value.descSubTitle.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        // desc children are gathered into their own list; they never mix with the sub-title or
        // desc-sub-title lists, even though all three hold LangValue items.
        childElementBinders.put("desc", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.desc == null) {
                    value.desc = new ArrayList<>();
                }
                value.desc.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("category", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.category == null) {
                    value.category = new ArrayList<>();
                }
                value.category.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        // The tag is "ganre" and the target field is genre. toXml writes the field back under
        // "ganre", so the same tag survives a read followed by a write.
        childElementBinders.put("ganre", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.genre == null) {
                    value.genre = new ArrayList<>();
                }
                value.genre.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("topic", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.topic == null) {
                    value.topic = new ArrayList<>();
                }
                value.topic.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("production", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.production == null) {
                    value.production = new ArrayList<>();
                }
                value.production.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("country", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.country == null) {
                    value.country = new ArrayList<>();
                }
                value.country.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        childElementBinders.put("award", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.award == null) {
                    value.award = new ArrayList<>();
                }
                value.award.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        // Text binders drain the child's attributes first, because the reader has to be past them
        // before nextTextContent can run. In strict mode any attribute whose name does not start
        // with xmlns raises an IOException. Otherwise every attribute is skipped. The text is then
        // stored unchanged, so a regular child with text 1 sets regular to "1".
        childElementBinders.put("regular", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                // A second regular child in the same programme overwrites the first, unlike the
                // list fields, which keep every occurrence.
                value.regular = reader.nextTextContent();
            }
        });
        childElementBinders.put("budget", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.budget = reader.nextTextContent();
            }
        });
        // live is stored as the raw text of the element; no conversion to a flag or number happens
        // here, so callers must interpret the string themselves.
        childElementBinders.put("live", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.live = reader.nextTextContent();
            }
        });
        childElementBinders.put("serial", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.serial = reader.nextTextContent();
            }
        });
        childElementBinders.put("premiere", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.premiere = reader.nextTextContent();
            }
        });
        childElementBinders.put("sport", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.sport = reader.nextTextContent();
            }
        });
        // Icon children go through the Icon adapter instead of the LangValue one, but they follow
        // the same rule: the list is created on first use and one item is appended per occurrence.
        childElementBinders.put("icon", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.icon == null) {
                    value.icon = new ArrayList<>();
                }
                value.icon.add(config.getTypeAdapter(TikEPGModel.Icon.class).fromXml(reader, config));
            }
        });
        // kinopoisk and id-kinopoisk are separate tags filling separate fields, and each keeps
        // only the last text seen.
        childElementBinders.put("kinopoisk", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.kinopoisk = reader.nextTextContent();
            }
        });
        childElementBinders.put("id-kinopoisk", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.idKinopoisk = reader.nextTextContent();
            }
        });
        childElementBinders.put("imdb", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.imdb = reader.nextTextContent();
            }
        });
        childElementBinders.put("id-imdb", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.idImdb = reader.nextTextContent();
            }
        });
        // date is kept as the element's text with no date parsing or validation, so malformed
        // values pass through unchanged.
        childElementBinders.put("date", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.date = reader.nextTextContent();
            }
        });
        // year is also stored as a String; a non-numeric year does not cause a parse error here.
        childElementBinders.put("year", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.year = reader.nextTextContent();
            }
        });
        childElementBinders.put("timing", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.timing = reader.nextTextContent();
            }
        });
        // Only the exact tag "Season", with a capital S, fills the season field. A lowercase
        // season child falls through to the unknown-element branch in fromXml and is skipped, or
        // fails in strict mode.
        childElementBinders.put("Season", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.season = reader.nextTextContent();
            }
        });
        // episode-number text is stored as-is in episodeNumber; no splitting into parts takes
        // place.
        childElementBinders.put("episode-number", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.episodeNumber = reader.nextTextContent();
            }
        });
        childElementBinders.put("fees", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.fees = reader.nextTextContent();
            }
        });
        childElementBinders.put("fees-ros", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.feesRos = reader.nextTextContent();
            }
        });
        // parental is a single String, while rating further down is a list of LangValue. Several
        // parental children leave only the last one, but several ratings are all kept.
        childElementBinders.put("parental", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.parental = reader.nextTextContent();
            }
        });
        // rating uses the list rule, so each rating child adds one LangValue and the language
        // attributes that adapter reads are kept per item.
        childElementBinders.put("rating", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                if (value.rating == null) {
                    value.rating = new ArrayList<>();
                }
                value.rating.add(config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config));
            }
        });
        // url is read as plain text content; nothing here checks its form.
        childElementBinders.put("url", new ChildElementBinder<TikEPGModel.Programme>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Programme value) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                value.url = reader.nextTextContent();
            }
        });
    }

    /**
     * Expects the reader to be positioned just after the programme tag's name, with its attributes
     * still unread. The caller opens the element and ends it afterwards, the same pattern this
     * method follows for its own children. Returns a new Programme in which only the fields with a
     * matching attribute or child have been set by a binder.
     */
    @Override
    public TikEPGModel.Programme fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        // A fresh object for each call, which the binders change in place.
        TikEPGModel.Programme value = new TikEPGModel.Programme();


        // Every attribute must be consumed before any child element or text can be read, so this
        // loop runs until no attribute is left.
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // A null binder means the attribute name is not one of the four registered names.
            AttributeBinder<TikEPGModel.Programme> binder = this.attributeBinders.get(attributeName);

            if (binder != null) {
                binder.fromXml(reader, config, value);
            } else if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                // In lenient mode the unknown value is skipped so the reader moves on to the next
                // attribute.
                reader.skipAttributeValue();
            }
        }

        // Handles child elements and text in whatever order they appear, and stops at the first
        // point where neither is available, which is the end of the programme element's content.
        while (true) {
            if (reader.hasElement()) {
                // beginElement followed by nextElementName leaves the reader just after the
                // child's tag name, which every binder assumes.
                reader.beginElement();
                String elementName = reader.nextElementName();
                ChildElementBinder<TikEPGModel.Programme> binder = this.childElementBinders.get(elementName);
                // For example, a title child is appended to value.title, and a url child sets
                // value.url.
                if (binder != null) {
                    binder.fromXml(reader, config, value);
                    // endElement runs only after a binder. The binder reads the child's attributes
                    // and content, and this call then ends the child.
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Lenient path: skipRemainingElement discards the rest of the unknown child,
                    // including anything nested inside it, and this branch does not call
                    // endElement afterwards.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                // Text that sits directly inside the programme element, outside any child, has no
                // target field. Strict mode rejects it and lenient mode discards it.
                if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }

                reader.skipTextContent();
            } else {
                // Neither a child element nor text remains, so the programme's content is finished
                // and control returns to the caller, which ends the element.
                break;
            }
        }

        return value;
    }

    /**
     * Writes nothing at all when value is null, not even an empty element. elementName lets the
     * caller choose the tag; when it is null the tag "programme" is used.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Programme value, String elementName) throws IOException {
        if (value != null) {
            if (elementName == null) {
                writer.beginElement("programme");
            } else {
                writer.beginElement(elementName);
            }
            // Attributes go first because they belong in the programme's start tag, and that tag
            // is complete once a child element is begun. A null attribute is left out rather than
            // written as an empty value.
            String id = value.id;
            if (id != null) {
                writer.attribute("id", id);
            }
            String start = value.start;
            if (start != null) {
                writer.attribute("start", start);
            }
            String stop = value.stop;
            if (stop != null) {
                writer.attribute("stop", stop);
            }
            String channel = value.channel;
            if (channel != null) {
                writer.attribute("channel", channel);
            }
            // Each list is written one item at a time through the LangValue adapter, which is
            // given the tag name to use. A null or empty list writes nothing. Items keep their
            // list order, so two titles come out in the order they were read.
            List<TikEPGModel.LangValue> list1 = value.title;
            if (list1 != null) {
                // The size is read once before the loop, and the list is walked by index.
                int n = list1.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list1.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "title");
                }
            }
            List<TikEPGModel.LangValue> list2 = value.titleOriginal;
            if (list2 != null) {
                int n = list2.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list2.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "title-original");
                }
            }
            List<TikEPGModel.LangValue> list3 = value.subTitle;
            if (list3 != null) {
                int n = list3.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list3.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "sub-title");
                }
            }
            List<TikEPGModel.LangValue> list4 = value.descSubTitle;
            if (list4 != null) {
                int n = list4.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list4.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "desc-sub-title");
                }
            }
            List<TikEPGModel.LangValue> list5 = value.desc;
            if (list5 != null) {
                int n = list5.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list5.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "desc");
                }
            }
            List<TikEPGModel.LangValue> list6 = value.category;
            if (list6 != null) {
                int n = list6.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list6.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "category");
                }
            }
            // The genre field is written under the tag "ganre", the same tag its binder matches,
            // so this output can be read back into genre.
            List<TikEPGModel.LangValue> list7 = value.genre;
            if (list7 != null) {
                int n = list7.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list7.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "ganre");
                }
            }
            List<TikEPGModel.LangValue> list8 = value.topic;
            if (list8 != null) {
                int n = list8.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list8.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "topic");
                }
            }
            List<TikEPGModel.LangValue> list9 = value.production;
            if (list9 != null) {
                int n = list9.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list9.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "production");
                }
            }
            List<TikEPGModel.LangValue> list10 = value.country;
            if (list10 != null) {
                int n = list10.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list10.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "country");
                }
            }
            List<TikEPGModel.LangValue> list11 = value.award;
            if (list11 != null) {
                int n = list11.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list11.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "award");
                }
            }
            // A text field is written only when it is non-null. An empty string still produces a
            // regular element with no text. The output order is fixed by this method, not taken
            // from the input: a feed with url before title is written back with title first.
            if (value.regular != null) {
                writer.beginElement("regular");
                String regular = value.regular;
                if (regular != null) {
                    writer.textContent(regular);
                }
                writer.endElement();
            }
            if (value.budget != null) {
                writer.beginElement("budget");
                String budget = value.budget;
                if (budget != null) {
                    writer.textContent(budget);
                }
                writer.endElement();
            }
            if (value.live != null) {
                writer.beginElement("live");
                String live = value.live;
                if (live != null) {
                    writer.textContent(live);
                }
                writer.endElement();
            }
            if (value.serial != null) {
                writer.beginElement("serial");
                String serial = value.serial;
                if (serial != null) {
                    writer.textContent(serial);
                }
                writer.endElement();
            }
            if (value.premiere != null) {
                writer.beginElement("premiere");
                String premiere = value.premiere;
                if (premiere != null) {
                    writer.textContent(premiere);
                }
                writer.endElement();
            }
            if (value.sport != null) {
                writer.beginElement("sport");
                String sport = value.sport;
                if (sport != null) {
                    writer.textContent(sport);
                }
                writer.endElement();
            }
            // Icons are written between sport and kinopoisk, wherever they appeared in the input,
            // each through the Icon adapter under the tag "icon".
            List<TikEPGModel.Icon> list12 = value.icon;
            if (list12 != null) {
                int n = list12.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.Icon item = list12.get(i);
                    config.getTypeAdapter(TikEPGModel.Icon.class).toXml(writer, config, item, "icon");
                }
            }
            if (value.kinopoisk != null) {
                writer.beginElement("kinopoisk");
                String kinopoisk = value.kinopoisk;
                if (kinopoisk != null) {
                    writer.textContent(kinopoisk);
                }
                writer.endElement();
            }
            if (value.idKinopoisk != null) {
                writer.beginElement("id-kinopoisk");
                String idKinopoisk = value.idKinopoisk;
                if (idKinopoisk != null) {
                    writer.textContent(idKinopoisk);
                }
                writer.endElement();
            }
            if (value.imdb != null) {
                writer.beginElement("imdb");
                String imdb = value.imdb;
                if (imdb != null) {
                    writer.textContent(imdb);
                }
                writer.endElement();
            }
            if (value.idImdb != null) {
                writer.beginElement("id-imdb");
                String idImdb = value.idImdb;
                if (idImdb != null) {
                    writer.textContent(idImdb);
                }
                writer.endElement();
            }
            if (value.date != null) {
                writer.beginElement("date");
                String date = value.date;
                if (date != null) {
                    writer.textContent(date);
                }
                writer.endElement();
            }
            if (value.year != null) {
                writer.beginElement("year");
                String year = value.year;
                if (year != null) {
                    writer.textContent(year);
                }
                writer.endElement();
            }
            if (value.timing != null) {
                writer.beginElement("timing");
                String timing = value.timing;
                if (timing != null) {
                    writer.textContent(timing);
                }
                writer.endElement();
            }
            // Written under the tag "Season", the exact key its binder uses, so reading this
            // output back restores season.
            if (value.season != null) {
                writer.beginElement("Season");
                String season = value.season;
                if (season != null) {
                    writer.textContent(season);
                }
                writer.endElement();
            }
            if (value.episodeNumber != null) {
                writer.beginElement("episode-number");
                String episodeNumber = value.episodeNumber;
                if (episodeNumber != null) {
                    writer.textContent(episodeNumber);
                }
                writer.endElement();
            }
            if (value.fees != null) {
                writer.beginElement("fees");
                String fees = value.fees;
                if (fees != null) {
                    writer.textContent(fees);
                }
                writer.endElement();
            }
            if (value.feesRos != null) {
                writer.beginElement("fees-ros");
                String feesRos = value.feesRos;
                if (feesRos != null) {
                    writer.textContent(feesRos);
                }
                writer.endElement();
            }
            // parental is written as one element, before the rating list and after fees-ros.
            if (value.parental != null) {
                writer.beginElement("parental");
                String parental = value.parental;
                if (parental != null) {
                    writer.textContent(parental);
                }
                writer.endElement();
            }
            // Rating items go out after parental and before url, each as its own rating element.
            List<TikEPGModel.LangValue> list13 = value.rating;
            if (list13 != null) {
                int n = list13.size();
                for (int i = 0; i < n; ++i) {
                    TikEPGModel.LangValue item = list13.get(i);
                    config.getTypeAdapter(TikEPGModel.LangValue.class).toXml(writer, config, item, "rating");
                }
            }
            if (value.url != null) {
                writer.beginElement("url");
                String url = value.url;
                if (url != null) {
                    writer.textContent(url);
                }
                writer.endElement();
            }

            // Ends the element opened at the top, whichever tag name was used, after all its
            // attributes and children have been written.
            writer.endElement();
        }
    }
}
