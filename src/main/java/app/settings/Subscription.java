package app.settings;

// one subscription entry JsonCodec derives from a JsonObjectRef
public interface Subscription {
}
