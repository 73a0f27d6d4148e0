package app.settings;

public class ImageLoader {
    public interface ImageLoadListener {}
}
