package app.settings;

// a parsed JSON object handled by JsonCodec
public interface JsonObjectRef {
}
