/*
 * Maps a channel element to and from a TikEPGLiteModel.Channel: the id attribute, the text of a
 * display-name child, and any number of icon children, which are handed to the Icon adapter taken
 * from the config. The constructor fills two name-keyed binder tables once, and fromXml dispatches
 * each attribute and then each child element through them. toXml writes the same parts back in a
 * fixed order. Names missing from both tables are skipped, or rejected with an IOException when
 * the config's exceptionOnUnreadXml flag is on.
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

public class Channel$$TypeAdapter implements TypeAdapter<TikEPGLiteModel.Channel> {

  /**
   * fromXml looks up each attribute name here, so an attribute with no entry counts as unread.
   */
  public Map<String, AttributeBinder<TikEPGLiteModel.Channel>> attributeBinders = new HashMap<String, AttributeBinder<TikEPGLiteModel.Channel>>();
  /**
   * Each binder reads only the child's contents; fromXml closes the child after the binder
   * returns.
   */
  public Map<String, ChildElementBinder<TikEPGLiteModel.Channel>> childElementBinders = new HashMap<String, ChildElementBinder<TikEPGLiteModel.Channel>>();

  public Channel$$TypeAdapter() {
    // The binder reads only the value, because fromXml has already consumed the attribute name
    // before calling it.
    attributeBinders.put("id", new AttributeBinder<TikEPGLiteModel.Channel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Channel value) throws IOException {
        String raw = null;

        raw = reader.nextAttributeValue();

        value.id=raw;
      }

    });

    childElementBinders.put("display-name", new ChildElementBinder<TikEPGLiteModel.Channel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Channel value) throws IOException {
        String raw = null;
        // Reads attributes
        while(reader.hasAttribute()) {
           String attributeName = reader.nextAttributeName();
           // display-name maps no attributes, so in strict mode any attribute throws, except names
           // starting with xmlns, which are skipped even then.
           if (config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
           } else {
              reader.skipAttributeValue();
           }
        }

        // Reads content
        raw = reader.nextTextContent();

        // A repeated display-name overwrites the field, so the last one read wins.
        value.displayName=raw;
      }

    });

    childElementBinders.put("icon", new ChildElementBinder<TikEPGLiteModel.Channel>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGLiteModel.Channel value) throws IOException {
        // The list is created on first use, so a channel with no icon children keeps icons null;
        // each icon found is appended in document order.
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
  public TikEPGLiteModel.Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {

    // Example: <channel id="c1"><display-name>News</display-name><icon/></channel> sets id to
    // "c1", displayName to "News", and gives a one-item icons list.
    TikEPGLiteModel.Channel value = new TikEPGLiteModel.Channel();


    // Reading attributes
    while(reader.hasAttribute()) {
      String attributeName = reader.nextAttributeName();
      AttributeBinder<TikEPGLiteModel.Channel> attributeBinder = attributeBinders.get(attributeName);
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
        ChildElementBinder<TikEPGLiteModel.Channel> childElementBinder = childElementBinders.get(elementName);
        if (childElementBinder != null) {
          childElementBinder.fromXml(reader, config, value );
          reader.endElement();
        } else if (config.exceptionOnUnreadXml()) {
          // Unlike attributes, unknown child elements get no xmlns exemption in strict mode.
          throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          // This call replaces the endElement used for mapped children, so the unmapped child is
          // passed over whole.
          reader.skipRemainingElement();
        }
      } else if(reader.hasTextContent()) {
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        // The loop reaches this point when neither a child element nor text remains, which is the
        // end of this element's content. The closing tag is left to the caller.
        break;
      }
    }

    return value;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGLiteModel.Channel value, String elementName) throws IOException {
    // A null channel writes nothing, not even an empty element.
    if (value != null) {
      if (elementName == null) {
        writer.beginElement("channel");
      } else {
        writer.beginElement(elementName);
      }
      // write attributes
      String idRaw = value.id;
      // Attributes are written before any child because they belong to the start tag; a null id
      // omits the attribute.
      if (idRaw != null) {
        writer.attribute("id", idRaw);
      }
      // write tag content
      if (value.displayName != null) {
        // A null displayName writes no display-name element, so reading the output back leaves the
        // field null again.
        writer.beginElement("display-name");
        // write content
        String displayNameRaw = value.displayName;
        if (displayNameRaw != null) {
          writer.textContent(displayNameRaw);
        }
        writer.endElement();
      }
      // write child
      List<TikEPGLiteModel.Icon> iconsRaw = value.icons;
      // Each icon is written as an icon element through the Icon adapter, in list order. A null or
      // empty list writes none.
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
