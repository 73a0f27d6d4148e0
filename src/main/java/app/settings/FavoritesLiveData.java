/*
 * Keeps the shared favourites channel list as LiveData, reading channels from ChannelsLiveData and
 * saving changes through PrefHelper. getInstance creates the single instance on its first call.
 * addChannel and remove build a new list, post it to observers and persist it. getValue does not
 * return the stored value: it rebuilds a numbered, labelled and sorted copy on every call, which
 * getChannelById also relies on.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import team.anterra.player.ApplicationBase;

public class FavoritesLiveData extends MutableLiveData<ArrayList<Channel3>> {

    public static FavoritesLiveData instance;

    public FavoritesLiveData() {
        super();
        Context c = ApplicationBase.getContext();
        ArrayList<String> uids = PrefHelper.getFavChannels(c);
        ChannelsLiveData cl = ChannelsLiveData.getInstance();
        // The stored favourite uids are only checked for emptiness; the channels themselves come
        // from ChannelsLiveData.
        if (!uids.isEmpty()) {
            // LiveData's setValue must run on the main thread, so other threads use postValue.
            if (AppUtils.isMainThread()) {
                ArrayList<Channel3> channels = cl.getChannels(true);
                keepChannels(channels);
                setValue(channels);
            } else {
                ArrayList<Channel3> channels = cl.getChannels(true);
                keepChannels(channels);
                postValue(channels);
            }
        }
    }

    public static FavoritesLiveData getInstance() {
        if (instance == null) {
            instance = new FavoritesLiveData();
        }
        return instance;
    }

    /**
     * Removes d and every channel with the same uid and source key (compared case-insensitively),
     * then posts and saves the result.
     */
    public synchronized void remove(Channel3 d) {
        if (d != null) {
            Context c = ApplicationBase.getContext();
            ArrayList<Channel3> list = ChannelsLiveData.getInstance().getChannels(true);
            if (list != null) {
                ArrayList<Channel3> newlist = new ArrayList<>(list);
                newlist.remove(d);
                // Loops over the original list while removing from the copy, so the loop does not
                // throw ConcurrentModificationException.
                for (Channel3 channel : list) {
                    if (channel != null && !TextUtils.isEmpty( channel.getUid())) {
                        if (d.getUid().equalsIgnoreCase(channel.getUid()) &&  d.getSourceKey().equalsIgnoreCase(channel.getSourceKey())) {
                            newlist.remove(channel);
                        }
                    }
                }
                keepChannels(newlist);
                postValue(newlist);
                PrefHelper.saveChannels(c, newlist);
            } else {
                ArrayList<Channel3> newlist = new ArrayList<>();
                keepChannels(newlist);
                postValue(newlist);
                PrefHelper.saveChannels(c, newlist);
            }
        }
    }

    /**
     * Returns the list it is given, unchanged.
     */
    public final ArrayList<Channel3> keepChannels(ArrayList<Channel3> channels3s) {
        return channels3s;
    }

    public void sortChannels(ArrayList<Channel3> mChannels) {
        // Sorts numerically in ascending order: "2" against "10" gives 2 - 10 = -8, so 2 comes
        // first. If either number does not parse, the pair counts as equal.
        Collections.sort(mChannels, (d, d1) -> {
            try {
                return Integer.parseInt(d.getNumber()) - Integer.parseInt(d1.getNumber());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 0;
        });
    }

    @NonNull
    @Override
    public ArrayList<Channel3> getValue() {
        // Numbers and labels already chosen by the user are reserved, so automatic values skip
        // them.
        ArrayList<String> labels = PrefHelper.getOrderChannelValues(ApplicationBase.getContext());
        ArrayList<String> numbers = PrefHelper.getNumChannelValues(ApplicationBase.getContext());
        ArrayList<Channel3> result = new ArrayList<>();
        ArrayList<Channel3> list = new ArrayList<>(ChannelsLiveData.getInstance().getChannels(true));
        ArrayList<Channel3> temp = new ArrayList<>();
        int number = 1;
        int label = 1;
        // Prepending each element reverses the order, so the last channel is numbered first.
        for (Channel3 d : list) {
            temp.add(0, d);
        }
        for (Channel3 d : temp) {
            Channel3 d2 = null;
            try {
               // Works on clones so the lists in ChannelsLiveData are not changed. A channel whose
               // clone fails is left out of the result.
               d2 = (Channel3) d.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (d2 != null) {
                d2.setSubs("");
                if (PrefHelper.hasCustomNumber(ApplicationBase.getContext(), d2)) {
                    d2.setNumber(PrefHelper.getCustomNumber(ApplicationBase.getContext(), d2));
                } else {
                    // Finds the next free number. For example, if "1" and "2" are reserved, the
                    // first channel without a custom number gets 3 and the next gets 4.
                    while (numbers.contains(number + "")) {
                        number++;
                    }
                    d2.setNumber(number);
                    number++;
                }
                // A custom order value replaces both the name and the label and sets a fixed
                // colour.
                if (PrefHelper.hasCustomOrder(ApplicationBase.getContext(), d)) {
                    d2.setName(String.valueOf(PrefHelper.getOrderChannel(ApplicationBase.getContext(), d)));
                    d2.setColor("#ff64b8e2");
                    d2.setLabel(String.valueOf(PrefHelper.getOrderChannel(ApplicationBase.getContext(), d)));
                } else {
                    while (labels.contains(label + "")) {
                        label++;
                    }
                    d2.setLabel(label + "");
                    label++;
                }
                result.add(d2);
            }
        }
        // Numbers are assigned before sorting, so the final order follows the numbers, not the
        // list order.
        sortChannels(result);
        return result;
    }

    public boolean contains(Channel3 data) {
        return hasChannel(data, false);
    }

    /**
     * Returns false for a null or empty list, or a disabled channel. Otherwise it matches by
     * equals, then by exact uid.
     */
    public boolean hasChannel(Channel3 data, boolean isEnabled) {
        ChannelsLiveData cl = ChannelsLiveData.getInstance();
        ArrayList<Channel3> list = cl.getChannels(true);
        if (list != null && !list.isEmpty() && !data.isDisabled()) {
            int i = list.indexOf(data);
            if (i != -1) {
                return true;
            } else {
                for (Channel3 d : list) {
                    if (d.getUid().equals(data.getUid())) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public Channel3 getChannelById(String id) {
        // Rebuilds the whole list through getValue on every call and returns null when no id
        // matches.
        for (Channel3 channel : getValue()) {
            if (id.equals(channel.getId())) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Removes every copy of d, matched by equals or by uid and source key, then puts d first, so
     * it appears exactly once, at index 0.
     */
    public synchronized void addChannel(Channel3 d) {
        if (d != null) {
            Context c = ApplicationBase.getContext();
            ArrayList<Channel3> list = ChannelsLiveData.getInstance().getChannels(true);
            if (list != null) {
                ArrayList<Channel3> newlist = new ArrayList<>(list);
                newlist.remove(d);
                for (Channel3 channel : list) {
                    if (channel != null && !TextUtils.isEmpty( channel.getUid())) {
                        if (d.getUid().equalsIgnoreCase(channel.getUid()) &&  d.getSourceKey().equalsIgnoreCase( channel.getSourceKey())) {
                            newlist.remove(channel);
                        }
                    }
                }
                newlist.add(0, d);
                keepChannels(newlist);
                postValue(newlist);
                PrefHelper.saveChannels(c, newlist);
            } else {
                ArrayList<Channel3> newlist = new ArrayList<>();
                newlist.add(d);
                keepChannels(newlist);
                postValue(newlist);
                PrefHelper.saveChannels(c, newlist);
            }
        }
    }

}
