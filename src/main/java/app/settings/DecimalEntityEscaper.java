/*
 * Writes a code point as a decimal entity, &# followed by its digits and a semicolon, when its
 * membership in the range matches escapeInRange.
 */
package app.settings;

import java.io.IOException;
import java.io.Writer;

public class DecimalEntityEscaper extends CodePointTranslator {

    public final Range<Integer> range;
    public final boolean escapeInRange;

    public DecimalEntityEscaper(int below, int above, boolean between) {
        range = Range.between(Integer.valueOf(below), Integer.valueOf(above));
        escapeInRange = between;
    }

    public static DecimalEntityEscaper between(int codePointLow, int codePointHigh) {
        return new DecimalEntityEscaper(codePointLow, codePointHigh, true);
    }

    @Override
    public boolean translate(int codePoint, Writer out) throws IOException {
        // With between(128, 255), code point 233 writes &#233; and returns true, while 65 writes
        // nothing and returns false.
        if (escapeInRange != range.contains(codePoint))
            return false;

        out.write("&#");
        out.write(Integer.toString(codePoint, 10));
        out.write(';');
        return true;
    }
}
