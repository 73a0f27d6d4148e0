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

    public int index, mode;
    public ChannelSource channelSource;
    public Context context;
    public LogoLoader.LogoTemplate logoTemplate;
    public ImageView imageView;
    public Bitmap bitmap;
    public Handler handler;

    public final ChannelRecord findCurrentRecord(){
        ChannelRecord currentRecord = null;

        ArrayList<ChannelRecord> records = channelSource.getRecords();
        if(records != null && records.size() > 0 && index < records.size()){
            try {
                currentRecord = records.get(index);

                if(currentRecord != null){
                    String url = currentRecord.getLogoUrl();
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
            if(!TextUtils.isEmpty(channelSource.getLogoUrl())){
                currentRecord = new ChannelRecord(channelSource.getLogoUrl());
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
        bitmap = LogoLoader.loadLogo(context, logoTemplate, mode, "", null, 0);
    }

    public void startLoading(){
        if(channelSource != null) {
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

            if(context != null && channelSource.subs(context)){
                //subs
                String code = String.valueOf(R.drawable.ic_encrypt_on);
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoPath(context), code, 1, channelSource.getLogoSize(), Color.parseColor(channelSource.getLogoColor()));
            }else if(currentRecord != null){
                String logoUrl = currentRecord.getLogoUrl();
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoPath(context), logoUrl, currentRecord.getLogoStyle(), channelSource.getLogoSize(), Color.parseColor(channelSource.getLogoColor()));
            }else if(!TextUtils.isEmpty(channelSource.getLogoUrl())){
                //load from url
                String url = channelSource.getLogoUrl();
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoPath(context), url, 1, channelSource.getLogoSize(), Color.parseColor(channelSource.getLogoColor()));
            }else{
                //load logo name
                LogoLoader.loadLogo(context, imageView, logoTemplate, mode, channelSource.getLogoPath(context), "", -1, channelSource.getLogoSize(), Color.parseColor(channelSource.getLogoColor()));
            }
        }
    };

    public void showPlaceholder(){
        reset();
        imageView.setTag("empty");

        if(channelSource != null){
            bitmap = LogoLoader.loadLogo(context, logoTemplate, mode, channelSource.getLogoName(), null, 0);
        }

        imageView.setImageBitmap(bitmap);
    }

    public void reset(){
        imageView.setTag("empty");
        bitmap = null;
        handler.removeCallbacks(loadTask);
    }

    public void setChannelSource(ChannelSource channelSource) {
        this.channelSource = channelSource;

        bitmap = LogoLoader.loadLogo(context, logoTemplate, mode, channelSource.getLogoName(), null, 0);

        startLoading();
    }
}
