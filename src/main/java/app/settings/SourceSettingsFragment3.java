package app.settings;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment3 extends BaseGuidedFragment2 {

    public static boolean needsRefresh = false;

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_sources_playlist_title),
                getResources().getString(R.string.setting_sources_playlist_title_description),
                getResources().getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_channels));

        return guidance;
    }

    @Override
    public void onPause() {
        super.onPause();

        needsRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        reloadActions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProgramListLiveData.getInstance().refresh();

        ProgramListLiveData.getInstance().observe(this, resource -> {
            setActions(buildActions(getActivity()));
            refreshActions(this);
        });
    }


    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(ApplicationBase.createHeaderAction(requireActivity()));
        actions.add(ApplicationBase.createDividerAction(requireActivity()));
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_sources_playlist_content_description);

        if (!TextUtils.isEmpty(AppConfig.getPlaylistUrl())) {
            showPlaylistAction(AppConfig.getPlaylistUrl(), getResources().getString(R.string.setting_sources_playlist_title));
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        if (super.handleCommonAction(action)) return;

        int id = (int) action.getId();
        if (id == 0) return;
        switch (id) {
            case 2147483644:
                ActionIconFragment.add(getFragmentManager(), PlaylistEditStep.newInstance(
                        0L, action.getInputType(), "", "", null));
                break;
            case 2147483645:
                ActionIconFragment.add(getFragmentManager(), new PlaylistSortFragment());
                break;
            case 2147483646:
                ActionIconFragment.add(getFragmentManager(), SourceEditFragment.newInstance(
                        0L, action.getInputType(), "", "", null));
                break;
            default:
                // Positive ids are playlist sources, negative ids are the other source types
                if (action.getId() > 0) {
                    if (action.getDescriptionInputType() == 10309) {
                        ActionIconFragment.add(getFragmentManager(), PlaylistEditStep.newInstance(
                                action.getId(), action.getInputType(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getSourceIcon((long) id)));
                    } else {
                        ActionIconFragment.add(getFragmentManager(), SourceEditFragment.newInstance(
                                action.getId(), action.getInputType(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getSourceIcon((long) id)));
                    }
                } else {
                    if (action.getDescriptionInputType() == 10309) {
                        ActionIconFragment.add(getFragmentManager(), ChannelUrlDialog.newInstance(
                                -action.getId(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getSourceIcon((long) id), action.getInputType()));
                    } else {
                        ActionIconFragment.add(getFragmentManager(), PlaylistSourceStep.newInstance(
                                -action.getId(), action.getTitle().toString(),
                                TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString(),
                                getSourceIcon((long) id), action.getInputType()));
                    }
                }
                break;
        }
    }


    public final void reloadActions() {
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.resetActions();

        if (needsRefresh) {
            ItemListLiveData.getInstance().clearItems(Section.channels);
            ItemListLiveData.getInstance().refreshItems(Section.channels);

            setActions(buildActions(getActivity()));
        }

        needsRefresh = false;

        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
        Cursor sourceCursor = null;
        try {
            // Playlist sources keep their id, the other source types are listed with negated ids
            sourceCursor = db.rawQuery("SELECT id_source, logo, enable " +
                    "FROM sources WHERE type='P' OR type='PL' " +
                    "UNION SELECT -id_source, logo, enable " +
                    "FROM sources WHERE type='PO' OR type='PB' OR type='POL' OR type='PBL'", null);
            sourceCursor.moveToFirst();
            while (!sourceCursor.isAfterLast()) {
                long id = sourceCursor.getLong(0);
                String icon = sourceCursor.getString(1);
                boolean enable = sourceCursor.getInt(sourceCursor.getColumnIndex("enable")) == 1;
                if (!TextUtils.isEmpty(icon)) {
                    addSourceAction(id, icon, enable);
                }
                if (!enable) {
                    stylist.addChecked(new Long[]{id});
                }
                sourceCursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sourceCursor != null && !sourceCursor.isClosed()) {
                sourceCursor.close();
            }
        }
    }

    public static void refreshActions(SourceSettingsFragment3 fragment) {
        fragment.reloadActions();
    }

    public static int getIconForType(String type) {
        if (type.equalsIgnoreCase("PB")) {
            return R.drawable.ic_guideaction_source_channels_build;
        } else if (type.equalsIgnoreCase("PO")) {
            return R.drawable.ic_guideaction_source_channels_cloud;
        } else if (type.equalsIgnoreCase("P")) {
            return R.drawable.ic_guideaction_source_channels_manual;
        } else {
            return R.drawable.ic_guideaction_source_channels_manual;
        }
    }

    public static boolean hasAnySource(Context context) {
        if (AppConfig.isPlaylistEnabled() && AppConfig.hasPlaylistSources()) {
            return true;
        }

        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor sourceCursor = null;
        try {
            if (BaseDbHelper.hasMultipleSourcesExt(db,
                    AppConfig.isBuildEnabled(),
                    AppConfig.isCloudEnabled(),
                    AppConfig.isPlaylistEnabled(),
                    AppConfig.isEpgEnabled(),
                    AppConfig.isEpgWebEnabled(),
                    AppConfig.isEpgFileEnabled(),
                    "PB",
                    "PO",
                    "P")) {
                return true;
            }

            if (AppConfig.isBuildEnabled() && AppConfig.hasBuildSources()) {
                sourceCursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PB"});
                if (sourceCursor.moveToFirst()) {
                    return true;
                }
            }

            if (AppConfig.isCloudEnabled() && AppConfig.hasCloudSources()) {
                sourceCursor = db.rawQuery("SELECT id_source, name, url, type, typeapi, enable, id_visual FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"PO"});
                if (sourceCursor.moveToFirst()) {
                    return true;
                }
            }

            if (AppConfig.isPlaylistEnabled() && AppConfig.hasPlaylistSources()) {
                sourceCursor = db.rawQuery("SELECT * FROM sources WHERE type=? ORDER BY priority",
                        new String[]{"P"});
                if (sourceCursor.moveToFirst()) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sourceCursor != null && !sourceCursor.isClosed()) {
                sourceCursor.close();
            }
        }

        return false;
    }

}
