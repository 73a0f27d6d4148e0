/*
 * Diff rules for a leanback row adapter. Two ChannelRequest objects match only when their channel
 * ids are equal, and any other pair counts as the same item. Contents never compare equal, so
 * every matched item is reported as changed.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;

public class ItemDiffCallback extends DiffCallback<Object> {
    public ItemDiffCallback(RowAdapter owner) {}

    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        if (oldItem instanceof ChannelRequest && newItem instanceof ChannelRequest) {
            return ((ChannelRequest) oldItem).getChannel().getId().equals(((ChannelRequest) newItem).getChannel().getId());
        }
        return true;
    }

    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return false;
    }
}
