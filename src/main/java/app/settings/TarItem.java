package app.settings;

public class TarItem {
    public final String name;
    public final long size;
    public final boolean directory;

    public TarItem(String name, long size, boolean directory) {
        this.name = name;
        this.size = size;
        this.directory = directory;
    }

    public boolean isDirectory() {
        return directory;
    }
}
