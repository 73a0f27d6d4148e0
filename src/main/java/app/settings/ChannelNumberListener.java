/*
 * Handles the result of a single-input dialog that renumbers one channel. Channels with a custom
 * number get the new number and a highlight color in memory and in the channels table, then
 * channel observers are notified and the playlist is saved; other channels keep their number in
 * preferences and favorites observers are notified.
 */
package app.settings;

import android.content.ContentValues;

import io.requery.android.database.sqlite.SQLiteDatabase;

public class ChannelNumberListener implements DialogHelper.SingleInputCallback
{
    public final ChannelGridFragment2 fragment;
    public final ChannelContent channel;

    public ChannelNumberListener(ChannelGridFragment2 fragment, ChannelContent channel){
        this.fragment=fragment;
        this.channel=channel;
    }

    @Override
    public boolean validate(String value) {
        // Every string passes validation; empty input is ignored later in onInput.
        return true;
    }

    @Override
    public void onInput(String value) {
        // Update channel number.
        // Should be save in Prefs or database, under correct id.
        if(value.isEmpty())
            return;
        if(ChannelOrderManager.getInstance().hasCustomNumber(channel.getChannel())){
            SQLiteDatabase db = BaseDbHelper.getInstance(fragment.requireContext()).getReadableDatabase();
            String num=channel.getChannel().getNumber();
            String newNum=num;
            // Replace number
            if(num.contains("-")) {
                // Keeps the prefix before the first hyphen, so "3-12" with input "7" becomes
                // "3-7".
                String categoryIndex=num.split("-")[0];
                newNum=categoryIndex+"-"+value;
            }
            else{
                newNum=value;
            }
            channel.getChannel().setColor("#ff64b8e2");
            channel.getChannel().setNumber(newNum);
            ContentValues values = new ContentValues();
            values.put("show_number", value);
            values.put("color_number", "#ff64b8e2");
            // The row matched by channel id stores the raw input, not newNum.
            db.update("channels", values, "_id=" + channel.getChannel().getId(), null);
            // Notify that data in db changed.
            ChannelsLiveData.getInstance().postValue(ChannelsLiveData.getInstance().getValue());
            FileStore.savePlaylist(channel.getChannel().sourceId);
        }
        else {
            PrefHelper.setNumChannelValue(fragment.requireContext(), channel.getChannel(), value);
            // Notify that favorites changed.
            FavoritesLiveData.getInstance().postValue(FavoritesLiveData.getInstance().getValue());
        }
    }

    @Override
    public void onCancel() {

    }
}
