package app.settings;

// listener JsonCodec registers for a field path
public interface JsonListener {
}
