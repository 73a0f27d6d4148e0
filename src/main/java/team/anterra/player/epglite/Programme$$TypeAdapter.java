/*
 * Maps a programme element to and from a TikEPGLiteModel.Programme. Four attributes (id, start,
 * stop, channel) and the text of the title, desc and category children are copied as plain
 * strings, and icon children are delegated to the Icon adapter from the config. The constructor
 * fills two name-keyed binder tables once. fromXml walks the attributes and then the child
 * elements, dispatching each name through those tables, while toXml writes the fields back in a
 * fixed order. Unknown names are either skipped or rejected with an IOException, depending on the
 * config's exceptionOnUnreadXml flag.
 */
package team.anterra.player.epglite;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Programme$$TypeAdapter implements TypeAdapter<TikEPGLiteModel.Programme> {

  public Map<String, AttributeBinder<TikEPGLiteModel.Programme>> attributeBinders = new HashMap<String, AttributeBinder<TikEPGLiteModel.Programme>>();
  public Map<String, ChildElementBinder<TikEPGLiteModel.Programme>> childElementBinders = new HashMap<String, ChildElementBinder<TikEPGLiteModel.Programme>>();

  public Programme$$TypeAdapter() {
    attributeBinders.put("id", new AttributeBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        String raw = null;

        raw = reader.nextAttributeValue();

        value.id=raw;
      }

    });
    // start and stop are kept as the raw attribute text with no parsing, so a value in any format,
    // or an empty one, reaches the model unchanged.
    attributeBinders.put("start", new AttributeBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        String raw = null;

        raw = reader.nextAttributeValue();

        value.start=raw;
      }

    });
    attributeBinders.put("stop", new AttributeBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        String raw = null;

        raw = reader.nextAttributeValue();

        value.stop=raw;
      }

    });
    // channel is stored only as a string; nothing here checks it against any channel element.
    attributeBinders.put("channel", new AttributeBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        String raw = null;

        raw = reader.nextAttributeValue();

        value.channel=raw;
      }

    });
    childElementBinders.put("title", new ChildElementBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        String raw = null;
        // Reads attributes
        while(reader.hasAttribute()) {
           String attributeName = reader.nextAttributeName();
           // title maps no attributes, so in strict mode any attribute on it raises an
           // IOException; xmlns declarations are still skipped.
           if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
           } else {
              reader.skipAttributeValue();
           }
        }

        // Reads content
        raw = reader.nextTextContent();

        // A repeated title overwrites the previous one, so only the last is kept.
        value.title=raw;
      }

    });
    // The element is named desc in the XML but stored in the description field. toXml writes it
    // back under desc, so reading and then writing keeps the tag name.
    childElementBinders.put("desc", new ChildElementBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        String raw = null;
        // Reads attributes
        while(reader.hasAttribute()) {
           String attributeName = reader.nextAttributeName();
           if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
           } else {
              reader.skipAttributeValue();
           }
        }

        // Reads content
        raw = reader.nextTextContent();

        value.description=raw;
      }

    });
    // category holds a single string, so when several category elements occur, the last one read
    // is kept.
    childElementBinders.put("category", new ChildElementBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        String raw = null;
        // Reads attributes
        while(reader.hasAttribute()) {
           String attributeName = reader.nextAttributeName();
           if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
           } else {
              reader.skipAttributeValue();
           }
        }

        // Reads content
        raw = reader.nextTextContent();

        value.category=raw;
      }

    });
    childElementBinders.put("icon", new ChildElementBinder<TikEPGLiteModel.Programme>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Programme value) throws IOException {
        // icons stays null when no icon child appears. Each icon element adds one entry in
        // document order; for example, two icon children give a list of size two.
        if (value.icons == null) {
           value.icons = new java.util.ArrayList<>();
        }
        TikEPGLiteModel.Icon rawFirst=null;
        rawFirst = config.getTypeAdapter(TikEPGLiteModel.Icon.class).fromXml(reader, config);
        value.icons.add(rawFirst);
      }

    });

  }

  @Override
  public TikEPGLiteModel.Programme fromXml(XmlReader reader, TikXmlConfig config) throws IOException {

    // Example: <programme start="A" stop="B"
    // channel="c1"><title>T</title><desc>D</desc></programme> gives start "A", stop "B", channel
    // "c1", title "T" and description "D", while id, category and icons stay null.
    TikEPGLiteModel.Programme value = new TikEPGLiteModel.Programme();


    // Reading attributes
    while(reader.hasAttribute()) {
      String attributeName = reader.nextAttributeName();
      // An attribute with no binder is skipped, unless strict mode is on and its name does not
      // start with xmlns.
      AttributeBinder<TikEPGLiteModel.Programme> attributeBinder = attributeBinders.get(attributeName);
      if (attributeBinder != null) {
        attributeBinder.fromXml(reader, config, value);
      } else if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }


    // Reading elements
    while(true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String elementName = reader.nextElementName();
        ChildElementBinder<TikEPGLiteModel.Programme> childElementBinder = childElementBinders.get(elementName);
        if (childElementBinder != null) {
          // The binder reads only the child's contents; closing the child here leaves the reader
          // positioned for the next sibling.
          childElementBinder.fromXml(reader, config, value );
          reader.endElement();
        } else if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // Used instead of endElement for an unmapped child, so the whole child is passed over
          // without being read.
          reader.skipRemainingElement();
        }
      } else if(reader.hasTextContent()) {
        // Text directly inside programme has no field to go to, so it is either skipped or
        // reported.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        // The loop reaches this point at the end of the programme's content; the closing tag is
        // left for the caller to consume.
        break;
      }
    }

    return value;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGLiteModel.Programme value, String elementName) throws IOException {
    // A null programme writes nothing. Otherwise a non-null elementName replaces the default
    // programme tag.
    if (value != null) {
      if (elementName == null) {
        writer.beginElement("programme");
      } else {
        writer.beginElement(elementName);
      }
      // write attributes
      String idRaw = value.id;
      // Each attribute is written only when non-null, and all four precede the child elements
      // since they belong to the start tag.
      if (idRaw != null) {
        writer.attribute("id", idRaw);
      }
      String startRaw = value.start;
      if (startRaw != null) {
        writer.attribute("start", startRaw);
      }
      String stopRaw = value.stop;
      if (stopRaw != null) {
        writer.attribute("stop", stopRaw);
      }
      String channelRaw = value.channel;
      if (channelRaw != null) {
        writer.attribute("channel", channelRaw);
      }
      // write tag content
      if (value.title != null) {
        // Children are always written as title, desc, category and then icons, whatever order they
        // had when read.
        writer.beginElement("title");
        // write content
        String titleRaw = value.title;
        if (titleRaw != null) {
          writer.textContent(titleRaw);
        }
        writer.endElement();
      }
      // write tag content
      if (value.description != null) {
        writer.beginElement("desc");
        // write content
        String descriptionRaw = value.description;
        if (descriptionRaw != null) {
          writer.textContent(descriptionRaw);
        }
        writer.endElement();
      }
      // write tag content
      if (value.category != null) {
        writer.beginElement("category");
        // write content
        String categoryRaw = value.category;
        if (categoryRaw != null) {
          writer.textContent(categoryRaw);
        }
        writer.endElement();
      }
      // write child
      List<TikEPGLiteModel.Icon> iconsRaw = value.icons;
      // A null list and an empty list both write no icon elements, so either one reads back as
      // null.
      if (iconsRaw != null) {
        int size = iconsRaw.size();
        for (int i = 0; i<size;i++ ) {
          TikEPGLiteModel.Icon item = iconsRaw.get(i);
          config.getTypeAdapter(TikEPGLiteModel.Icon.class).toXml(writer, config, item, "icon");
        }
      }
      writer.endElement();
    }
  }


}
