/*
 * Handles the single-input dialog for a channel code. validate accepts any text when no code is
 * stored, and otherwise only the exact code, showing a toast on a mismatch. After input is
 * accepted, onInput saves the channel's code and refreshes the request.
 */
package app.settings;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ChannelCodeCallback implements DialogHelper.SingleInputCallback {
    public final RowAdapter fragment;
    public final Channel3 channel;
    public final String code;
    public final ChannelRequest request;

    public ChannelCodeCallback(RowAdapter fragment, Channel3 channel, String code, ChannelRequest request) {
        this.fragment = fragment;
        this.channel = channel;
        this.code = code;
        this.request = request;
    }

    @Override
    public boolean validate(String text) {
        if (!code.isEmpty()) {
            if (!text.equals(code))
                ToastUtils.showToast(RowAdapter.getAppContext(fragment), R.string.toast_notvalid_chcode);
            return text.equals(code);
        } else return true;
    }

    @Override
    public void onInput(String text) {
        if (!text.isEmpty()) {
            // A correct entry of an existing code clears it to an empty string. With no code set,
            // the typed text becomes the new code.
            PrefHelper.setPassChannel(RowAdapter.getAppContext(fragment), channel, !code.isEmpty() ? "" : text);
            request.refresh();
        }
    }

    @Override
    public void onCancel() {

    }
}
