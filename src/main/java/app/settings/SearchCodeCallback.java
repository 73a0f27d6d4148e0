/*
 * Search-screen dialog callback that checks a typed channel code against expectedCode. An accepted
 * non-empty code stores the channel setting and submits the channel through SearchFragment. Toasts
 * and preferences use the activity passed in.
 */
package app.settings;

import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SearchCodeCallback implements DialogHelper.SingleInputCallback {
    public final Channel3 channel;
    public final ChannelRequest request;
    public final boolean isAlt;
    public final SearchFragment controller;
    public final String expectedCode;
    public final ActivitySearch activity;

    public SearchCodeCallback(SearchFragment controller, ActivitySearch activity, Channel3 channel, boolean isAlt, ChannelRequest request, String expectedCode) {
        this.controller = controller;
        this.activity = activity;
        this.channel = channel;
        this.isAlt = isAlt;
        this.request = request;
        this.expectedCode = expectedCode;
    }

    @Override
    public boolean validate(String code) {
        // With an empty expectedCode every input is accepted. Otherwise a mismatch shows an error
        // toast and returns false: expected 1234 and typed 1243 fails.
        if (!expectedCode.isEmpty()) {
            if (!code.equals(expectedCode)) {
                ToastUtils.showError(activity, R.string.toast_notvalid_chcode);
            }

            return code.equals(expectedCode);
        }

        return true;
    }

    @Override
    public void onInput(String code) {
        // Empty input does nothing. The preference gets the inverse of isAlt and is written before
        // submitChannel runs, so it is already stored when the channel is submitted.
        if (!code.isEmpty()) {
            PrefHelper.setEncrChannel(activity, channel, !this.isAlt);
            SearchFragment.submitChannel(controller, request, channel);
        }
    }

    @Override
    public void onCancel() {

    }
}
