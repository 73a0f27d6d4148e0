/*
 * Checks the code typed into the channel code dialog and, once it is accepted, stores a pass for
 * the channel and refreshes the content. An empty expected code accepts any input. Otherwise only
 * an exact match is accepted, and a mismatch shows a warning toast.
 */
package app.settings;

import team.halvatv.android.stb.home.atvcenter.stable.R;

// Callback for the channel code input dialog
public class ChannelCodeCallback2 implements DialogHelper.SingleInputCallback {

  public final ChannelGridFragment2 gridFragment;
  public final ChannelContent content;
  public final String expectedCode;

  public ChannelCodeCallback2(ChannelGridFragment2 g, ChannelContent c, String ec) {
    gridFragment = g;
    content = c;
    expectedCode = ec;
  }

  @Override
  public boolean validate(String input) {
    if (!expectedCode.isEmpty() && !input.equals(expectedCode)) {
      ToastUtils.showWarning(gridFragment.appContext, R.string.toast_notvalid_chcode);
    }
    // Same condition as the warning above, so a false result always follows a warning toast.
    return expectedCode.isEmpty() || input.equals(expectedCode);
  }

  @Override
  public void onInput(String input) {
    if (!input.isEmpty()) {
      // With an expected code the stored pass is the empty string; without one the typed input
      // itself is stored.
      PrefHelper.setPassChannel(gridFragment.appContext, content.getChannel(), !expectedCode.isEmpty() ? "" : input);
      content.refresh();
    }
  }

  @Override
  public void onCancel() { }
}
