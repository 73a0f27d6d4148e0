package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.Arrays;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Puts what the sources have loaded into the lists: channels from base.db, pages, movies and apps from the
 * cached files of their sources (a source without a cached file is loaded by its work).
 * As a screen (data refreshing, interface settings 10019) it sets the refresh periods of the playlists and of the
 * programme guide, and reloads all sources.
 */
public class SourceLoader extends BaseGuidedFragment2 {

    public static SourceLoader newInstance() {
        return new SourceLoader();
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.setting_data_refreshing_title),
                getString(R.string.setting_data_refreshing_title_description), null,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_notearly));
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        Context context = getActivity();
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));
        actions.add(new GuidedAction.Builder(context).id(1L).title(getString(R.string.setting_data_refreshing_playlists))
                .description(String.valueOf(PrefHelper.getPlaylistsRefresh(context) / 3600)).build());
        actions.add(new GuidedAction.Builder(context).id(2L).title(getString(R.string.setting_data_refreshing_epg))
                .description(String.valueOf(PrefHelper.getEpgsRefresh(context) / 3600)).build());
        actions.add(new GuidedAction.Builder(context).id(3L).title(getString(R.string.setting_data_refreshing_now)).build());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleCommonAction(action)) {
            return;
        }
        final Context context = getActivity();
        final long id = action.getId();
        if (id == 3L) {
            // each enabled source checked now as the loader's full load does (LoaderWork also deletes all channels, and its
            // start cancels the source works)
            SourceCheckerWork.reloadAll(context);
            EpgCheckerWork.scheduleImmediateWork();
            ToastUtils.showInfo(context, R.string.setting_data_refreshing_now);
            return;
        }
        DialogHelper.showInputDialog(context, action.getTitle().toString(), getString(R.string.setting_sources_playlist_refresh_title_description),
                "", getString(R.string.save), getString(R.string.cancel), action.getDescription().toString(), InputType.TYPE_CLASS_NUMBER,
                new DialogHelper.SingleInputCallback() {
                    @Override
                    public void onInput(String value) {
                        int hours = Integer.parseInt(value);
                        if (id == 1L) {
                            PrefHelper.setPlaylistsRefresh(context, hours * 3600);
                        } else {
                            PrefHelper.setEpgsRefresh(context, hours * 3600);
                            EpgCheckerWork.scheduleDelayedWork();
                        }
                        action.setDescription(String.valueOf(hours));
                        notifyActionChanged(findActionPositionById(id));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public boolean validate(String value) {
                        return value.matches("\\d{1,4}");
                    }
                });
    }

    public static void loadChannels(Context context) {
        ChannelsLiveData.getInstance().refresh();
    }

    public static void loadPages(Context context) {
        for (SourceConfig source : getSources(context, "D", "DO")) {
            if (!source.canLoadPages(context)) {
                source.skipPages();
            }
        }
    }

    public static void loadMovies(Context context) {
        for (SourceConfig source : getSources(context, "F", "FO")) {
            if (!source.canLoadMovies(context)) {
                source.skipMovies();
            }
        }
    }

    public static void loadApps(Context context) {
        for (SourceConfig source : getSources(context, "AO", "AU")) {
            if (!source.canLoadApps(context)) {
                source.skipApps();
            }
        }
    }

    public static void loadSources(Context context) {
        loadChannels(context);
        loadPages(context);
        loadMovies(context);
        loadApps(context);
    }

    /**
     * After a full reload: the lists are filled and every enabled source is checked again on its refresh period
     */
    public static void start(Context context) {
        loadSources(context);
        for (SourceConfig source : getSources(context)) {
            if (source.enabled) {
                SourceCheckerWork.schedule(source);
            }
        }
    }

    // The sources as base.db has them now (enabled ones of the given types; all when no type is given)
    public static java.util.ArrayList<SourceConfig> getSources(Context context, String... types) {
        List<String> list = Arrays.asList(types);
        java.util.ArrayList<SourceConfig> result = new java.util.ArrayList<>();
        for (Long id : BaseDbHelper.getAllSourceIds(BaseDbHelper.getInstance(context).getReadableDatabase())) {
            SourceConfig source = SourceConfig.load(context, id);
            if (source != null && (list.isEmpty() || source.enabled && list.contains(source.type))) {
                result.add(source);
            }
        }
        return result;
    }
}
