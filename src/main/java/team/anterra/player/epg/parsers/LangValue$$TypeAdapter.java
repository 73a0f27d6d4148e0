/*
 * Maps an element with lang, name, system, id and regular attributes plus text content to a
 * TikEPGModel.LangValue and back. Reading stores each known attribute, rejects or skips child
 * elements, and joins all pieces of text into the text field. Writing outputs the non-null
 * attributes and then the text, under the tag the caller gives; Channel writes its display-name
 * entries this way.
 */
package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LangValue$$TypeAdapter implements TypeAdapter<TikEPGModel.LangValue> {
	/**
	 * One binder per attribute name, which fromXml looks up for each incoming attribute, so names
	 * must match exactly.
	 */
	public Map<String, AttributeBinder<TikEPGModel.LangValue>> attributeBinders = new HashMap<>();

	/**
	 * A Type Adapter which is responsible to read and write the object type 'class
	 * team.anterra.player.epg.parsers.TikEPGModel$LangValue'
	 * If you do not use the annotation processor. You need to put an object of this type to the TikXmlConfig build
	 * process, to bind this type adapter to the java type 'class
	 * team.anterra.player.epg.parsers.TikEPGModel$LangValue'
	 */
	public LangValue$$TypeAdapter() {

		// lang
		attributeBinders.put("lang", new AttributeBinder<TikEPGModel.LangValue>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
			 value.lang = reader.nextAttributeValue();
			}
		});

		// name
		attributeBinders.put("name", new AttributeBinder<TikEPGModel.LangValue>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
			 value.name = reader.nextAttributeValue();
			}
		});

		// system
		attributeBinders.put("system", new AttributeBinder<TikEPGModel.LangValue>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
			 value.system = reader.nextAttributeValue();
			}
		});

		// id
		attributeBinders.put("id", new AttributeBinder<TikEPGModel.LangValue>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
			 value.id = reader.nextAttributeValue();
			}
		});

		// regular
		attributeBinders.put("regular", new AttributeBinder<TikEPGModel.LangValue>() {
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, TikEPGModel.LangValue value) throws IOException {
			 value.regular = reader.nextAttributeValue();
			}
		});
	}

	@Override
	public TikEPGModel.LangValue fromXml(XmlReader reader, TikXmlConfig config) throws IOException {

		TikEPGModel.LangValue value = new TikEPGModel.LangValue();
		// Collects text across several text chunks, such as text split around a skipped child
		// element, so none of it is lost.
		StringBuilder stringBuilder = new StringBuilder();
		while (reader.hasAttribute()) {
			String attributeName = reader.nextAttributeName();
			 AttributeBinder<TikEPGModel.LangValue> attributeBinder = attributeBinders.get(attributeName);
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
		 // No child element is mapped, so every child throws in strict mode or is skipped whole.
		 if(reader.hasElement()) {
		  reader.beginElement();
		  String elementName = reader.nextElementName();
		  if(config.exceptionOnUnreadXml()) {
		   throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
		  } else {
		   reader.skipRemainingElement();
		   continue loop;
		  }
		 }
		 else if(reader.hasTextContent()) {
		 // Pieces are joined with nothing between them, so with a non-strict config "A<b/>B" gives
		 // the text "AB".
		 stringBuilder.append(reader.nextTextContent());
		 }else {
		  // With no text at all the field becomes "" rather than null.
		  value.text = stringBuilder.toString();
		  return value;
		 }
		}

	}

	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.LangValue value, String tagName) throws IOException{
		// A null value writes no element.
		if(value != null) {
			if(tagName == null) {
				// Used only when the caller passes no tag name.
				writer.beginElement("langValue");
			} else {
				writer.beginElement(tagName);
			}

			// lang          Primitive

			String valueObject = value.lang;

			// Each attribute is written only when it is non-null, in a fixed order: lang, name,
			// system, id, regular.
			if (valueObject != null) {

				writer.attribute("lang", valueObject);

			}


			// name          Primitive

			String valueObject_0 = value.name;

			if (valueObject_0 != null) {

				writer.attribute("name", valueObject_0);

			}


			// system        Primitive

			String valueObject_1 = value.system;

			if (valueObject_1 != null) {

				writer.attribute("system", valueObject_1);

			}


			// id            Primitive

			String valueObject_2 = value.id;

			if (valueObject_2 != null) {

				writer.attribute("id", valueObject_2);

			}


			// regular       Primitive

			String valueObject_3 = value.regular;

			if (valueObject_3 != null) {

				writer.attribute("regular", valueObject_3);

			}


			// text          Primitive

			String valueObject_4 = value.text;

			// Text is written after all attributes, and an empty string read earlier is still
			// non-null, so it is passed to textContent too.
			if (valueObject_4 != null) {

				writer.textContent(valueObject_4);

			}


			// Ends the element begun above, after its attributes and text.
			writer.endElement();
		}
	}
}
