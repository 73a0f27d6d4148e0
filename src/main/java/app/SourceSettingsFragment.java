/*
 * Provides helpers shared by the source settings screens, plus a guided-step screen for reordering
 * playlist sources. The helpers map a source type code to a state-aware icon and back again, and
 * prefix titles with a visual id when the preference allows it. In the sort screen, buildActions
 * loads sources from the database as actions placed after a header and a back entry. A click picks
 * a source up, focus moves then swap it through the list, and a second click drops it. When the
 * screen is destroyed, the final list order is written back as each source's priority.
 */
package app;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.*;
import team.anterra.player.ApplicationBase;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment extends BaseGuidedFragment2 {
    // Set once an action in the playlist sort screen has been clicked.
    public static boolean sortChanged = false;
    public static boolean hasPendingChanges;

    /**
     * Returns the title unchanged when visual ids are hidden or the id is empty; otherwise the id
     * goes in brackets, so id "7" and title "News" give "[7] News".
     */
    public static String prefixTitle(String id_visual, String title) {
        if (!PrefHelper.isVisualIdShown(ApplicationBase.getAppContext()) || TextUtils.isEmpty(id_visual)) {
            return title;
        }
        return "[".concat(id_visual).concat("] ").concat(title);
    }

    /**
     * Resolves the drawable for the type code, then lets BitmapUtils derive an enabled or disabled
     * look from it.
     */
    public static Drawable getSourceIcon(Context context, String type, boolean enabled) {
        return BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, SourceSettingsFragment3.getIconForType(type)), enabled);
    }

    /**
     * Reverses the icon lookup: either build icon gives "PB", either cloud icon gives "PO", any of
     * the ten manual icons gives "P", and every other id falls through to "E".
     */
    public static String getTypeForIcon(int icon) {
        if (!(icon == R.drawable.ic_guideaction_source_epg_build || icon == R.drawable.ic_guideaction_source_epg_build_1)) {
            if (icon == R.drawable.ic_guideaction_source_epg_cloud || icon == R.drawable.ic_guideaction_source_epg_cloud_1) {
                return "PO";
            }
            if (!(icon == R.drawable.ic_guideaction_source_epg_manual || icon == R.drawable.ic_guideaction_source_epg_manual_1 || icon == R.drawable.ic_guideaction_source_epg_manual_2 || icon == R.drawable.ic_guideaction_source_epg_manual_3 || icon == R.drawable.ic_guideaction_source_epg_manual_4 || icon == R.drawable.ic_guideaction_source_epg_manual_5 || icon == R.drawable.ic_guideaction_source_epg_manual_6 || icon == R.drawable.ic_guideaction_source_epg_manual_7 || icon == R.drawable.ic_guideaction_source_epg_manual_8 || icon == R.drawable.ic_guideaction_source_epg_manual_9)) {
                return "E";
            }
            return "P";
        }
        return "PB";
    }

    public static class PlaylistSortFragment extends BaseGuidedFragment2 {
        public Handler mainHandler;
        /**
         * Rebinds the selected row so its new checked state is drawn; the guard skips this when no
         * action is selected.
         */
        public Runnable notifyRunnable = new Runnable() {
            public void run() {
                int position = PlaylistSortFragment.this.getSelectedActionPosition();
                if (position > -1) {
                    PlaylistSortFragment.this.notifyActionChanged(position);
                }
            }
        };
        /**
         * Position focused before the current move; each move swaps it with the newly focused
         * position.
         */
        public int previousPosition = 0;
        /**
         * -1 means no source is picked up; otherwise it holds the id of the source being moved.
         */
        public long selectedSourceId = -1;
        /**
         * Restores the selection to previousPosition after setActions has replaced the list; a
         * failure here is printed and swallowed, so a move never crashes the screen.
         */
        public Handler sortHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                try {
                    PlaylistSortFragment.this.setSelectedActionPosition(PlaylistSortFragment.this.previousPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        public static int getPreviousPosition(PlaylistSortFragment screensFragment) {
            return screensFragment.previousPosition;
        }
        /**
         * Set only when a picked-up source is dropped; priorities are written in onDestroy only
         * when this is true.
         */
        public boolean orderChanged;


        public PlaylistSortFragment() {
            new DiffCallback<GuidedAction>() {
                public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }

                public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }
            };
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // Created here, before any click can post notifyRunnable to it.
            this.mainHandler = new Handler();
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_playlist_sort_title), getResources().getString(R.string.setting_sources_playlist_sort_title_description), getResources().getString(R.string.setting_sources_playlist_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        public void onDestroy() {
            super.onDestroy();
            if (orderChanged) {
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                // Priority is the action's index in the full list, header and back included.
                // Sources left at positions 2 and 3 get priorities "2" and "3". The action id is
                // the id_source given in buildActions.
                for (Integer i = 0; i < getActions().size(); i = i + 1) {
                    db.execSQL("UPDATE sources SET priority=? WHERE id_source=?", new String[]{i.toString(), String.valueOf(getActions().get(i).getId())});
                }
                // Reloads channel order once the new priorities are stored.
                ChannelOrderManager.getInstance().refresh();
            }
        }

        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }
            // The first click picks up the focused source and checks it; the next click drops it
            // and marks the order as changed.
            if (this.selectedSourceId == -1) {
                this.selectedSourceId = getActions().get(getSelectedActionPosition()).getId();
                action.setChecked(true);
            } else {
                this.selectedSourceId = -1;
                action.setChecked(false);
                this.orderChanged = true;
            }
            this.mainHandler.post(this.notifyRunnable);
            // Sets a flag for the main source settings screen, whichever way the click toggled.
            SourceSettingsFragment3.needsRefresh = true;
        }

        public void onGuidedActionFocused(GuidedAction action) {
            int newPosition = getSelectedActionPosition();
            // Positions 0 and 1 hold the header and back actions, so the stored position is raised
            // to at least 2 before any swap.
            if (this.previousPosition < 2) {
                this.previousPosition = 2;
            }
            // Swaps only while a source is picked up and focus actually moved; plain navigation
            // just updates previousPosition.
            if (this.selectedSourceId != -1 && this.previousPosition != newPosition) {
                List<GuidedAction> actions = getActions();
                // Moving from position 4 to 5 swaps those two entries, which carries the picked-up
                // source one step down.
                Collections.swap(actions, this.previousPosition, newPosition);
                if (!(getGuidedActionsStylist() == null || getGuidedActionsStylist().getActionsGridView() == null)) {
                    // Clearing the diff callback makes setActions replace the rows outright
                    // instead of diffing them.
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                // setActions can move the selection, so it is put back after a short delay.
                scheduleSelectionUpdate();
                ChannelOrderManager.getInstance().refresh();
            }
            // Runs after the swap, so the delayed restore targets the newly focused position.
            this.previousPosition = newPosition;
        }

        public void onResume() {
            super.onResume();
            refreshActions();
        }

        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_playlist_sort_content_description);
        }

        public void scheduleSelectionUpdate() {
            // Dropping the pending message first means a burst of moves restores the selection
            // only once, 200 ms after the last move.
            this.sortHandler.removeMessages(1);
            this.sortHandler.sendEmptyMessageDelayed(1, 200);
        }

        public List<GuidedAction> buildActions() {
            // Assumes the stylist installed by the base class is a GuidedActionStylist.
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(9);
            final FragmentActivity context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            // Header and back always take positions 0 and 1, which the sort logic and the priority
            // numbers rely on.
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            // Passes each playlist feature as true only when it is both available and enabled,
            // together with the type codes to list.
            Cursor cursor = BaseDbHelper.querySources4(BaseDbHelper.getInstance(context).getReadableDatabase(), AppConfig.hasPlaylistBuilder() && AppConfig.isPlaylistBuilderEnabled(), AppConfig.hasOnlinePlaylists() && AppConfig.isOnlinePlaylistsEnabled(), AppConfig.hasCloudPlaylists() && AppConfig.isCloudPlaylistsEnabled(), AppConfig.hasCloudPlaylists() && AppConfig.isCloudPlaylistsEnabled(), "PB", "PO", "P", "PC");
            // An empty result leaves only the header and back actions.
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    long sourceId = cursor.getLong(cursor.getColumnIndex("id_source"));
                    int id_visual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    // "PO" sources use the online URL setting, "PB" the build setting, and every
                    // other type the playlist setting; when hidden, the description is null.
                    boolean showUrls = type.equals("PO") ? AppConfig.showOnlineUrls() : AppConfig.showPlaylistUrls();
                    if (type.equals("PB")) {
                        showUrls = AppConfig.showBuildUrls();
                    }
                    // The action id is the source id, which onDestroy uses to target the UPDATE.
                    // All rows share check set 1 for the picked-up state.
                    actions.add(new GuidedAction.Builder(context).id(sourceId).title(SourceSettingsFragment.prefixTitle(String.valueOf(id_visual), cursor.getString(cursor.getColumnIndex("name")))).description(showUrls ? cursor.getString(cursor.getColumnIndex("url")) : null).icon(SourceSettingsFragment.getSourceIcon(context, cursor.getString(cursor.getColumnIndex("type")), enabled)).checkSetId(1).build());
                    // Disabled sources stay in the list but their id is handed to the stylist's
                    // hidden ids.
                    if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                        stylist.setHiddenIds(new Long[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source")))});
                    }
                    if (!TextUtils.isEmpty(logo)) {
                        // A logo is loaded only when the row has one; the icon set above shows
                        // until then.
                        loadPicon(Long.valueOf(sourceId), logo, enabled);
                    }
                    cursor.moveToNext();
                }
            }
            // Closed on both paths, so an empty result does not leak the cursor.
            cursor.close();
            return actions;
        }
    }

}
