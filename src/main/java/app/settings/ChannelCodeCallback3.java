/*
 * Dialog callback that checks a typed channel code against expectedCode in validate. When a
 * non-empty code arrives in onInput, it stores the channel setting through PrefHelper and
 * refreshes the request.
 */
package app.settings;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ChannelCodeCallback3 implements DialogHelper.SingleInputCallback {
    public final Channel3 channel;
    public final ChannelRequest request;
    public final boolean isAlt;
    public final RowAdapter fragment;
    public final String expectedCode;

    public ChannelCodeCallback3(RowAdapter fragment, Channel3 channel, boolean isAlt, ChannelRequest request, String expectedCode) {
        this.fragment = fragment;
        this.channel = channel;
        this.isAlt = isAlt;
        this.request = request;
        this.expectedCode = expectedCode;
    }

    @Override
    public boolean validate(String code) {
        // An empty expectedCode turns the check off, so any input passes. Otherwise a mismatch
        // shows an error toast and returns false.
        if (!expectedCode.isEmpty()) {
            if (!code.equals(expectedCode)) {
                ToastUtils.showError(RowAdapter.getMainActivityOf(fragment), R.string.toast_notvalid_chcode);
            }

            return code.equals(expectedCode);
        }

        return true;
    }

    @Override
    public void onInput(String code) {
        // Empty input writes nothing and skips the refresh. The stored flag is the inverse of
        // isAlt.
        if (!code.isEmpty()) {
            PrefHelper.setEncrChannel(RowAdapter.getMainActivityOf(fragment), channel, !this.isAlt);
            request.refresh();
        }
    }

    @Override
    public void onCancel() {

    }
}
