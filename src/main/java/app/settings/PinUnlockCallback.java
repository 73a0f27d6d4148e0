/*
 * Handles the PIN dialog that locks or unlocks a channel in ChannelGridFragment2. validate accepts
 * anything when no PIN is set, and otherwise only the exact PIN, showing a toast on a mismatch.
 * onInput then flips the channel's stored lock state, refreshes its content and resets focus.
 */
package app.settings;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class PinUnlockCallback implements DialogHelper.SingleInputCallback {
    public final ChannelGridFragment2 fragment;
    public final ChannelContent content;
    public final boolean locked;
    public final String pin;

    public PinUnlockCallback(ChannelGridFragment2 fragment, ChannelContent content, boolean locked, String pin) {
        this.fragment = fragment;
        this.content = content;
        this.locked = locked;
        this.pin = pin;
    }

    @Override
    public boolean validate(String text) {
        if (!pin.isEmpty()) {
            if (!text.equals(pin))
                ToastUtils.showToast(fragment.appContext, R.string.toast_notvalid_chcode);
            return text.equals(pin);
        } else return true;
    }

    @Override
    public void onInput(String text) {
        if (!text.isEmpty()) {
            // Stores the opposite of the current locked flag, so a locked channel becomes unlocked
            // and an unlocked one becomes locked.
            PrefHelper.setEncrChannel(fragment.appContext, content.getChannel(), !locked);
            content.refresh();
            if (fragment.getActivity() != null && fragment.getActivity() instanceof ActivityMain)
                ((ActivityMain) fragment.getActivity()).applovin();
            // Both pending focus runnables are removed before the loose one is posted, so only one
            // focus request runs after the dialog.
            ChannelGridFragment2.getHandler(fragment).removeCallbacks(fragment.focusRunnable);
            ChannelGridFragment2.getHandler(fragment).removeCallbacks(fragment.focusRunnableLoose);
            ChannelGridFragment2.getHandler(fragment).post(fragment.focusRunnableLoose);
        }
    }

    @Override
    public void onCancel() {

    }
}
