package team.anterra.player.epg.parsers;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;

/**
 * Reads and writes the XMLTV element &lt;icon src="..."/&gt; (the adapter TikXml looks up for TikEPGModel.Icon);
 * other attributes (width, height) and any content are skipped.
 */
public class Icon$$TypeAdapter implements TypeAdapter<TikEPGModel.Icon> {

    @Override
    public TikEPGModel.Icon fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        TikEPGModel.Icon value = new TikEPGModel.Icon();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (attributeName.equals("src")) {
                value.src = reader.nextAttributeValue();
            } else {
                reader.skipAttributeValue();
            }
        }
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                reader.nextElementName();
                reader.skipRemainingElement();
            } else if (reader.hasTextContent()) {
                reader.skipTextContent();
            } else {
                return value;
            }
        }
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, TikEPGModel.Icon value, String tagName) throws IOException {
        if (value != null) {
            writer.beginElement(tagName == null ? "icon" : tagName);
            if (value.src != null) {
                writer.attribute("src", value.src);
            }
            writer.endElement();
        }
    }
}
