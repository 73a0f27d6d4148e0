/*
 * A FileJob over a file and an EPG source whose execute does nothing and always reports false.
 */
package app.settings;

import android.content.Context;

import java.io.File;

public class FileRecordItem extends FileJob {

    public FileRecordItem(File file, EpgSource epgSource) {
        super(file, epgSource);
    }

    @Override
    public boolean execute(Context context, long ts) {
        return false;
    }

}
