package app.settings;

import java.io.IOException;
import java.io.Writer;

public abstract class CodePointTranslator {
    // writes the translation of codePoint to out; false if it is not translated
    public abstract boolean translate(int codePoint, Writer out) throws IOException;
}
