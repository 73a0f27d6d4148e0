package app.settings;

import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The channel code dialog of the search screen (action 650): sets a code when the channel has none, or, once the
 * current code is entered, removes it; the channel's card is then shown again.
 */
public class ThechCodeCallback implements DialogHelper.SingleInputCallback {
    public final SearchFragment controller;
    public final ActivitySearch activity;
    public final Channel3 channel;
    public final String code;
    public final ChannelRequest request;

    public ThechCodeCallback(SearchFragment controller, ActivitySearch activity, Channel3 channel, String code, ChannelRequest request) {
        this.controller = controller;
        this.activity = activity;
        this.channel = channel;
        this.code = code;
        this.request = request;
    }

    @Override
    public boolean validate(String text) {
        if (!code.isEmpty()) {
            if (!text.equals(code)) {
                ToastUtils.showError(activity, R.string.toast_notvalid_chcode);
            }
            return text.equals(code);
        }
        return true;
    }

    @Override
    public void onInput(String text) {
        if (!text.isEmpty()) {
            PrefHelper.setPassChannel(activity, channel, !code.isEmpty() ? "" : text);
            controller.updateChannel(request, channel);
        }
    }

    @Override
    public void onCancel() {
    }
}
