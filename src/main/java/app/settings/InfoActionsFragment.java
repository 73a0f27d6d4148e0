/*
 * Shows a leanback guided-step screen listing a channel's stream information. newInstance stores
 * the StreamInfo and channel under the "mediadata" and "channel" argument keys. onCreateGuidance,
 * buildActions and onGuidedActionClicked read them back, so the fragment has to be created through
 * newInstance. buildActions puts a header action and a back action first, then one action per info
 * entry; clicking an action opens a dialog built from its description.
 */
package app.settings;

import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InfoActionsFragment extends ChannelGuidanceFragment {

	/**
	 * The two key strings must match the ones read in the other methods, or getSerializable
	 * returns null there.
	 */
	public static InfoActionsFragment newInstance(StreamInfo streamInfo, Channel3 channel) {
		InfoActionsFragment fragment = new InfoActionsFragment();
		Bundle args = new Bundle();
		args.putSerializable("mediadata", streamInfo);
		args.putSerializable("channel", channel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
		((GuidedActionStylist) getGuidedActionsStylist()).setLayoutMode(2);
		actions.addAll(buildActions());
	}

	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

		Channel3 channel = (Channel3) getArguments().getSerializable("channel");
		GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(
				getResources().getString(R.string.setting_playback_info_title),
				getResources().getString(R.string.setting_playback_info_title_description),
				channel.getName(),
				AppCompatResources.getDrawable(getActivity(), R.drawable.background_default_channel));
		return guidance;
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action) {

		String sourceName = ((Channel3) getArguments().getSerializable("channel")).getSourceName(requireContext());
		// buildActions writes a local path as either the source name alone or the source name, a
		// newline and the path, so removing the source name and trimming gets the path back or
		// leaves an empty string; for example, "Src\n/a/b" becomes "/a/b".
		String val = action.getDescription().toString().replace(sourceName,"").trim();

		if (AppUtils.isLocalPath(val)) { //локальный путь
			DialogHelper.showDialog(getActivity(), action.getTitle().toString() + " (" + sourceName + ")", val);
		} else if(!val.isEmpty()){
			// Empty text, left by a non-compact local-path entry, falls to the last branch, which
			// shows the source name.
			DialogHelper.showDialog(getActivity(), action.getTitle().toString(), val);
		}else {
			// sourcename
			DialogHelper.showDialog(getActivity(), action.getTitle().toString(), sourceName);
		}


	}

	@Override
	public void onStart() {
		super.onStart();
		setDescription(R.string.setting_playback_info_content_description);
	}

	public final List<GuidedAction> buildActions() {
		final List<GuidedAction> actions = new ArrayList<>();

		Channel3 channel = (Channel3) getArguments().getSerializable("channel");

		FragmentActivity context = getActivity();
		StreamInfo streamInfo = (StreamInfo) getArguments().getSerializable("mediadata");

		GuidedAction info = ApplicationBase.createHeaderAction(context);
		actions.add(info);

		GuidedAction help = ApplicationBase.createBackAction(context);

		actions.add(help);
		// Actions follow the order that getEntries returns, after the header and back actions.
		for (Pair<StreamInfo.InfoKey, String> stmnf : streamInfo.getEntries(getActivity())) {
			String val = stmnf.second;
			if (AppUtils.isLocalPath(val)) {

				// Non-compact mode shows only the source name in place of a local path; compact
				// mode adds the path on a second line.
				val = !AppConfig.isCompactInfo() ? channel.getSourceName(context)
						: channel.getSourceName(context) + "\n" + stmnf.second;
			}

			GuidedAction action = new GuidedAction.Builder(context)
					.icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_streaminfo))
					.title(VirtualMetadataLabels.getLabel(context, stmnf.first))
					.description(val)
					.build();
			actions.add(action);

		}


		return actions;
	}
}
