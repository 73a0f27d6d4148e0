/*
 * Builds the entry list for a simple file picker: the top level lists storage roots, and inside a
 * folder it lists root and parent entries, readable non-hidden subfolders and files passing an
 * extension filter. Each entry has a type code (1 root, 2 parent, 3 folder, 4 file) that drives
 * sorting and what open does. currentDir is the shared state: null means the storage list, and
 * open, setPath and openRoot change it, then call refresh to rebuild items. Roots must be put in
 * subs through loadDefaultDirs or addSub before the top level shows anything.
 */
package app.settings;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class FileBrowser
{
    public ArrayList<FileItem> items;
    public ArrayList<FileItem> subs;
    public HashSet<String> extensions;
    public File currentDir;
    public Context context;
    public BrowserListener listener;

    /**
     * Drawable ids set in reset; fileIcon stays null, so file entries carry no icon.
     */
    public Integer directoryIcon, rootIcon, parentIcon, fileIcon;
    public Integer sdcardIcon, usbIcon;

    public interface BrowserListener
    {
        void onDirectoryChanged(File dir, FileItem item);
        void onFileSelected(File dir, FileItem item);
    }

    public void setListener(BrowserListener l)
    {
        listener = l;
    }

    /**
     * Paths containing "usb" or "/udis" get the USB icon; every other path gets the SD card icon.
     */
    public final int getStorageIcon(String path)
    {
        if (path.contains("usb") || path.contains("/udis"))
        {
            return usbIcon;
        }

        return sdcardIcon;
    }

    public void openRoot()
    {
        currentDir = null;
        refresh();
    }

    /**
     * A path that does not exist is ignored and the current view stays as it was; a file path
     * opens its containing folder.
     */
    public void setPath(String path)
    {
        File p = new File(path);
        if (p.exists())
        {
            if (p.isFile())
            {
                currentDir = p.getParentFile();
            }
            else
            {
                currentDir = p;
            }
            refresh();
        }
    }

    /**
     * One visible entry; path is a full storage path for top-level entries but only the bare name
     * for entries listed inside a folder, which open joins to currentDir.
     */
    public class FileItem
    {
        public Integer type;
        public String path, size, displayName;
        public Integer icon;

        public FileItem(int type, String path, String displayName, String size, Integer icon)
        {
            this.type = type;
            this.path = path;
            this.displayName = displayName;
            this.size = size;
            this.icon = icon;
        }

        public boolean isFile()
        {
            return type == 4;
        }

        public String getPath()
        {
            return path;
        }

        public String getSize()
        {
            return size;
        }

        public Integer getType()
        {
            return type;
        }

        public Integer getIcon()
        {
            return icon;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        // Shown name: the storage's display name, else the file or folder name
        public String getName()
        {
            return displayName != null ? displayName : path;
        }
    }

    /**
     * Starts at the storage list with no entries, no filter and no listener until roots are
     * loaded.
     */
    public FileBrowser(Context context, int options)
    {
        this.context = context;
        reset();
    }



    /**
     * Splits on "|" and trims each part, so "mp4| mkv" adds mp4 and mkv; entries are matched
     * without a leading dot.
     */
    public void addExtensions(String exts)
    {
        if (TextUtils.isEmpty(exts)) return;

        String[] array = exts.split("\\|");
        if (array != null)
        {
            for (String ext: array)
            {
                addExtension(ext);
            }
        }
    }

    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Replaces the storage roots with the dirs StorageUtils reports, or with fixed fallbacks when
     * it reports none; items are not rebuilt until refresh runs.
     */
    public void loadDefaultDirs()
    {
        subs.clear();
        ArrayList<String> initial = StorageUtils.getStorageDirs(context);
        if (initial.size() > 0)
        {
            for (String dir: initial)
            {
                addSub(dir, toDisplayName(dir), null, getStorageIcon(dir));
            }
        }
        else
        {
            addDefaultDirs();
        }
        Log.w("setDefaultInitialDirs", initial.toString());
    }

    public void addExtension(String ext)
    {
        extensions.add(ext.trim());
    }

    /**
     * Text after the last dot, e.g. "a.tar.gz" gives "gz"; a name with no dot has no extension.
     */
    public final String extensionOf(String path)
    {
        String ext = "";
        int i = path.lastIndexOf('.');
        if (i > -1)
        {
            ext = path.substring(i + 1);
        }
        return ext;
    }


    /**
     * Always adds /mnt, plus the primary and secondary card paths only when StorageUtils has them.
     */
    public void addDefaultDirs()
    {
        addSub("/mnt", context.getResources().getString(R.string.filebrowser_mounteddirs), null, directoryIcon);
        if (StorageUtils.externalStoragePath != null)
        {
            addSub(StorageUtils.externalStoragePath, context.getResources().getString(R.string.filebrowser_primarysdcard), null, sdcardIcon);
        }

        if (StorageUtils.secondaryStorage != null)
        {
            addSub(StorageUtils.secondaryStorage, context.getResources().getString(R.string.filebrowser_secondarysdcard), null, sdcardIcon);
        }
    }

    public void reset()
    {
        items = new ArrayList<FileItem>();
        subs = new ArrayList<FileItem>();
        extensions = new HashSet<String>();
        currentDir = null;
        listener = null;
        directoryIcon = R.drawable.ic_filebrowser_directory;
        rootIcon = R.drawable.ic_filebrowser_root;
        parentIcon = R.drawable.ic_filebrowser_parent;
        sdcardIcon = R.drawable.ic_filebrowser_sdcard;
        usbIcon = R.drawable.ic_filebrowser_usb;
        fileIcon = null;
    }

    public ArrayList<FileItem> getItems()
    {
        return items;
    }

    public File getCurrentDir()
    {
        return currentDir;
    }

    /**
     * Orders by type code, so root, parent, folders and files come in that order, and within one
     * type by name using case-sensitive String order.
     */
    public Comparator comparator = new Comparator<FileItem>()
    {
        @Override
        public int compare(FileItem f1, FileItem f2)
        {
            if (f1 == null || f2 == null) return 0;
            return (f2.getType() != f1.getType()) ? f1.getType().compareTo(f2.getType()) : f1.getPath().compareTo(f2.getPath());
        }
    };

    public void refresh()
    {
        items.clear();
        // At the top level the storage roots are shown in the order they were added, without
        // sorting.
        if (currentDir == null)
        {
            items.addAll(subs);
        }
        else
        {
            items.add(new FileItem(1, context.getResources().getString(R.string.filebrowser_root), null, null, rootIcon));
            items.add(new FileItem(2, context.getResources().getString(R.string.filebrowser_parent), null, null, parentIcon));

            File[] list = currentDir.listFiles();
            if (list != null)
            {
                for (File f: list)
                {
                    if (!f.canRead() || f.getName().startsWith(".")) continue;
                    if (f.isDirectory())
                    {
                        items.add(new FileItem(3, f.getName(), null, null, directoryIcon));
                    }
                    else
                    {
                        // An empty extension set lets every file through; otherwise the extension
                        // must match a stored entry exactly, case included.
                        if (extensions.size() == 0 || extensions.size() > 0 && extensions.contains(extensionOf(f.getName())))
                        {
                            items.add(new FileItem(4, f.getName(), null, StringUtils.formatSize(f.length()), fileIcon));
                        }
                    }
                }
            }
        }

        if (currentDir != null)
        {
            Collections.sort(items, comparator);
        }
    }


    public void addSub(String path, String displayName, String size, Integer icon)
    {
        subs.add(new FileItem(3, path, displayName, size, icon));
    }

    public FileItem getItem(int index)
    {
        return items.get(index);
    }

    /**
     * Returns true when the view moved and items were rebuilt; a file only reports onFileSelected
     * and returns false, leaving currentDir and items unchanged. onDirectoryChanged fires before
     * refresh, so a listener still sees the old items.
     */
    public boolean open(FileItem item)
    {
        int type = item.getType();
        switch (type)
        {
            case 3: // DIR
                if (currentDir != null)
                {
                    Log.w("!!!", currentDir.getPath() + " | " + currentDir.getAbsolutePath());
                }
                // A folder name is appended to the current path, e.g. /mnt plus Movies gives
                // /mnt/Movies; at the top level the entry already holds a full storage path and is
                // used as is.
                currentDir = new File(((currentDir == null) ? "" : (currentDir.getPath() + File.separator)) + item.getPath());
                break;
            case 1: // ROOT
                currentDir = null;
                break;
            case 2: // PARENT
                // Going up from a storage root returns to the storage list instead of its real
                // parent; elsewhere getParentFile is used, and a null parent also lands on the
                // storage list.
                if (isSubPath(currentDir))
                {
                    currentDir = null;
                }
                else
                {
                    currentDir = currentDir.getParentFile();
                }
                break;
            case 4: // FILE
                if (listener != null)
                {
                    listener.onFileSelected(currentDir, item);
                }
                return false;
        }
        if (listener != null)
        {
            listener.onDirectoryChanged(currentDir, item);
        }
        refresh();
        return true;
    }

    /**
     * Only the device's primary external storage path is renamed to the internal storage label;
     * any other path is shown raw.
     */
    public final String toDisplayName(String path)
    {
        if (path.equals(Environment.getExternalStorageDirectory().getPath()))
        {
            return context.getResources().getString(R.string.filebrowser_internalstorage);
        }
        else
        {
            return path;
        }
    }

    /**
     * Exact string match against the storage roots, so another spelling of the same folder, such
     * as one with a trailing slash, does not count. The file must be non-null, which holds because
     * parent entries exist only inside a folder.
     */
    public final boolean isSubPath(File file)
    {
        String path = file.getPath();
        boolean result = false;
        for (FileItem item: subs)
        {
            if (item.getPath().equals(path))
            {
                result = true;
                break;
            }
        }
        return result;
    }
}
