/*
 * A process-wide `LiveData` of recently used channels. Reads come from `ChannelsLiveData`'s
 * configured channels, and changes are saved through `PrefHelper`. `getValue` goes to
 * `ChannelsLiveData` on each call instead of returning a stored value. `addSubscription` and
 * `removeSubscription` build a new list, post it and save it. Adding moves the channel to the
 * front and caps the list at the count stored in preferences. Both mutators are synchronized on
 * the instance.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;

public class SubscriptionsLiveData extends MutableLiveData<ArrayList<Channel3>> {

    public static SubscriptionsLiveData instance;

    /**
     * Created on first call; later calls return the same instance.
     */
    public static SubscriptionsLiveData getInstance( ){
        if (instance == null) {
            instance = new SubscriptionsLiveData( );
        }
        return instance;
    }

    public SubscriptionsLiveData( ) {
        Context ctx = ApplicationBase.getAppContext();
        ArrayList<String> subscriptiopnIds = PrefHelper.getLastChannels(ctx);
        ChannelsLiveData channelsLiveData = ChannelsLiveData.getInstance( );

        // An initial value is set only when stored channel ids exist. On TV devices `setValue`
        // assigns at once, which `LiveData` allows only on the main thread; elsewhere `postValue`
        // hands the assignment to the main thread.
        if (!subscriptiopnIds.isEmpty()) {
            if (DeviceInfo.isTvDevice())
                setValue( channelsLiveData.getConfiguredChannels());
            else
                postValue( channelsLiveData.getConfiguredChannels() );
        }
    }

    @NonNull
    public ArrayList<Channel3> getFiltered() {
        // The result never contains the current program and is never null; a missing list becomes
        // a new empty one.
        ArrayList<Channel3> subscriptions = ChannelsLiveData.getInstance().getConfiguredChannels();
        if (subscriptions != null) {
            if (ChannelsLiveData.getInstance().getCurrentProgram() != null) {
                subscriptions.remove(ChannelsLiveData.getInstance().getCurrentProgram());
            }
        }
        if (subscriptions == null)
            subscriptions = new ArrayList<>();
        return subscriptions;
    }

    @Override
    @NonNull
    public ArrayList<Channel3> getValue() {
        // Overridden so observers and callers read `ChannelsLiveData`'s configured list rather
        // than the value posted here. Null becomes an empty list.
        ArrayList<Channel3> subscriptions = ChannelsLiveData.getInstance().getConfiguredChannels();
        if (subscriptions == null)
            subscriptions = new ArrayList<>();
        return subscriptions;
    }

    public synchronized void removeSubscription(Channel3 channel) {
        if (channel != null) {
            Context ctx = ApplicationBase.getAppContext();
            ArrayList<Channel3> currentSubs = getValue();
            if (currentSubs != null && !currentSubs.isEmpty()) {
                ArrayList<Channel3> newSubs = new ArrayList<Channel3>(currentSubs);
                // First removes the equal object, then any entry with a non-empty name whose
                // language, URL and country match the channel. Language and country are compared
                // ignoring case.
                newSubs.remove(channel);
                for (Channel3 part: currentSubs) {
                    if (part != null && !TextUtils.isEmpty(part.getName()) && !TextUtils.isEmpty(channel.getLanguage()) &&
                            channel.getLanguage().equalsIgnoreCase(part.getLanguage()) &&
                            channel.url.equals(part.url) &&
                            channel.getCountry().equalsIgnoreCase(part.getCountry())) {
                        newSubs.remove(part);
                    }
                }
                postValue(newSubs);
                PrefHelper.saveSubscriptions(ctx, newSubs);
            }
            else {
                // With no current entries, an empty list is posted and saved.
                ArrayList<Channel3> newSubs = new ArrayList<Channel3>();
                postValue(newSubs);
                PrefHelper.saveSubscriptions(ctx, newSubs);
            }
        }
    }

    public synchronized void addSubscription(Channel3 channel) {
        if (channel != null) {
            Context ctx = ApplicationBase.getAppContext();
            ArrayList<Channel3> currentSubs = getValue();
            if (currentSubs != null && !currentSubs.isEmpty()) {
                ArrayList<Channel3> newSubs = new ArrayList<Channel3>(currentSubs);

                // The cap comes from preferences; a value of 0 or less takes the branch that posts
                // an empty list.
                int maxCount = PrefHelper.getCountLastChannels(ctx);
                newSubs.remove(channel);

                for (Channel3 part: currentSubs) {
                    if (part != null && !TextUtils.isEmpty(part.getName()) && !TextUtils.isEmpty(channel.getLanguage()) &&
                            channel.getLanguage().equalsIgnoreCase(part.getLanguage()) &&
                        channel.url.equals(part.url) &&
                            channel.getCountry().equalsIgnoreCase(part.getCountry())) {
                        newSubs.remove(part);
                    }
                }

                if (maxCount > 0) {
                    // Drop the last entry when the limit is reached
                    if (newSubs.size() ==  maxCount) {
                        ArrayList<Channel3> oldSubs = new ArrayList<Channel3>(newSubs);
                        newSubs.remove(oldSubs.get(maxCount - 1));
                    }

                    newSubs.add(0, channel);
                    postValue(newSubs);
                    PrefHelper.saveSubscriptions(ctx, newSubs);
                } else {
                    // This empty list is posted but not saved to preferences.
                    newSubs = new ArrayList<Channel3>();
                    postValue(newSubs);
                }
            } else {
                // With no current entries, the channel becomes the only one, whatever the stored
                // cap.
                ArrayList<Channel3> newSubs = new ArrayList<Channel3>();
                newSubs.add(channel);

                postValue(newSubs);
                PrefHelper.saveSubscriptions(ctx, newSubs);
            }
        }
    }
}
