/*
 * Maps a channel element to a TikEPGModel.Channel and back, using tables of binders keyed by
 * attribute and child element name. Reading takes the id attribute, then walks the child elements,
 * handing each display-name and icon element to the LangValue and Icon adapters found in the
 * TikXmlConfig and appending the results. Anything unmapped either throws an IOException or is
 * skipped, depending on config.exceptionOnUnreadXml(). Writing uses the same names, so a written
 * channel reads back into the same fields.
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

public class Channel$$TypeAdapter implements TypeAdapter<TikEPGModel.Channel> {
	/**
	 * Filled once in the constructor and only read afterwards, when fromXml looks up each
	 * attribute name.
	 */
	public Map<String, AttributeBinder<TikEPGModel.Channel>> attributeBinders = new HashMap<>();
	/**
	 * Keys are the exact child tag names, so a tag with another name or case has no binder.
	 */
	public Map<String, ChildElementBinder<TikEPGModel.Channel>> childElementBinders = new HashMap<>();

	/**
	 * A Type Adapter which is responsible to read and write the object type 'class
	 * team.anterra.player.epg.parsers.TikEPGModel$Channel'
	 * If you do not use the annotation processor. You need to put an object of this type to the TikXmlConfig build
	 * process, to bind this type adapter to the java type 'class
	 * team.anterra.player.epg.parsers.TikEPGModel$Channel'
	 */
	public Channel$$TypeAdapter() {

		// id
		attributeBinders.put("id", new AttributeBinder<TikEPGModel.Channel>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel value) throws IOException {
			 value.id = reader.nextAttributeValue();
			}
		});

		// displayNames
		childElementBinders.put("display-name", new ChildElementBinder<TikEPGModel.Channel>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel value) throws IOException {
			 // The list is created on first use, so a channel with no display-name children keeps
			 // displayNames null.
			 if(value.displayNames == null) value.displayNames = new ArrayList<>();
			 // The adapter for each element is looked up through the config.
			 Object item = config.getTypeAdapter(TikEPGModel.LangValue.class).fromXml(reader, config);
			 //noinspection unchecked
			 value.displayNames.add((TikEPGModel.LangValue) item);
			}
		});

		// icons
		childElementBinders.put("icon", new ChildElementBinder<TikEPGModel.Channel>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.Channel value) throws IOException {
			 if(value.icons == null) value.icons = new ArrayList<>();
			 Object item = config.getTypeAdapter(TikEPGModel.Icon.class).fromXml(reader, config);
			 //noinspection unchecked
			 value.icons.add((TikEPGModel.Icon) item);
			}
		});
	}

	@Override
	public TikEPGModel.Channel fromXml(XmlReader reader, TikXmlConfig config) throws IOException {

		TikEPGModel.Channel value = new TikEPGModel.Channel();
		// Attributes must be read before any child element, so this loop runs first.
		while (reader.hasAttribute()) {
			String attributeName = reader.nextAttributeName();
			 AttributeBinder<TikEPGModel.Channel> attributeBinder = attributeBinders.get(attributeName);
			 if(attributeBinder != null) {
			 attributeBinder.fromXml(reader, config, value);
			 continue;
			 }
			 else if(config.exceptionOnUnreadXml() && ! attributeName.startsWith("xmlns")) {
			  throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
			 } else {
			  reader.skipAttributeValue();
			 }
			 
		}
		loop:while(true) {
		 if(reader.hasElement()) {
		  reader.beginElement();
		  String elementName = reader.nextElementName();
		  ChildElementBinder<TikEPGModel.Channel> childElementBinder = childElementBinders.get(elementName);
			 if(childElementBinder != null) {
			 childElementBinder.fromXml(reader, config, value);
			 // The delegated adapter reads the element's content, and endElement then closes the
			 // element that beginElement opened.
			 reader.endElement();
			 continue;
			 }
			 else if(config.exceptionOnUnreadXml()) {
			 throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
			 } else {
			 // Here the rest of the unknown element is skipped instead of calling endElement, and
			 // the loop moves on to the next sibling.
			 reader.skipRemainingElement();
			 continue loop;
			 }
		 }
		 else if(reader.hasTextContent()) {
		  // A channel has no text of its own, so text between children is an error in strict mode
		  // and is discarded otherwise.
		  if(config.exceptionOnUnreadXml()) {
		  throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
		  } else {
		  reader.skipTextContent();
		  }
		 }else {
		  // No child element or text is left, so the channel is complete.
		  return value;
		 }
		}

	}

	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Channel value, String tagName) throws IOException{
		// A null channel writes nothing at all, not even an empty element.
		if(value != null) {
			// Without a tag name the element is written as "channel".
			if(tagName == null) {
				writer.beginElement("channel");
			} else {
				writer.beginElement(tagName);
			}

			// id            Primitive

			String valueObject = value.id;

			// The id attribute is written before any children because attributes must come before
			// child content, and a null id is left out.
			if (valueObject != null) {

				writer.attribute("id", valueObject);

			}


			// displayNames  Container
			List<TikEPGModel.LangValue> item = value.displayNames;

			if (item != null) {

				// Output order is all display-names, then all icons, whatever order they were read
				// in.
				int size = item.size();
				for (int i = 0; i < size; i++) {
					TikEPGModel.LangValue item_item = item.get(i);

					config.getTypeAdapter(TikEPGModel.LangValue.class)
					.toXml(writer, config, item_item, "display-name");
				}

			}


			// icons         Container
			List<TikEPGModel.Icon> item_0 = value.icons;

			if (item_0 != null) {

				int size = item_0.size();
				for (int i = 0; i < size; i++) {
					TikEPGModel.Icon item_item = item_0.get(i);

					config.getTypeAdapter(TikEPGModel.Icon.class)
					.toXml(writer, config, item_item, "icon");
				}

			}


			// Closes the element opened above for this channel.
			writer.endElement();
		}
	}
}
