package app.settings;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;

public class ItemDiffCallback extends DiffCallback<Object> {
    public ItemDiffCallback(ChannelListOwner owner) {}

    @Override
    public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        if (oldItem instanceof ChannelRequest && newItem instanceof ChannelRequest) {
            return ((ChannelRequest) oldItem).getItem().getId().equals(((ChannelRequest) newItem).getItem().getId());
        }
        return true;
    }

    @Override
    public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
        return false;
    }
}
