/*
 * Loads a channel's logo into an ImageView through a Handler. load stores the channel, renders a
 * text-only bitmap and calls startLoading, which posts loadTask. loadTask asks findCurrentRecord
 * for the first usable record and hands its URL to LogoLoader.loadLogo. A locked channel gets a
 * lock icon instead. index, bitmap and channelSource are shared mutable state; reset cancels any
 * pending task, and startLoading does nothing until a channel has been set.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class PosterLoader {

    /**
     * index is the position in the channel's records currently being tried, and it is advanced in
     * place by findCurrentRecord.
     */
    public int index, mode;
    public Channel3 channelSource;
    public Context context;
    public LogoLoader.LogoTemplate logoTemplate;
    public ImageView imageView;
    public Bitmap bitmap;
    public Handler handler;

    /**
     * Recurses past records whose absolute local file is missing or empty; non-absolute URLs are
     * accepted unchecked. For example, with records [missing local file, remote] and index 0,
     * index becomes 1 and the remote record is returned.
     */
    public final ChannelRecord findCurrentRecord(){
        ChannelRecord currentRecord = null;

        ArrayList<ChannelRecord> records = channelSource.getRecords();
        // An empty list, or an index that has run past the end because every local file was
        // skipped, falls back to the channel's logo path, or to null if that is empty.
        if(records != null && records.size() > 0 && index < records.size()){
            try {
                currentRecord = records.get(index);

                if(currentRecord != null){
                    String url = currentRecord.getUrl();
                    if(AppUtils.isAbsolutePath(url)){
                        File file = new File(url);
                        if(file.exists() && file.length() > 0L){
                            //logo exist
                        }else{
                            //next record
                            index++;
                            currentRecord = findCurrentRecord();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            if(!TextUtils.isEmpty(channelSource.getLogoPath())){
                currentRecord = new ChannelRecord(channelSource.getLogoPath());
            }
        }

        return currentRecord;
    }

    public PosterLoader(Context context, Handler handler, ImageView imageView, LogoLoader.LogoTemplate logoTemplate, int mode) {
        this.context = context;
        this.imageView = imageView;
        this.logoTemplate = logoTemplate;
        this.mode = mode;
        channelSource = null;
        this.handler = handler;
        // Starts with a bitmap rendered from empty logo text, since no channel is known yet.
        bitmap = LogoLoader.renderLogoBitmap(context, logoTemplate, mode, "", null, 0);
    }

    public void startLoading(){
        if(channelSource != null) {
            // Marks the view as loading, then cancels any earlier post so only one loadTask is
            // pending. It restarts the record search from the first record.
            imageView.setTag("unknown");

            handler.removeCallbacks(loadTask);
            index = 0;
            handler.post(loadTask);
        }
    }

    public Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<ChannelRecord> records = channelSource.getRecords();
            int recordCount = (records != null)? records.size() : 0;

            ChannelRecord currentRecord = findCurrentRecord();

            // A locked channel takes precedence over any record, passing the lock drawable's
            // resource id as a string in place of a URL.
            if(context != null && channelSource.isLocked(context)){
                //subs
                String code = String.valueOf(R.drawable.ic_encrypt_on);
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoText(), code, 1, channelSource.getBadge(), Color.parseColor(channelSource.getColor()));
            }else if(currentRecord != null){
                String logoUrl = currentRecord.getUrl();
                // The record's own order value is passed through, unlike the fixed 1 used for the
                // lock icon and the logo path.
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoText(), logoUrl, currentRecord.getIdOrder(), channelSource.getBadge(), Color.parseColor(channelSource.getColor()));
            }else if(!TextUtils.isEmpty(channelSource.getLogoPath())){
                //load from url
                String url = channelSource.getLogoPath();
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoText(), url, 1, channelSource.getBadge(), Color.parseColor(channelSource.getColor()));
            }else{
                //load logo name
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoText(), "", -1, channelSource.getBadge(), Color.parseColor(channelSource.getColor()));
            }
        }
    };

    public void showPlaceholder(){
        // After reset the bitmap is null, so without a channel the view is cleared rather than
        // left showing the previous logo.
        reset();
        imageView.setTag("empty");

        if(channelSource != null){
            bitmap = LogoLoader.renderLogoBitmap(context, logoTemplate, mode, channelSource.getLogoText(), null, 0);
        }

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Leaves channelSource in place, so a later startLoading can reload the same channel.
     */
    public void reset(){
        imageView.setTag("empty");
        bitmap = null;
        handler.removeCallbacks(loadTask);
    }

    /**
     * channelSource must be non-null, because its logo text is read right away. The rendered
     * bitmap is only stored here; the view is updated by loadTask.
     */
    public void load(Channel3 channelSource) {
        this.channelSource = channelSource;

        bitmap = LogoLoader.renderLogoBitmap(context, logoTemplate, mode, channelSource.getLogoText(), null, 0);

        startLoading();
    }
}
