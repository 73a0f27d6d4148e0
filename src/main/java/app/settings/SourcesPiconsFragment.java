/*
 * Builds a leanback guided-step settings screen that lists picon sources from the sources table
 * and the EPG database's epgsources table, in labelled groups keyed by type code. For each listed
 * source, the screen writes a global rank into picons.id_order. Clicking a row opens one of three
 * nested screens: SortPiconsFragment to reorder sources, SourceEditFragment to add or edit a user
 * ("Z") source, or EpgSourceEditFragment to switch any other source on or off. The nested screens
 * write to the sources, epgsources and picons tables, then refresh ChannelsLiveData and
 * ProgramListLiveData. The outer screen observes ProgramListLiveData and rebuilds its rows, so
 * every save shows up on it.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import androidx.lifecycle.Observer;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.picons.PiconWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Outer list screen. The row builders register per-id enabled and hidden flags on the shared
 * GuidedActionStylist, so onResume resets that stylist before rebuilding.
 */
public class SourcesPiconsFragment extends BaseGuidedFragment2 {
  /**
   * Reorder screen. The first click picks a source up, focus moves then carry it through the list
   * by swapping, and a second click drops it. The resulting order is written to picons.id_order
   * only when the fragment is destroyed.
   */
  public static class SortPiconsFragment extends BaseGuidedFragment2 {
    /**
     * Bound to the looper of the thread that constructs the fragment. Its callback moves the
     * selection back to lastPosition after a delay, because setActions can reset the focus.
     */
    public Handler handler;
    /**
     * Id of the source currently picked up for moving; -1 means nothing is picked up. A click
     * toggles between these two states.
     */
    public long pendingId = -1;
    /**
     * List position that had focus before the current focus event. Positions 0 and 1 hold the
     * header and back rows, which is why onGuidedActionFocused raises it to at least 2 before any
     * swap.
     */
    public int lastPosition = 0;
    /**
     * Set when a picked-up row is dropped; onDestroy writes the order to the database only while
     * this is true.
     */
    public boolean orderChanged;

    public SortPiconsFragment() {
      new DiffCallback<GuidedAction>() {
        @Override public boolean areContentsTheSame(@NonNull GuidedAction oldItem,
            @NonNull GuidedAction newItem) {
          return false;
        }

        @Override public boolean areItemsTheSame(@NonNull GuidedAction oldItem,
            @NonNull GuidedAction newItem) {
          return false;
        }
      };
      new Handler();
      // The callback ignores message.what and consumes every message, so any message sent to this
      // handler restores the selection.
      handler = new Handler(new Handler.Callback() {
        @Override public boolean handleMessage(Message message) {
          // lastPosition already points at the row the moved item now occupies, so focus follows
          // the item after the list is redrawn.
          setSelectedActionPosition(lastPosition);
          return true;
        }
      });
    }

    /**
     * The rows are added before super runs, so the base fragment receives the complete list.
     */
    @Override public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
      actions.addAll(buildSortActions());
      super.onCreateActions(actions, savedInstanceState);
    }

    @Override public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      return new GuidanceStylist.Guidance(getString(R.string.setting_sources_picons_sort_title),
          getString(R.string.setting_sources_picons_sort_title_description),
          getString(R.string.setting_sources_picons_title),
          AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
    }

    /**
     * Runs after super.onDestroy, while the actions list is still readable. Each row's index
     * becomes its id_order, header and back included, so the sources get 2, 3, 4… Relative order
     * is kept, and the outer screen renumbers to 1..n on its next rebuild.
     */
    @Override public void onDestroy() {
      super.onDestroy();
      if (orderChanged) {
        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

        // An Integer index is used so toString can supply the string bind argument directly.
        for (Integer a = 0; a < getActions().size(); a++) {
          // Bound arguments go in as strings; the row id is the source id set by the builders
          // below.
          db.execSQL("UPDATE picons SET id_order=? WHERE id_source=?",
              new String[] { a.toString(), String.valueOf(getActions().get(a).getId()) });
        }
        // Triggers a channel reload so consumers pick up the new id_order values.
        ChannelsLiveData.getInstance().refreshChannels();
      }
    }

    /**
     * Common actions such as back and header are handled by the base class first. Every other
     * click toggles the pick-up state.
     */
    @Override public void onGuidedActionClicked(GuidedAction action) {
      if (super.handleCommonAction(action)) return;

      if (pendingId == -1) {
        // The id comes from the focused position rather than from the action argument; both refer
        // to the clicked row.
        pendingId = getActions().get(getSelectedActionPosition()).getId();
        action.setChecked(true);
      } else {
        // Dropping clears pendingId, so later focus moves no longer swap rows.
        pendingId = -1;
        action.setChecked(false);
        orderChanged = true;
      }
      // Redraws the clicked row so its checked mark matches the new state.
      notifyActionChanged(findActionPositionById(action.getId()));
    }

    /**
     * While a row is picked up, each focus change swaps the list entries at the previous and new
     * focus positions, so the picked item travels with the cursor. Example: picked at 4, focus
     * moves to 3, entries 4 and 3 swap, and lastPosition becomes 3.
     */
    @Override public void onGuidedActionFocused(GuidedAction action) {
      int fromPosition, toPosition;
      toPosition = getSelectedActionPosition();
      // Lifts the swap source past the header and back rows, which sit at positions 0 and 1.
      if (lastPosition < 2) {
        lastPosition = 2;
      }
      fromPosition = lastPosition;
      if (pendingId != -1 && lastPosition != toPosition) {
        List<GuidedAction> actions = getActions();
        // Swaps inside the fragment's own list; setActions below then pushes the mutated list back
        // to the view.
        Collections.swap(actions, fromPosition, toPosition);
        // The diff callback is cleared only once the grid exists, so setActions replaces the rows
        // instead of diffing them.
        if (getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
          setActionsDiffCallback(null);
        }
        setActions(actions);
        // Redrawing can move focus, so a delayed re-selection of lastPosition is queued.
        scheduleSave();
      }
      // Updated on every focus event, even when nothing is picked up, so a later pick-up starts
      // swapping from the correct place.
      lastPosition = toPosition;
    }

    @Override public void onResume() {
      super.onResume();
      refreshIcons();
    }

    @Override public void onStart() {
      super.onStart();
      setContentDescription(R.string.setting_sources_picons_sort_content_description);
    }

    /**
     * Debounces the re-selection. Removing pending message 1 before posting means a burst of focus
     * moves within 200 ms yields a single setSelectedActionPosition call. It writes nothing to the
     * database.
     */
    public void scheduleSave() {
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Returns one row per source in the sources table with isuse=1, enable=1 and the given type,
     * in priority order. A source is included only if it has at least one picons row. If enabled
     * is false, the result is an empty list.
     */
    public final ArrayList<GuidedAction> addEnabledSources(Context context, boolean enabled,
        boolean enableds, boolean enabledLogos, boolean enabledUrl, final String type, String
        label) {
      ArrayList<GuidedAction> actions = new ArrayList<>();
      if (enabled) {
        Cursor cursor = null;
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        SQLiteDatabase db;
        db = BaseDbHelper.getInstance(context).getReadableDatabase();
        // The type is matched exactly and rows come back ordered by the priority column; the final
        // ordering is redone later from id_order.
        String query =
            "SELECT * FROM sources WHERE isuse=1 AND enable=1 AND (type='" + type + "') ORDER BY priority";
        try {
          cursor = db.rawQuery(query, null);
          // moveToFirst returns false on an empty result, which skips the loop and returns an
          // empty list.
          if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
              boolean isuse_logo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
              long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
              String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
              String typeSource = cursor.getString(cursor.getColumnIndex("type"));
              String id_visual = cursor.getString(cursor.getColumnIndex("id_visual"));
              // LIMIT 1 suffices because the code needs only to know whether a row exists and to
              // read that first row's id_order.
              Cursor cursor_picon =
                  db.rawQuery("SELECT * FROM picons WHERE id_source=" + id_source + " LIMIT 1",
                      null, null);
              // A source with no picons row is skipped below, so the default order on the next
              // line matters only when a row exists but its id_order read fails.
              boolean isPiconOn = cursor_picon.moveToFirst();
              int sortPriority = BaseDbHelper.getDefaultOrder(context);
              if (cursor_picon.moveToFirst()) {
                // The stored order of the first picons row replaces the default.
                sortPriority = cursor_picon.getInt(cursor_picon.getColumnIndex("id_order"));
              }
              cursor_picon.close();
              if (isPiconOn) {
                // The builder's fields carry extra data. descriptionInputType holds the sort key
                // read by the comparator in buildSortActions, and inputType holds the group icon's
                // drawable resource id, which the outer screen later passes on as logo_res.
                actions.add(new GuidedAction.Builder(context).id(id_source)
                    .title(cursor.getString(cursor.getColumnIndex("name")))
                    .description(enabledUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                    .descriptionInputType(sortPriority)
                    .checkSetId(1)
                    .inputType(SourcesPiconsFragment.getSourceIconRes(typeSource))
                    .icon(SourcesPiconsFragment.getSourceIcon(context, typeSource,isuse_logo))
                    .build());
                stylist.setActionEnabled(id_source, enableds);
                // Logo loading is skipped when the logo column is null or empty.
                if (!TextUtils.isEmpty(logoUrl)) {
                  loadPicon(id_source, logoUrl, isuse_logo);
                }
                // A source whose isuse_logo is not 1 has its id registered as hidden on the
                // stylist.
                if (!isuse_logo) stylist.setHiddenIds(new Long[] { id_source });
              }
              cursor.moveToNext();
            }
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        } finally {
          // The finally block closes the main cursor even on error; each picons cursor is closed
          // inside the loop.
          if (cursor != null && !cursor.isClosed()) cursor.close();
        }
      }
      return actions;
    }

    /**
     * Assembles header, back and every qualifying source from three playlist types, three EPG
     * groups and the user group. It then sorts them by stored order and numbers them. All six
     * non-user groups are gated by the same build-group flags.
     */
    public List<GuidedAction> buildSortActions() {
      ((GuidedActionStylist) getGuidedActionsStylist()).setLayoutMode(9);
      Context context = getActivity();
      List<GuidedAction> actions = new ArrayList<>();
      // Header and back rows come first; the sort logic in onGuidedActionFocused and onDestroy
      // relies on them occupying positions 0 and 1.
      actions.add(ApplicationBase.createHeaderAction(context));
      actions.add(ApplicationBase.createBackAction(context));

      List<GuidedAction> sources = new ArrayList<>();

      // Each call returns an empty list when its gate is off, so addAll is a no-op for disabled
      // groups.
      sources.addAll(addEnabledSources(context, FeatureFlags.isBuildGroupAllowed()
              && FeatureFlags.isBuildGroupOn(),
          AccessFlags.isBuildGroupAvailable() && AccessFlags.isBuildGroupEnabled(),
          FeatureFlags.isOperatorGroupVisible(),
          FeatureFlags.isOperatorGroupUrlShown(), "PB",
          context.getResources().getString(R.string.setting_sources_picons_from_build_playlist)));
      sources.addAll(addEnabledSources(context, FeatureFlags.isBuildGroupAllowed()
              && FeatureFlags.isBuildGroupOn(),
          AccessFlags.isBuildGroupAvailable() && AccessFlags.isBuildGroupEnabled(),
          FeatureFlags.isOperatorGroupVisible(),
          FeatureFlags.isOperatorGroupUrlShown(), "PO",
          context.getResources()
              .getString(R.string.setting_sources_picons_from_cloud_playlist)));
      sources.addAll(addEnabledSources(context, FeatureFlags.isBuildGroupAllowed()
              && FeatureFlags.isBuildGroupOn(),
          AccessFlags.isBuildGroupAvailable() && AccessFlags.isBuildGroupEnabled(),
          FeatureFlags.isOperatorGroupVisible(),
          FeatureFlags.isOperatorGroupUrlShown(), "P",
          context.getResources()
              .getString(R.string.setting_sources_picons_from_user_playlist)));

      // EPG groups match two type codes each, for example "EBP" or "EB" for the first call.
      sources.addAll(addEpgSources(context, FeatureFlags.isBuildGroupAllowed()
              && FeatureFlags.isBuildGroupOn(),
          AccessFlags.isBuildGroupAvailable() && AccessFlags.isBuildGroupEnabled(),
          FeatureFlags.isOperatorGroupVisible(),
          FeatureFlags.isOperatorGroupUrlShown(), "EBP", "EB",
          context.getResources().getString(R.string.setting_sources_picons_from_build_epg)));
      sources.addAll(addEpgSources(context, FeatureFlags.isBuildGroupAllowed()
              && FeatureFlags.isBuildGroupOn(),
          AccessFlags.isBuildGroupAvailable() && AccessFlags.isBuildGroupEnabled(),
          FeatureFlags.isOperatorGroupVisible(),
          FeatureFlags.isOperatorGroupUrlShown(), "EOP", "EO",
          context.getResources().getString(R.string.setting_sources_picons_from_cloud_epg)));
      sources.addAll(addEpgSources(context, FeatureFlags.isBuildGroupAllowed()
              && FeatureFlags.isBuildGroupOn(),
          AccessFlags.isBuildGroupAvailable() && AccessFlags.isBuildGroupEnabled(),
          FeatureFlags.isOperatorGroupVisible(),
          FeatureFlags.isOperatorGroupUrlShown(), "EP", "E",
          context.getResources().getString(R.string.setting_sources_picons_from_user_epg)));

      // User sources are listed even without a picons row, unlike the groups above.
      sources.addAll(addSources(context, FeatureFlags.isUserSourceOn()
              && FeatureFlags.isUserSourcesAllowed(),
          AccessFlags.isUserGroupAvailable() && AccessFlags.isUserGroupEnabled(),
          FeatureFlags.isUserGroupVisible(),
          FeatureFlags.isUserGroupUrlShown(), "Z",
          context.getResources()
              .getString(R.string.setting_sources_picons_users_group)));

      // Collections.sort is stable, so sources with equal id_order keep their group and query
      // order. Example keys 5, 2, 7 become 2, 5, 7.
      Collections.sort(sources, new Comparator<GuidedAction>() {
        @Override public int compare(GuidedAction current, GuidedAction previous) {
          // A null on either side compares as equal.
          if (current == null || previous == null) return 0;
          return (current.getDescriptionInputType() - previous.getDescriptionInputType());
        }
      });

      // Numbering runs over the sorted sources list only, so the first source shows "[1]" whatever
      // the header rows hold.
      for (int a = 0; a < sources.size(); a++) {
        GuidedAction ga = sources.get(a);
        // Rows carrying this id act as labels elsewhere in the file and get no number.
        if (ga.getId() != -9223372036854775807L) {
          if (PrefHelper.isVisualIdShown(ApplicationBase.getInstance())) {
            ga.setTitle("[" + (a + 1) + "] " + ga.getTitle());
          }
        }
      }
      actions.addAll(sources);
      return actions;
    }

    /**
     * Same scan as addEnabledSources, but it reads epgsources from the EPG database and matches
     * type or specialType. The id_epgsource value is used as the id_source when looking up picons
     * in the base database.
     */
    public final ArrayList<GuidedAction> addEpgSources(Context context, boolean enabled,
        boolean enableds, boolean enabledLogos, boolean enabledUrl, final String type,
        final String specialType, String label) {
      ArrayList<GuidedAction> actions = new ArrayList<>();
      if (enabled) {
        Cursor cursor = null;
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        SQLiteDatabase dbBase;
        SQLiteDatabase dbSource;
        dbBase = BaseDbHelper.getInstance(context).getReadableDatabase();
        // Two connections are needed: epgsources lives in the EPG database, while the picons table
        // is read from the base database.
        dbSource = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        String query =
            "SELECT * FROM epgsources WHERE isuse=1 AND enable=1 AND (type='" + type + "' OR type" +
                "='" + specialType + "') ORDER BY priority";
        try {
          cursor = dbSource.rawQuery(query, null);
          if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
              boolean isuse_logo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
              // The EPG source id is used as the action id, and onDestroy uses that id as the
              // picons id_source key.
              long id_source = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
              String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
              String typeSource = cursor.getString(cursor.getColumnIndex("type"));
              String id_visual = cursor.getString(cursor.getColumnIndex("id_visual"));
              // The picons lookup goes to the base database, not the EPG database that holds the
              // source row.
              Cursor cursor_picon =
                  dbBase.rawQuery("SELECT * FROM picons WHERE id_source=" + id_source + " LIMIT 1",
                      null, null);
              boolean isPiconOn = cursor_picon.moveToFirst();
              int sortPriority = BaseDbHelper.getDefaultOrder(context);
              if (cursor_picon.moveToFirst()) {
                sortPriority = cursor_picon.getInt(cursor_picon.getColumnIndex("id_order"));
              }
              cursor_picon.close();
              // As in addEnabledSources, only EPG sources that already own a picons row produce an
              // action.
              if (isPiconOn) {
                actions.add(new GuidedAction.Builder(context).id(id_source)
                    .title(cursor.getString(cursor.getColumnIndex("name")))
                    .description(enabledUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                    .descriptionInputType(sortPriority)
                    .checkSetId(1)
                    .inputType(SourcesPiconsFragment.getSourceIconRes(typeSource))
                    .icon(SourcesPiconsFragment.getSourceIcon(context, typeSource,isuse_logo))
                    .build());
                stylist.setActionEnabled(id_source, enableds);
                if (!TextUtils.isEmpty(logoUrl)) {
                  loadPicon(id_source, logoUrl, isuse_logo);
                }
                if (!isuse_logo) stylist.setHiddenIds(new Long[] { id_source });
              }
              cursor.moveToNext();
            }
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        } finally {
          if (cursor != null && !cursor.isClosed()) cursor.close();
        }
      }
      return actions;
    }

    /**
     * Lists every isuse=1 source of the given type, including disabled ones. It does not require a
     * picons row, and it loads a picon for each row. The reads run inside a transaction on the
     * base database.
     */
    public final ArrayList<GuidedAction> addSources(Context context, boolean enabled, boolean enableds,
        boolean enabledLogos, boolean enabledUrl, final String type, String label) {
      ArrayList<GuidedAction> actions = new ArrayList<>();
      if (enabled) {
        Cursor cursor = null;
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        // setTransactionSuccessful is reached only if the loop finishes, and endTransaction in the
        // finally block closes the transaction on every path.
        db.beginTransaction();
        String query =
            "SELECT * FROM sources WHERE isuse=1 AND (type='" + type + "') ORDER BY priority";
        try {
          cursor = db.rawQuery(query, null);
          if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
              boolean isuse_logo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
              long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
              String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
              String typeSource = cursor.getString(cursor.getColumnIndex("type"));
              String id_visual = cursor.getString(cursor.getColumnIndex("id_visual"));
              Cursor cursor_picon =
                  db.rawQuery("SELECT * FROM picons WHERE id_source=" + id_source + " LIMIT 1",
                      null, null);
              // Sources without a picons row sort by the default order from BaseDbHelper.
              int sortPriority = BaseDbHelper.getDefaultOrder(context);
              if (cursor_picon.moveToFirst()) {
                sortPriority = cursor_picon.getInt(cursor_picon.getColumnIndex("id_order"));
              }
              cursor_picon.close();
              // Every row is added, whether or not a picons entry exists.
              actions.add(new GuidedAction.Builder(context).id(id_source)
                  .title(cursor.getString(cursor.getColumnIndex("name")))
                  .descriptionInputType(sortPriority)
                  .description(enabledUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                  .checkSetId(1)
                  .inputType(SourcesPiconsFragment.getSourceIconRes(typeSource))
                  .icon(SourcesPiconsFragment.getSourceIcon(context, typeSource,isuse_logo))
                  .build());
              stylist.setActionEnabled(id_source, enableds);
              if (!isuse_logo) stylist.setHiddenIds(new Long[] { id_source });

              // Called even when logoUrl is empty, unlike the two scans above.
              loadPicon(id_source, logoUrl, isuse_logo);
              cursor.moveToNext();
            }
          }
          db.setTransactionSuccessful();
        } catch (Exception ee) {
          ee.printStackTrace();
        } finally {
          if (cursor != null && !cursor.isClosed()) cursor.close();
          db.endTransaction();
        }
      }
      return actions;
    }
  }

  /**
   * Add/edit screen for a user picon source, stored in the sources table with type "Z".
   * onCreateActions loads the row into the fields, the dialogs edit fields and row descriptions,
   * and Apply writes everything back on a background thread.
   */
  public static class SourceEditFragment extends BaseGuidedFragment2 {
    /**
     * Comes from the "id_source" argument; 0 means add mode, and a fresh id is taken from
     * BaseDbHelper.nextSourceId.
     */
    public Long        sourceId;
    /**
     * Group ids handed to refreshActions on each resume.
     */
    public int[] groupIds = { 3 };
    public boolean    isNew;
    public String url;
    public String     name         = "";
    public String     login;
    public String     password;
    public String     typeApi;
    /**
     * Picon file-name pattern. For template sources it is appended to the folder URL on save, for
     * example "/logos/" + "%name%.png".
     */
    public String     template     = "%name%.png";
    /**
     * True when the row's last_modifed is above 0. The name row is editable only when this and
     * enabled are both true.
     */
    public boolean    modified     = false;
    /**
     * Loaded from and saved to isuse_logo; Apply also copies it into the enable column and into
     * picons.enable.
     */
    public boolean    enabled;
    /**
     * Kept in hours on screen and stored in seconds. Example: refreshDescription 21600 gives 6,
     * and 6 is saved back as 21600.
     */
    public Integer refreshHours;

    /**
     * Static bridge so the URL dialog's anonymous callback can call the instance method.
     */
    public static void updateAuth(SourceEditFragment instance, boolean isUrlChanged) {
      instance.updateAuth(isUrlChanged);
    }

    public String getUrl() {
      return url;
    }

    /**
     * Resets every field to its default, overlays the stored row in edit mode, and then builds the
     * rows. The order matters because buildEditActions reads these fields.
     */
    @Override public void onCreateActions(@NonNull List<GuidedAction> actions,
        Bundle savedInstanceState) {
      final Context context = getActivity();
      // Default type when nothing is loaded. Stored values are compared case-insensitively
      // elsewhere but exactly in getSourceTypeLabel.
      typeApi = SourceConfig.SourceType.archive.name();
      SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
      sourceId = getArguments().getLong("id_source");
      // A missing argument also reads as 0, which opens add mode.
      isNew = sourceId == 0;
      url = "";
      login = "";
      password = "";
      enabled = true;
      refreshHours = 0;
      if (isNew) {
        // This provisional id is only used for display; Apply fetches another id from nextSourceId
        // before inserting.
        sourceId = BaseDbHelper.nextSourceId(context);
        // Default name is the label plus one more than the current count of "Z" sources; with two
        // existing sources it ends in "#3".
        name = context.getResources().getString(R.string.source_picons_user)
            + " #"
            + (countSources(context, "Z") + 1);
      } else {
        String query = "SELECT * FROM sources WHERE type=? AND id_source=?";
        // The type filter "Z" means a non-user id finds no row and all defaults remain.
        Cursor cursor = db.rawQuery(query, new String[] { "Z",
            sourceId.toString() });
        if (cursor.moveToFirst()) {
          name = cursor.getString(cursor.getColumnIndex("name"));
          url = cursor.getString(cursor.getColumnIndex("url"));
          login = cursor.getString(cursor.getColumnIndex("login"));
          password = cursor.getString(cursor.getColumnIndex("password"));
          typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
          template = cursor.getString(cursor.getColumnIndex("catchup_template"));
          // The on/off state is read from isuse_logo, not from the enable column.
          enabled = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
          try {
            // Integer division drops partial hours: 5400 seconds gives 1. Any exception reading
            // the column falls back to 6 hours.
            refreshHours = cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600;
          }catch (Exception ee) {
            refreshHours = 6;
          }
          // A stored last_modifed above 0 marks the source as modified, which unlocks the name
          // row.
          modified = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0;
        }
        cursor.close();
      }

      // Rows are built only after all fields above are final.
      actions.addAll(buildEditActions());
      final Activity activity = getActivity();
      final int REQUEST_STORAGE = 0;
      // Runtime permissions exist from API 23; below that the storage permission is granted at
      // install. Request code 0 identifies this request.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        int permission_check = ContextCompat.checkSelfPermission(activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission_check != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(activity, new String[] {
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          }, REQUEST_STORAGE);
        }
      }
      super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Apply is added unconditionally. Delete appears in edit mode, Paste in add mode when the
     * clipboard holds text, and Reload in edit mode when saving is enabled and the stored url
     * passes AppUtils.isUrl.
     */
    @Override public void onCreateButtonActions(@NonNull List<GuidedAction> actions,
        Bundle savedInstanceState) {
      actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_APPLY)
          .title(getString(R.string.apply))
          .build());
      if (!isNew) {
        actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_DELETE)
            .title(getString(R.string.del))
            .build());
      } else if (AppUtils.hasClipboardText(getActivity())) {
        actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_PASTE)
            .title(getString(R.string.paste))
            .build());
      }
      if (!isNew) {
        if (FeatureFlags.isSaveEnabled() && AppUtils.isUrl(url)) {
          actions.add(new GuidedAction.Builder(getActivity()).id(ACTION_ID_RELOAD)
              .title(getString(R.string.reload))
              .build());
        }
      }
    }

    /**
     * Button rows use the custom stylist rather than the base class default.
     */
    @Override public GuidedActionsStylist onCreateButtonActionsStylist() {
      return new GuidedActionStylist();
    }

    /**
     * Mode comes from the arguments rather than the isNew field, because guidance can be created
     * before onCreateActions sets that field. In edit mode the title is the "source_name"
     * argument.
     */
    @Override @NonNull public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      boolean addNew = getArguments().getLong("id_source") == 0;
      return new GuidanceStylist.Guidance(addNew ? getString(R.string.setting_sources_picons_add_title)
          : getArguments().getString("source_name"), addNew ? getString(
          R.string.setting_sources_picons_add_title_description) : getString(
          R.string.setting_sources_picons_edit_title_description),
          getString(R.string.setting_sources_picons_title),
          AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
    }

    /**
     * Values used by several branches are captured at click time. The name comes from the NAME
     * row's description, because the name dialog updates only that description and not the name
     * field.
     */
    @Override public void onGuidedActionClicked(GuidedAction action) {
      if (super.handleCommonAction(action)) return;
      final Context context = getActivity();
      final String nameSource = findActionById(ACTION_ID_NAME).getDescription().toString();
      final String urlSource = getUrl();
      String titleEdit = getGuidanceStylist().getTitleView().getText().toString();
      // All row ids here are small ints, so narrowing the long id is exact.
      int id = (int) action.getId();
      // A writable handle is taken up front because the Apply thread uses it after this method
      // returns.
      final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
      switch (id) {
        case ACTION_ID_NAME:
          // The name is checked with isSupportedSource before it is accepted; the confirmed text
          // is shown on the row and read back by Apply.
          DialogHelper.showInputDialog(context,
              context.getString(R.string.setting_sources_picons_name_title),
              context.getString(R.string.setting_sources_picons_name_title_description), "",
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel),
              findActionById(ACTION_ID_NAME).getDescription().toString(),
              new DialogHelper.SingleInputCallback() {
                @Override public void onInput(String input) {
                  // Only the row text changes; nothing is written to the database until Apply.
                  findActionById(ACTION_ID_NAME).setDescription(input);
                  notifyActionChanged(findActionPositionById(ACTION_ID_NAME));
                }

                @Override public boolean validate(String input) {
                  if (!AppUtils.isSupportedSource(input)) {
                    ToastUtils.showToast(context, R.string.invalid_source_name);
                    return false;
                  }
                  return true;
                }

                @Override public void onCancel() {
                }
              });
          break;

        // Two-option toggle. The initial selection is 1 (template) for any type other than
        // archive, ignoring case.
        case ACTION_ID_TYPE_API:
          ToggleDialog tdTypeApi = ToggleDialog.newInstance(getGuidanceStylist().getTitleView()
                  .getText()
                  .toString(), getResources().getString(R.string.setting_sources_archive_type_title),
              getResources().getString(R.string.setting_sources_archive_type_title_description),
              getResources().getString(R.string.setting_sources_archive_type_content_description),
              R.drawable.ic_guideaction_source_type_picons, null,
              new String[] {
                  getSourceTypeLabel(SourceConfig.SourceType.archive.name().toLowerCase()),
                  getSourceTypeLabel(SourceConfig.SourceType.template.name().toLowerCase())
              },
              !typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name()) ? 1 : 0, null);
          // Index order here must match the label order passed to the dialog, since onToggle maps
          // a position straight into this array.
          final String[] arrayKeys = new String[] {
              SourceConfig.SourceType.archive.name().toLowerCase(), SourceConfig.SourceType.template.name()
              .toLowerCase()
          };
          {
            tdTypeApi
                .setListener(new ToggleDialog.ToggleListener() {
                  @Override public void onToggle(int position, Bundle arguments) {
                    // Stores the lowercase enum name, the exact form getSourceTypeLabel
                    // recognises.
                    typeApi = arrayKeys[position];
                    // The rows are rebuilt because the URL title and the file-picker rows depend
                    // on the type.
                    setActions(buildActionsFor(SourceEditFragment.this));
                  }
                });
            ActionIconFragment.add(getFragmentManager(), tdTypeApi);
          }
          break;
        // Title and description switch between file and folder wording by type. Input must pass
        // both isLocalPath and isSupportedSource; setUrl checks them again.
        case ACTION_ID_URL:
          DialogHelper.showInputDialog(context,
              context.getString(
                  typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name()) ? R.string.setting_sources_picons_url_title
                      : R.string.setting_sources_picons_urlfolder_title), context.getString(
                  typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name())
                      ? R.string.setting_sources_picons_url_title_description
                      : R.string.setting_sources_picons_urlfolder_title_description), "",
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel), getUrl(),
              InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                  | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
              new DialogHelper.SingleInputCallback() {
                @Override public void onInput(String input) {

                  // isOnline is invoked only for input that AppUtils.isUrl accepts.
                  if (AppUtils.isUrl(input)){
                    ConnectionChecks.isOnline();
                  }
                  setUrl(input);
                  // Re-applies credential handling for the new URL before the save prompt.
                  SourceEditFragment.updateAuth(SourceEditFragment.this, true);
                  // Offers to save the source through SourceSaverWork when saving is enabled.
                  askSaveSource(input);
                }

                @Override public boolean validate(String input) {
                  boolean isCorrect = AppUtils.isLocalPath(input) && AppUtils.isSupportedSource(input);
                  if (isCorrect) return true;
                  ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                  return false;
                }

                @Override public void onCancel() {
                }
              });
          break;

        // Opens a browser filtered to zip, gz, tar and xz files, starting from the current url. A
        // chosen file becomes the url only if the combined path passes isLocalPath, and setUrl
        // checks it again.
        case ACTION_ID_FILE_PICK:
          ToastUtils.showLong(context, R.string.toast_load_from_file);
          FileBrowserFragment filePicker = FileBrowserFragment.newInstance(
              getGuidanceStylist().getTitleView().getText().toString(),
              getString(R.string.setting_sources_picons_sourceselectfile_title),
              getString(R.string.setting_sources_picons_sourceselectfile_title_description),
              getString(R.string.setting_sources_picons_sourceselectfile_content_description),
              "zip|gz|tar|xz", urlSource);
          filePicker.setListener(new FileBrowserFragment.FileActionListener() {

                @Override public void onFolderChosen(File folder, FileBrowser.FileItem file) {

                }

                @Override public void onFileSelected(File folder, FileBrowser.FileItem file) {
                  // The full path is built by joining folder and file name with "/".
                  String selectedFileName = folder.toString() + "/" + file.getName();
                  if (AppUtils.isLocalPath(selectedFileName)) {
                    // The browser is popped from the back stack before setUrl, so any error toast
                    // appears over this screen.
                    getFragmentManager().popBackStack();
                    setUrl(selectedFileName);
                  } else {
                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                  }
                }
              });
          ActionIconFragment.add(getFragmentManager(), filePicker);
          break;

        // The folder browser sets the url to the chosen folder plus a trailing "/". That trailing
        // slash is what Apply checks for template sources.
        case ACTION_ID_FILE_PICK_FOLDER:
          ToastUtils.showLong(context, R.string.toast_load_from_file);
          FileBrowserFragment folderPicker = FileBrowserFragment.newInstance(
              getGuidanceStylist().getTitleView().getText().toString(),
              getString(R.string.setting_sources_picons_sourceselectfolder_title),
              getString(R.string.setting_sources_picons_sourceselectfolder_title_description),
              getString(R.string.setting_sources_picons_sourceselectfolder_content_description),
              "folder", urlSource);
          folderPicker.setListener(new FileBrowserFragment.FileActionListener() {

                @Override public void onFolderChosen(File folder, FileBrowser.FileItem file) {

                }

                @Override public void onFileSelected(File folder, FileBrowser.FileItem file) {
                  String selectedFileName = folder.toString() + "/";

                  // Unlike the file picker, there is no isLocalPath check here; setUrl still
                  // rejects paths that fail its checks.
                  getFragmentManager().popBackStack();
                  setUrl(selectedFileName);
                }
              });
          ActionIconFragment.add(getFragmentManager(), folderPicker);
          break;

        // Copies the picked archive into FileStore under a free numbered name and points the url
        // at the copy.
        case ACTION_ID_FILE_COPY:
          FileBrowserFragment copyPicker = FileBrowserFragment.newInstance(
              getGuidanceStylist().getTitleView().getText().toString(),
              getString(R.string.setting_sources_picons_sourcecopyfile_title),
              getString(R.string.setting_sources_picons_sourcecopyfile_title_description),
              getString(R.string.setting_sources_picons_sourcecopyfile_content_description),
              "zip|gz|tar|xz", urlSource);
          copyPicker.setListener(new FileBrowserFragment.FileActionListener() {
                @Override public void onFolderChosen(File folder, FileBrowser.FileItem file) {

                }

                @Override public void onFileSelected(File folder, FileBrowser.FileItem file) {
                  String selectedFileName = folder.toString() + "/" + file.getName();
                  if (AppUtils.isLocalPath(selectedFileName)) {
                    getFragmentManager().popBackStack();
                    File fs = new File(folder, file.getName());

                    String ext = StringUtils.getExtension(file.getName());
                    // copy goes next to the sources as "<name>-copy<n>.<ext>" with the first free n
                    String format = file.getName().replace("." + ext, "-copy{s}." + ext);
                    File newSource = null;
                    boolean continueGenerate = true;
                    Integer count = 1;
                    // Probes n = 1, 2, … and copies to the first file that does not exist. If
                    // logos-copy1.zip exists, the copy lands in logos-copy2.zip.
                    while (continueGenerate) {
                      newSource = FileStore.getFile(format.replace("{s}", count.toString()));
                      if (!newSource.exists()) {
                        continueGenerate = false;
                        AppUtils.copyFile(fs, newSource);
                      }
                      count++;
                    }
                    // The loop body runs at least once, so newSource is set; setUrl still
                    // validates the copy's path.
                    if (newSource != null) setUrl(newSource.getAbsolutePath());
                  } else {
                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                  }
                }
              });
          ActionIconFragment.add(getFragmentManager(), copyPicker);
          break;

        case ACTION_ID_LOGIN:
          // Any text is accepted. setLogin stores it and redraws the row, which exists whenever
          // this row could be clicked.
          DialogHelper.showInputDialog(context, context.getString(R.string.login),
              context.getString(R.string.login_description), "",
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel), getLogin(),

              new DialogHelper.SingleInputCallback() {
                @Override public boolean validate(String input) {
                  return true;
                }

                @Override public void onInput(String input) {
                  setLogin(input);
                }

                @Override public void onCancel() {
                }
              });
          break;
        case ACTION_ID_PASSWORD:
          // Same flow as the login dialog; there is no validation.
          DialogHelper.showInputDialog(context, context.getString(R.string.password),
              context.getString(R.string.password_description), "",
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel), getPassword(),
              new DialogHelper.SingleInputCallback() {
                @Override public boolean validate(String input) {
                  return true;
                }

                @Override public void onInput(String input) {
                  setPassword(input);
                }

                @Override public void onCancel() {

                }
              });
          break;
        case ACTION_ID_PASTE:
          // Focus moves to the URL row first, so the user sees where the pasted value goes.
          setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
          if (AppUtils.hasClipboardText(context)) {
            String clipboard = AppUtils.getClipboardText(context);
            // Clipboard text that is not a local path only shows a toast; the url stays unchanged.
            if (AppUtils.isLocalPath(clipboard)) {
              setUrl(clipboard);
            } else {
              ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
            }
          }
          break;

        case ACTION_ID_RELOAD:
          // Uses the stored url field, not the value captured at the start of this click.
          askSaveSource(url);
          break;

        case ACTION_ID_APPLY:
          // A typeApi that is not exactly one of the two lowercase keys gives an empty label and
          // is reset to archive before validation.
          String urlTemp = getSourceTypeLabel(typeApi);
          if (urlTemp.isEmpty()) typeApi = SourceConfig.SourceType.archive.name();
          // a template source needs a folder url
          boolean isInvalidFolderUrl = typeApi.equalsIgnoreCase(SourceConfig.SourceType.template.name())
              && !getUrl().endsWith("/");
          // The checks run in a fixed order: folder form, name, url, duplicate url, url format.
          // The first one that fails shows a toast and focuses the row to fix, so at most one
          // message appears.
          if (isInvalidFolderUrl) {
            ToastUtils.showToast(getActivity(), R.string.invalid_urlfolder);
            setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
          } else if (TextUtils.isEmpty(nameSource)) {
            ToastUtils.showToast(getActivity(), R.string.empty_name);
            setSelectedActionPosition(findActionPositionById(ACTION_ID_NAME));
          } else if (TextUtils.isEmpty(urlSource)) {
            ToastUtils.showToast(getActivity(), R.string.empty_url);
            setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
          } else if (isNew && EpgDatabaseHelper.hasSourceByUrl(getActivity(), urlSource)) {
            ToastUtils.showToast(getActivity(), R.string.empty_exist);
            setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
          } else if (!(AppUtils.isLocalPath(urlSource)
              && AppUtils.isSupportedSource(urlSource))) {
            ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);
            setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
          } else {

            // The dialog is created on the UI thread; the worker below cancels it through
            // runOnUiThread.
            final ProgressDialog dialog = DialogHelper.showProgressDialog(getActivity(),
                getString(R.string.please_wait), getString(R.string.execution), true, false);

            Thread thr = new Thread(new Runnable() {
              @Override public void run() {
                // The database work runs off the UI thread. A non-exclusive transaction lets
                // readers continue while the rows are written.
                db.beginTransactionNonExclusive();
                try {
                  ContentValues cv = new ContentValues();
                  cv.put("name", nameSource);
                  cv.put("url", urlSource);
                  // Credentials are written only when the auth rows exist; otherwise an update
                  // leaves the stored login and password columns as they are.
                  if (findActionById(ACTION_ID_LOGIN) != null) {
                    cv.put("login", getLogin());
                  }
                  if (findActionById(ACTION_ID_PASSWORD) != null) {
                    cv.put("password", getPassword());
                  }
                  cv.put("typeapi", typeApi);
                  cv.put("catchup_template", template);
                  cv.put("enable", enabled ? 1 : 0);
                  // The single on/off state is written to both enable and isuse_logo.
                  cv.put("isuse_logo", enabled ? 1 : 0);
                  // Hours are converted back to seconds, for example 6 becomes 21600.
                  cv.put("refreshDescription", refreshHours*3600);
                  // Resetting last_modifed to 0 makes the next edit open with modified false,
                  // which locks the name row.
                  cv.put("last_modifed", 0);

                  if (isNew) {
                    // The id is taken again at save time. Priority is id plus 1000, so with id 12
                    // the priority is 1012.
                    sourceId = BaseDbHelper.nextSourceId(context);
                    cv.put("type", "Z");
                    cv.put("id_source", sourceId);
                    cv.put("visible", 1);
                    cv.put("priority", sourceId + 1000L);
                    db.insert("sources", null, cv);
                  } else {
                    // The update is limited to type "Z", so a non-user row with the same id is
                    // left alone.
                    db.update("sources", cv, "id_source=? AND type=?",
                        new String[] { sourceId.toString(), "Z" });
                  }

                  // Failing to update picons.enable is caught here, so the sources write can still
                  // commit.
                  try {
                    ContentValues cvPicon = new ContentValues();
                    cvPicon.put("enable", enabled ? 1 : 0);
                    db.update("picons", cvPicon, "id_source=?",
                        new String[] { String.valueOf(sourceId) });
                  } catch (Exception ee) {
                    ee.printStackTrace();
                  }
                  // If insert or update throws first, this line is skipped and endTransaction
                  // rolls back. The exception then leaves run, and the steps after the finally
                  // block do not execute.
                  db.setTransactionSuccessful();
                } finally {
                  // The ternary binds first, so only the update message carries the id.
                  Log.w("KESTREL:FSourcesPicons", isNew ? "New PICONS " : "Update PICONS " + sourceId);
                  db.endTransaction();
                }
                // Template sources get a single picons row, "all_channels", whose url is the
                // folder url plus the template. Archive sources are handed to PiconWork instead.
                if (typeApi.equalsIgnoreCase(SourceConfig.SourceType.template.name())) {
                  try {
                    db.beginTransaction();
                    // Deleting first clears any rows left from an earlier archive setup of this
                    // source.
                    db.delete("picons", "id_source=" + sourceId, null);
                    int sortPriority = BaseDbHelper.getDefaultOrder(context);
                    ContentValues cvPicon = new ContentValues();
                    cvPicon.put("id_source", sourceId);
                    cvPicon.put("ch_name", "all_channels");
                    cvPicon.put("url", getUrl() + template);
                    cvPicon.put("enable", enabled);
                    cvPicon.put("template", template);
                    cvPicon.put("id_order", sortPriority);
                    // After the delete this update matches nothing and returns 0, so
                    // insertWithOnConflict adds the row.
                    int update = db.update("picons", cvPicon, "id_source=" + sourceId
                        + " AND ch_name=?", new String[] { "all_channels" });
                    if (update == 0) {
                      db.insertWithOnConflict("picons", null, cvPicon, 5);
                    }
                    db.setTransactionSuccessful();
                  } catch (Exception ee) {
                    ee.printStackTrace();
                  } finally {
                    db.endTransaction();
                  }
                } else {
                  // Queues background picon processing for archive sources, using the possibly new
                  // id.
                  PiconWork.enqueueRefresh(sourceId);
                }
                // Both live data reloads run on this worker thread after the writes; the outer
                // screen's observer rebuilds its list from them.
                ChannelsLiveData.getInstance().refreshChannels();
                ProgramListLiveData.getInstance().reload();
                // getActivity is null once the fragment has detached, and then the UI step is
                // skipped.
                if (getActivity() != null) {
                  getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                      // The dialog is cancelled only while the fragment is still added and the
                      // dialog is visible; a failure there is only logged.
                      if (isAdded() && dialog != null && dialog.isShowing()) {
                        try {
                          dialog.cancel();
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                      // Returns to the list when there is a back stack entry; otherwise the
                      // hosting activity is finished.
                      if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                      } else {
                        if (getActivity() != null) {
                          getActivity().finish();
                        }
                      }
                    }
                  });
                }
              }
            });
            thr.start();
          }
          break;
        // Deletion uses the same progress-and-close flow as Apply. It removes the source by id
        // from the base database and by url from the EPG database, and then reloads both live data
        // objects.
        case ACTION_ID_DELETE:
          final ProgressDialog dialog = DialogHelper.showProgressDialog(getActivity(),
              getString(R.string.please_wait), getString(R.string.execution), true, false);
          Thread thrDelete = new Thread(new Runnable() {
            @Override public void run() {
              BaseDbHelper.deleteSourcesById(context, sourceId);
              // The url field is the stored one loaded in onCreateActions.
              EpgDatabaseHelper.deleteSourcesByUrl(context, url);
              ChannelsLiveData.getInstance().refreshChannels();
              ProgramListLiveData.getInstance().reload();
              if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                  @Override public void run() {
                    if (isAdded() && dialog != null && dialog.isShowing()) {
                      try {
                        dialog.cancel();
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                      getFragmentManager().popBackStack();
                    } else {
                      if (getActivity() != null) {
                        getActivity().finish();
                      }
                    }
                  }
                });
              }
            }
          });
          thrDelete.start();
          break;
        case ACTION_ID_REFRESH:
          // Numeric keyboard. Text that parseInt rejects, such as an empty string, sets 0 hours.
          // The row shows the parsed value.
          DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_picons_refresh_title),
              context.getString(R.string.setting_sources_picons_refresh_title_description), "",
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel), String.valueOf(refreshHours),
              InputType.TYPE_CLASS_NUMBER,
              new DialogHelper.SingleInputCallback() {
                @Override public void onInput(String input) {
                  try {
                    refreshHours = Integer.parseInt(input);
                  } catch (Exception ee) {
                    ee.printStackTrace();
                    refreshHours = 0;
                  }
                  findActionById(ACTION_ID_REFRESH).setDescription(String.valueOf(refreshHours));
                  notifyActionChanged(findActionPositionById(ACTION_ID_REFRESH));
                }

                @Override public boolean validate(String input) {
                  return true;
                }

                @Override public void onCancel() {
                }
              });
          break;
        case ACTION_ID_TEMPLATE:
          // The description lists the placeholders the template may contain. The input is not
          // validated, and it updates both the field and the row.
          DialogHelper.showInputDialog(context,
              context.getString(R.string.setting_sources_picons_template_title),
              getString(R.string.variants_temlate)
                  + " %name%, %tvg-id%, %tvg-name%, {name}, {tvg-id}, {tvg-name}", "",
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel),
              findActionById(ACTION_ID_TEMPLATE).getDescription().toString(),
              new DialogHelper.SingleInputCallback() {
                @Override public void onInput(String input) {
                  template = input;
                  findActionById(ACTION_ID_TEMPLATE).setDescription(input);
                  notifyActionChanged(findActionPositionById(ACTION_ID_TEMPLATE));
                }

                @Override public boolean validate(String input) {
                  return true;
                }

                @Override public void onCancel() {
                }
              });
          break;
        // Position 0 means on. The listener sets enabled and the enabled state of each editable
        // row; rows that are built only for some modes are null-checked first.
        case ACTION_ID_ENABLE:
          ToggleDialog td = ToggleDialog.newInstance(titleEdit,
              getResources().getString(R.string.setting_sources_picons_enable_title),
              getResources().getString(
                  R.string.setting_sources_picons_enable_title_description),
              getResources().getString(
                  R.string.setting_sources_picons_enable_content_description),
              R.drawable.ic_guideaction_source_enable, null, enabled,
              null);
          {
            td.setListener(new ToggleDialog.ToggleListener() {
              @Override public void onToggle(int position, Bundle arguments) {
                enabled = position == 0;
                // The name, URL and refresh rows are built in every mode, so they need no null
                // check.
                findActionById(ACTION_ID_NAME).setEnabled(enabled);
                findActionById(ACTION_ID_URL).setEnabled(enabled);
                findActionById(ACTION_ID_REFRESH).setEnabled(enabled);
                GuidedAction optionalAction = findActionById(ACTION_ID_FILE_PICK);
                // The file rows exist only in add mode and depend on the type, while the login and
                // password rows need the auth flag.
                if (optionalAction != null) optionalAction.setEnabled(enabled);
                optionalAction = findActionById(ACTION_ID_FILE_COPY);
                if (optionalAction != null) optionalAction.setEnabled(enabled);
                optionalAction = findActionById(ACTION_ID_FILE_PICK_FOLDER);
                if (optionalAction != null) optionalAction.setEnabled(enabled);
                optionalAction = findActionById(ACTION_ID_TEMPLATE);
                if (optionalAction != null) optionalAction.setEnabled(enabled);
                optionalAction = findActionById(ACTION_ID_TYPE_API);
                if (optionalAction != null) optionalAction.setEnabled(enabled);
                optionalAction = findActionById(ACTION_ID_LOGIN);
                if (optionalAction != null) optionalAction.setEnabled(enabled);
                optionalAction = findActionById(ACTION_ID_PASSWORD);
                if (optionalAction != null) optionalAction.setEnabled(enabled);
              }
            });
            ActionIconFragment.add(getFragmentManager(), td);
          }
          break;
        default:
          break;
      }
    }

    @Override public void onGuidedActionFocused(GuidedAction action) {
      super.onGuidedActionFocused(action);
      long id = action.getId();
      if (id != ACTION_ID_APPLY && id != ACTION_ID_DELETE) {
        int position = id < ACTION_ID_PASTE ? -1 : id == ACTION_ID_PASTE ? 0 : 1;
      }
    }

    /**
     * Each resume shows the on/off label (index 0 on, 1 off), refreshes group 3, and loads the
     * "logo_url" thumbnail when one is given.
     */
    @Override public void onResume() {
      super.onResume();
      GuidedAction enabledAction = findActionById(ACTION_ID_ENABLE);
      if (enabledAction != null) {
        enabledAction.setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
        notifyActionChanged(findActionPositionById(ACTION_ID_ENABLE));
      }
      refreshActions(groupIds);
      String uriThumbnail = getArguments().getString("logo_url");
      if (!TextUtils.isEmpty(uriThumbnail)) {
        ImageLoader.getInstance().load(uriThumbnail, getGuidanceStylist().getIconView());
      }
    }

    /**
     * Runs updateAuth before anything else, then shows the url as a subtitle when the group's
     * url-visibility flag allows.
     */
    @Override public void onStart() {
      super.onStart();
      updateAuth(false);
      setContentDescription(getResources().getString(getArguments().getLong("id_source")
          == 0 ? R.string.setting_sources_picons_add_content_description
          : R.string.setting_sources_picons_edit_content_description));

      // The group is recovered from the icon resource: the manual icon gives "Z", so the
      // user-group flag decides.
      String type = SourcesPiconsFragment.getSourceTypeForIcon(getArguments().getInt("logo_res"));
      boolean isUser = false;
      if (type.equals("ZB")) {
        isUser = FeatureFlags.isBuildGroupUrlShown();
      } else if (type.equals("ZO")) {
        isUser = FeatureFlags.isOperatorGroupUrlShown();
      } else if (type.equals("Z")) {
        isUser = FeatureFlags.isUserGroupUrlShown();
      }
      if (isUser) setSubtitle(getArguments().getString("url"));
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Exact, case-sensitive match against the lowercase enum names; any other text, such as
     * "Archive", yields "".
     */
    public final String getSourceTypeLabel(String typeApiTemp) {
      if (typeApiTemp.equals(SourceConfig.SourceType.archive.name().toLowerCase())) {
        return requireActivity().getString(R.string.archive);
      } else if (typeApiTemp.equals(SourceConfig.SourceType.template.name().toLowerCase())) {
        return requireActivity().getString(R.string.template);
      }
      return "";
    }

    /**
     * Expects the login row to exist, which holds only when the auth group was built.
     */
    public void setLogin(String login) {
      this.login = login;
      findActionById(ACTION_ID_LOGIN).setDescription(getLoginText());
      notifyActionChanged(findActionPositionById(ACTION_ID_LOGIN));
    }

    /**
     * Every url source (dialog, pickers, copy, paste) ends here. A value that is empty, not a
     * local path or unsupported leaves the field unchanged and shows a toast.
     */
    public void setUrl(String url) {
      if (!TextUtils.isEmpty(url)
          && AppUtils.isLocalPath(url) && AppUtils.isSupportedSource(url)) {
        this.url = url;
        // getUrlText can return null, which clears the row text when urls are hidden.
        findActionById(ACTION_ID_URL).setDescription(getUrlText());
        notifyActionChanged(findActionPositionById(ACTION_ID_URL));
      } else {
        ToastUtils.showToast(requireActivity(), R.string.toast_notvalid_urlorfile);
      }
    }

    /**
     * Like setLogin, it requires the password row to exist.
     */
    public void setPassword(String password) {
      this.password = password;
      findActionById(ACTION_ID_PASSWORD).setDescription(getPasswordText());
      notifyActionChanged(findActionPositionById(ACTION_ID_PASSWORD));
    }

    /**
     * Packs everything the screen reads later into arguments. An id of 0 selects add mode, and
     * "logo_res" decides the guidance icon and subtitle rule.
     */
    public static SourceEditFragment newInstance(long sourceId, String url, String name,
        String iconUri, int sourceIcon) {

      SourceEditFragment fragment = new SourceEditFragment();
      Bundle args = new Bundle();
      args.putLong("id_source", sourceId);

      args.putString("url", url);
      args.putString("source_name", name);
      args.putString("logo_url", iconUri);
      args.putInt("logo_res", sourceIcon);
      fragment.setArguments(args);
      return fragment;
    }

    /**
     * Falls back to the "not defined" label when login is null or empty.
     */
    public String getLoginText() {

      return !TextUtils.isEmpty(login) ? login
          : getActivity().getResources().getString(R.string.not_define);
    }

    /**
     * Returns null when user-group urls are hidden, otherwise the url or the "not defined" label.
     */
    public String getUrlText() {
      if (!FeatureFlags.isUserGroupUrlShown()) return null;
      return !TextUtils.isEmpty(url) ? url
          : getActivity().getResources().getString(R.string.not_define);
    }

    public String getPassword() {
      return password;
    }

    /**
     * Shows the stored text as is, or the "not defined" label when empty.
     */
    public String getPasswordText() {

      return !TextUtils.isEmpty(password) ? password
          : getActivity().getResources().getString(R.string.not_define);
    }

    public String getLogin() {
      return login;
    }

    /**
     * Does nothing unless both auth rows exist and both login and password are already non-empty.
     * Then, if HttpHelper finds credentials in the url, they overwrite the fields and both rows
     * are locked; otherwise both rows are unlocked.
     */
    public final void updateAuth(boolean isUrlChanged) {
      GuidedAction actionLogin = findActionById(ACTION_ID_LOGIN);
      GuidedAction actionPass = findActionById(ACTION_ID_PASSWORD);
      if (actionLogin == null || actionPass == null) return;
      if (!TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
        Pair<String, String> pair = HttpHelper.parseCredentials(getUrl());
        if (pair != null) {
          setLogin(pair.first);
          setPassword(pair.second);
          actionLogin.setEnabled(false);
          actionPass.setEnabled(false);
        } else {
          actionLogin.setEnabled(true);
          actionPass.setEnabled(true);
        }
      }
    }

    /**
     * Creates the row list from the current fields. It is called on create and again after a type
     * change, so every row reflects typeApi, isNew, enabled and modified at call time.
     */
    public final List<GuidedAction> buildEditActions() {
      GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
      stylist.setLayoutMode(1);

      stylist.setActionGroup(ACTION_ID_APPLY, new int[] { ACTION_ID_ENABLE, ACTION_ID_TYPE_API });
      stylist.setActionGroup(ACTION_ID_TYPE_API, new int[] { ACTION_ID_FILE_PICK,
          ACTION_ID_FILE_PICK_FOLDER, ACTION_ID_FILE_COPY });
      final Context context = getActivity();
      List<GuidedAction> actions = new ArrayList<>();
      actions.add(ApplicationBase.createHeaderAction(context));
      actions.add(ApplicationBase.createBackAction(context));

      // In add mode all three gates are true, so a new source always gets an active enable row.
      boolean isOn = isNew || FeatureFlags.isSourceEnableAllowed();
      boolean isVisble = isNew || AccessFlags.isUserVisible();
      boolean isEnabled = isNew || FeatureFlags.isUserItemEnabled();

      if (isOn) {
        actions.add(new GuidedAction.Builder(context).id(ACTION_ID_ENABLE)
            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
            .title(getResources().getString(R.string.setting_sources_picons_enable_title))
            .description(getString(enabled ? R.string.on : R.string.off))
            .enabled(isEnabled)
            .build());
        stylist.setActionEnabled(ACTION_ID_ENABLE, isVisble);
      }
      // The refresh row shows hours and follows the enabled state.
      actions.add(new GuidedAction.Builder(context).id(ACTION_ID_REFRESH)
          .icon(
              AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_refresh))
          .title(getResources().getString(R.string.setting_sources_picons_refresh_title))
          .description(refreshHours.toString())
          .enabled(enabled)
          .build());

      // Label row; this id marks it as a label rather than a setting.
      actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
          .title(getString(R.string.setting_datasource_group) + ":")
          .build());
      actions.add(new GuidedAction.Builder(context).id(ACTION_ID_TYPE_API)
          .icon(
              AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_type_picons))
          .title(getResources().getString(R.string.setting_sources_picons_typeapi_title))
          .description(getSourceTypeLabel(typeApi))
          .enabled(enabled)
          .build());

      actions.add(new GuidedAction.Builder(context).id(ACTION_ID_TEMPLATE)
          .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_template))
          .title(getResources().getString(R.string.setting_sources_picons_template_title))
          .description(template)
          .enabled(enabled)
          .build());

      // A new source has modified false, so its name row starts disabled. Apply writes
      // last_modifed 0, so the name row stays locked after saving as well.
      actions.add(new GuidedAction.Builder(context).id(ACTION_ID_NAME)
          .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
          .title(getResources().getString(R.string.setting_sources_picons_name_title))
          .description(name)
          .enabled(modified && enabled)
          .build());
      // The url can be typed only while adding; an existing source keeps its url.
      actions.add(new GuidedAction.Builder(context).id(ACTION_ID_URL)
          .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
          .title(getResources().getString(
              typeApi.equalsIgnoreCase(SourceConfig.SourceType.archive.name()) ? R.string.setting_sources_picons_url_title
                  : R.string.setting_sources_picons_urlfolder_title))
          .description(getUrlText())
          .enabled(isNew)
          .build());

      // Pickers are offered only in add mode: a folder picker for template sources, and a file
      // picker plus a copy action for archive sources.
      if (isNew) {
        if (typeApi.equalsIgnoreCase(SourceConfig.SourceType.template.name())) {
          actions.add(new GuidedAction.Builder(context).id(ACTION_ID_FILE_PICK_FOLDER)
              .icon(
                  AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
              .title(getResources().getString(R.string.setting_sources_picons_sourceselectfolder_title))
              .description(getResources().getString(
                  R.string.setting_sources_picons_sourceselectfolder_title_description))
              .enabled(enabled)
              .build());
        } else {
          actions.add(new GuidedAction.Builder(context).id(ACTION_ID_FILE_PICK)
              .icon(
                  AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
              .title(getResources().getString(R.string.setting_sources_picons_sourceselectfile_title))
              .description(getResources().getString(
                  R.string.setting_sources_picons_sourceselectfile_title_description))
              .enabled(enabled)
              .build());

          actions.add(new GuidedAction.Builder(context).id(ACTION_ID_FILE_COPY)
              .icon(AppCompatResources.getDrawable(context,
                  R.drawable.ic_guideaction_source_file_clone))
              .title(getResources().getString(R.string.setting_sources_picons_sourcecopyfile_title))
              .description(getResources().getString(
                  R.string.setting_sources_picons_sourcecopyfile_title_description))
              .enabled(enabled)
              .build());
        }
      }

      // The auth section appears only under the auth flag. Its type and key rows are display-only,
      // built with enabled(false).
      if (FeatureFlags.isAuthGroupOn()) {
        actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
            .title(getString(R.string.setting_auth_group) + ":")
            .build());
        actions.add(new GuidedAction.Builder(context).id(ACTION_ID_AUTH_TYPE)
            .icon(
                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
            .title(context.getString(R.string.setting_sources_authtype_title))
            .description(context.getString(R.string.auth_type_base))
            .enabled(false)
            .build());
        actions.add(new GuidedAction.Builder(context).id(ACTION_ID_LOGIN)
            .icon(
                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
            .title(getResources().getString(R.string.setting_sources_authlogin_title))
            .description(getLoginText())
            .enabled(enabled)
            .build());

        actions.add(new GuidedAction.Builder(context).id(ACTION_ID_PASSWORD)
            .icon(
                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
            .title(getResources().getString(R.string.setting_sources_authpassword_title))
            .enabled(enabled)
            .description(getPasswordText())
            .build());
        actions.add(new GuidedAction.Builder(context).id(ACTION_ID_AUTH_KEY)
            .title(context.getString(R.string.setting_sources_authkey_title))
            .icon(
                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
            .description(getActivity().getResources().getString(R.string.not_define))
            .enabled(false)
            .build());
        // One access flag gates all four auth rows through the stylist.
        stylist.setActionsEnabled(AccessFlags.isAuthGroupEnabled(),
            new Integer[] { ACTION_ID_PASSWORD, ACTION_ID_LOGIN, ACTION_ID_AUTH_KEY,
                ACTION_ID_AUTH_TYPE });
      }
      return actions;
    }

    /**
     * Shows a confirm dialog only while the fragment is added, has a context and saving is
     * enabled. Confirming passes the url, the name row text and the default key to
     * SourceSaverWork.save.
     */
    public void askSaveSource(final String url) {
      final Context context = getActivity();
      if (isAdded() && context != null && FeatureFlags.isSaveEnabled()) {
        // The name is read from the row at prompt time, so unsaved name edits are included.
        final String nameSource = findActionById(ACTION_ID_NAME).getDescription().toString();
        DialogHelper.showConfirmDialog(context,
            context.getResources().getString(R.string.savesource_title),
            context.getResources().getString(R.string.savesource_title_description),
            context.getResources().getString(R.string.save),
            context.getResources().getString(R.string.cancel), new DialogHelper.DialogCallback() {
              @Override public void onConfirm() {
                SourceSaverWork.save(url, nameSource,
                    DefaultValues.sourceKey);
              }

              @Override public void onCancel() {

              }

              @Override public void onDismiss() {

              }
            });
      }
    }

    /**
     * Static bridge used by the type toggle's listener to rebuild rows for this instance.
     */
    public static List buildActionsFor(SourceEditFragment instance) {
      return instance.buildEditActions();
    }

    /**
     * Counts every sources row of the type, regardless of isuse or enable; onCreateActions uses it
     * to number default names.
     */
    public static int countSources(Context context, String type) {
      SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
      Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE type='" + type + "' ", null);
      int count = cursor.getCount();
      cursor.close();
      return count;
    }
  }

  /**
   * On/off screen for every non-user source. Toggling writes isuse_logo to both databases and
   * picons.enable, and then re-reads the state through onResume.
   */
  public static class EpgSourceEditFragment extends BaseGuidedFragment2 {
    /**
     * Group ids handed to refreshActions on each resume.
     */
    public int[] groupIds = { 1 };

    public static EpgSourceEditFragment newInstance(long sourceId, String url, String name,
        String iconUri, int sourceIcon) {
      EpgSourceEditFragment fragment = new EpgSourceEditFragment();
      Bundle args = new Bundle();
      args.putLong("id_source", sourceId);
      args.putString("url", url);
      args.putString("source_name", name);
      args.putString("logo_url", iconUri);
      args.putInt("logo_res", sourceIcon);
      fragment.setArguments(args);
      return fragment;
    }

    @Override public void onCreateActions(@NonNull List<GuidedAction> actions,
        Bundle savedInstanceState) {
      actions.addAll(buildEnableActions());
      super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Starts from the default picons icon and replaces it with the "logo_res" drawable when that
     * resolves. An exception from the lookup keeps the default.
     */
    @Override @NonNull public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_picons);
      if (getArguments() != null && getArguments().containsKey("logo_res")) {
        try {
          Drawable sourceIcon = AppCompatResources.getDrawable(getActivity(),
              getArguments().getInt("logo_res"));
          if (sourceIcon != null) {
            icon = sourceIcon;
          }
        } catch (Exception ee) {
          ee.printStackTrace();
        }
      }
      return new GuidanceStylist.Guidance(getArguments().getString("source_name"),
          getResources().getString(R.string.setting_sources_picons_edit_title_description),
          getResources().getString(R.string.setting_sources_picons_title), icon);
    }

    /**
     * Reads the current state fresh from the sources table on each click, so the dialog opens at
     * the stored value.
     */
    @Override public void onGuidedActionClicked(final GuidedAction action) {
      if (super.handleCommonAction(action)) return;
      getActivity();
      // The id is narrowed to int and used in every WHERE clause below.
      final int sourceId = (int) getArguments().getLong("id_source");
      getArguments().getString("url");
      String titleEdit = getGuidanceStylist().getTitleView().getText().toString();
      final SQLiteDatabase dbEpg = EpgDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
      final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
      Cursor cursor = db.rawQuery("SELECT enable, isuse_logo FROM sources WHERE id_source=" + sourceId,
          null);
      // A missing row counts as on; otherwise column 1 (isuse_logo) decides.
      boolean useLogo = !cursor.moveToFirst() || cursor.getInt(1) == 1;
      cursor.close();
      // Only row id 1, the toggle built in buildEnableActions, reacts to clicks.
      if ((int) action.getId() == 1) {
        ToggleDialog td = ToggleDialog.newInstance(titleEdit,
            getResources().getString(R.string.setting_sources_picons_enable_title),
            getResources().getString(R.string.setting_sources_picons_enable_title_description),
            getResources().getString(R.string.setting_sources_picons_enable_content_description),
            R.drawable.ic_guideaction_source_enable, null, useLogo, null);
        td.setListener(new ToggleDialog.ToggleListener() {
          // The writes run on a worker thread with a progress dialog, which is cancelled from the
          // UI thread afterwards.
          @Override public void onToggle(final int position, Bundle arguments) {
            final ProgressDialog dialog = DialogHelper.showProgressDialog(getActivity(),
                getString(R.string.please_wait), getString(R.string.execution), true, false);
            new Thread(new Runnable() {
              @Override public void run() {
                // Each database has its own transaction. Both are marked successful only after all
                // updates run, and both are ended in the finally block.
                db.beginTransactionNonExclusive();
                dbEpg.beginTransactionNonExclusive();
                try {
                  ContentValues cv = new ContentValues();
                  // Position 0 means on: isuse_logo becomes 1 and picons.enable becomes 1.
                  cv.put("isuse_logo", position == 0 ? 1 : 0);
                  // The same id is written in both tables, keyed as id_epgsource in the EPG
                  // database and as id_source in the base database.
                  dbEpg.update("epgsources", cv, "id_epgsource=" + sourceId, null);
                  db.update("sources", cv, "id_source=" + sourceId, null);
                  try {
                    ContentValues cvPicon = new ContentValues();
                    cvPicon.put("enable", position != 0 ? 0 : 1);
                    // A failure here is caught so the two transactions can still commit.
                    db.update("picons", cvPicon, "id_source=" + sourceId, null);
                  } catch (Exception ee) {
                    ee.printStackTrace();
                  }
                  db.setTransactionSuccessful();
                  dbEpg.setTransactionSuccessful();
                } finally {
                  db.endTransaction();
                  dbEpg.endTransaction();
                }
                ChannelsLiveData.getInstance().refreshChannels();
                ProgramListLiveData.getInstance().reload();
                if (getActivity() != null) {
                  getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                      if (isAdded() && dialog != null && dialog.isShowing()) {
                        try {
                          dialog.cancel();
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                      // Updates the row text immediately while the fragment is still added.
                      if (isAdded() && action != null) {
                        action.setDescription(getString(position == 0 ? R.string.on : R.string.off));
                        notifyActionChanged(findActionPositionById(1L));
                      }
                      // Calling onResume re-runs setActions(buildEnableActions()), so the row is
                      // rebuilt from what was just written.
                      onResume();
                    }
                  });
                }
              }
            }).start();
          }
        });
        ActionIconFragment.add(getFragmentManager(), td);
      }
    }

    /**
     * The rows are rebuilt from the database on every resume, picking up changes made elsewhere.
     */
    @Override public void onResume() {
      super.onResume();
      setActions(buildEnableActions());
      refreshActions(groupIds);
      String uriThumbnail = getArguments().getString("logo_url");
      if (!TextUtils.isEmpty(uriThumbnail)) {
        ImageLoader.getInstance().load(uriThumbnail, getGuidanceStylist().getIconView());
      }
    }

    /**
     * The subtitle shows the url only if the group decoded from the icon allows it: "ZB" build,
     * "ZO" operator, anything else the user flag.
     */
    @Override public void onStart() {
      super.onStart();
      setContentDescription(R.string.setting_sources_picons_edit_content_description);
      String type = SourcesPiconsFragment.getSourceTypeForIcon(getArguments().getInt("logo_res"));
      if (type.equals("ZB") ? FeatureFlags.isBuildGroupUrlShown()
          : type.equals("ZO") ? FeatureFlags.isOperatorGroupUrlShown()
              : type.equals("Z") ? FeatureFlags.isUserGroupUrlShown() : false) {
        setSubtitle(getArguments().getString("url"));
      }
    }

    /**
     * Builds header, back and, when allowed, the single toggle row. It reads isuse_logo and type
     * for the source; a missing row gives on and an empty type.
     */
    public final List<GuidedAction> buildEnableActions() {
      GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
      stylist.setLayoutMode(1);
      int[] subIds = new int[1];
      boolean useLogo = false;
      subIds[0] = 1;
      // Registers row 1 as the only member of group 0 on the stylist.
      stylist.setActionGroup(0, subIds);
      FragmentActivity context = getActivity();
      List<GuidedAction> actions = new ArrayList<>();
      actions.add(ApplicationBase.createHeaderAction(context));
      actions.add(ApplicationBase.createBackAction(context));
      long sourceId = getArguments().getLong("id_source");
      Cursor cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase()
          .rawQuery("SELECT isuse_logo, type FROM sources WHERE id_source=" + sourceId, null);
      String type;
      if (cursor.moveToFirst()) {
        if (cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1) {
          useLogo = true;
        }
        type = cursor.getString(cursor.getColumnIndex("type"));
      } else {
        type = "";
        useLogo = true;
      }
      cursor.close();
      boolean isOn;
      boolean isVisible;
      boolean isEnabled;
      // The flag set is chosen by the "is_operator" argument, then by type "ZB", with the user
      // flags as fallback; getBoolean returns false when the key is absent.
      if (getArguments().getBoolean("is_operator")) {
        isOn = FeatureFlags.isOperatorEnableAllowed();
        isVisible = AccessFlags.isOperatorVisible();
        isEnabled = FeatureFlags.isOperatorItemEnabled();
        FeatureFlags.isOperatorAuthGroupOn();
        AccessFlags.isOperatorAuthGroupEnabled();
      } else if (type.equals("ZB")) {
        isOn = FeatureFlags.isBuildEnableAllowed();
        isVisible = AccessFlags.isBuildVisible();
        isEnabled = FeatureFlags.isBuildItemEnabled();
        FeatureFlags.isBuildAuthGroupOn();
        AccessFlags.isBuildAuthGroupEnabled();
      } else {
        isOn = FeatureFlags.isSourceEnableAllowed();
        isVisible = AccessFlags.isUserVisible();
        isEnabled = FeatureFlags.isUserItemEnabled();
        FeatureFlags.isAuthGroupOn();
        AccessFlags.isAuthGroupEnabled();
      }
      if (isOn) {
        // The row opens the dialog only when enabled, since hasNext follows the same flag.
        actions.add(new GuidedAction.Builder(context).id(1L)
            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
            .title(getResources().getString(R.string.setting_sources_picons_enable_title))
            .description(getString(useLogo ? R.string.on : R.string.off))
            .enabled(isEnabled)
            .hasNext(isEnabled)
            .build());
        stylist.setActionEnabled(1, isVisible);
      }
      return actions;
    }
  }

  /**
   * Builds the full list: header, back, the optional add row and twelve source groups, each
   * starting with a label row. Every listed source is then ranked globally by stored order, and
   * the rank is written back to picons.id_order.
   */
  public List<GuidedAction> buildActions(Context context) {
    GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
    List<GuidedAction> actions = new ArrayList<>();
    actions.add(ApplicationBase.createHeaderAction(context));
    actions.add(ApplicationBase.createBackAction(context));

    if (FeatureFlags.isUserSourceOn() && FeatureFlags.isUserSourcesAllowed()) {
      actions.add(new GuidedAction.Builder(context).id(ACTION_ID_ADD)
          .icon(
              AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
          .title(context.getResources()
              .getString(R.string.setting_sources_picons_add_title))
          .description(context.getResources()
              .getString(R.string.setting_sources_picons_add_title_description))
          .editable(false)
          .hasNext(true)
          .build());
      // The add row is shown whenever user sources are on, but its enabled state follows the
      // access flags.
      stylist.setActionEnabled(ACTION_ID_ADD,
          AccessFlags.isUserGroupAvailable() && AccessFlags.isUserGroupEnabled());
    }

    {
      List<GuidedAction> sources = new ArrayList<>();

      // Playlist groups read the sources table and need an existing picons row.
      sources.addAll(addEnabledSourceGroup(context, FeatureFlags.isBuildPlaylistAllowed()
              && FeatureFlags.isBuildPlaylistOn(),
          (AccessFlags.isBuildPlaylistAvailable() && AccessFlags.isBuildPlaylistEnabled()),
          FeatureFlags.isPlaylistVisible(),
          FeatureFlags.isPlaylistUrlShown(), "PB",
          context.getResources().getString(R.string.setting_sources_picons_from_build_playlist)));
      sources.addAll(addEnabledSourceGroup(context, FeatureFlags.isCloudPlaylistAllowed()
              && FeatureFlags.isCloudPlaylistOn(),
          (AccessFlags.isCloudPlaylistAvailable() && AccessFlags.isCloudPlaylistsEnabled()),
          FeatureFlags.isPlaylistVisible(), FeatureFlags.isPlaylistUrlShown(), "PO",
          context.getResources()
              .getString(R.string.setting_sources_picons_from_cloud_playlist)));
      sources.addAll(addEnabledSourceGroup(context, FeatureFlags.isUserPlaylistAllowed()
              && FeatureFlags.isUserPlaylistOn(),
          (AccessFlags.isUserPlaylistAvailable() && AccessFlags.isPlaylistsUserEnabled()),
          FeatureFlags.isUserPlaylistVisible(), FeatureFlags.isUserPlaylistUrlShown(), "P",
          context.getResources()
              .getString(R.string.setting_sources_picons_from_user_playlist)));

      // EPG and base groups read epgsources from the EPG database. Base groups pass the same code
      // twice, so only that single type is matched.
      sources.addAll(addEpgSourceGroup(context, FeatureFlags.isBuildEpgAllowed()
              && FeatureFlags.isBuildEpgOn(),
          (AccessFlags.isBuildEpgAvailable() && AccessFlags.isEpgBuildEnabled()),
          FeatureFlags.isEpgVisible(),
          FeatureFlags.isEpgUrlShown(), "EBP", "EB",
          context.getResources().getString(R.string.setting_sources_picons_from_build_epg)));
      sources.addAll(addEpgSourceGroup(context, FeatureFlags.isCloudEpgAllowed()
              && FeatureFlags.isCloudEpgOn(),
          (AccessFlags.isCloudEpgAvailable() && AccessFlags.isEpgCloudEnabled()),
          FeatureFlags.isEpgVisible(),
          FeatureFlags.isEpgUrlShown(), "EOP", "EO",
          context.getResources().getString(R.string.setting_sources_picons_from_cloud_epg)));
      sources.addAll(addEpgSourceGroup(context, FeatureFlags.isUserEpgAllowed()
              && FeatureFlags.isUserEpgOn(),
          (AccessFlags.isUserEpgAvailable() && AccessFlags.isEpgUserEnabled()),
          FeatureFlags.isUserEpgVisible(),
          FeatureFlags.isUserEpgUrlShown(), "EP", "E",
          context.getResources().getString(R.string.setting_sources_picons_from_user_epg)));

      sources.addAll(addEpgSourceGroup(context, FeatureFlags.isBuildBaseAllowed()
              && FeatureFlags.isBuildBaseOn(),
          (AccessFlags.isBuildBaseAvailable() && AccessFlags.isBuildBaseEnabled()),
          FeatureFlags.isBaseVisible(),
          FeatureFlags.isBaseUrlShown(), "CHQB", "CHQB",
          context.getResources()
              .getString(R.string.setting_sources_picons_from_build_base)));
      sources.addAll(addEpgSourceGroup(context, FeatureFlags.isCloudBaseAllowed()
              && FeatureFlags.isCloudBaseOn(),
          (AccessFlags.isCloudBaseAvailable() && AccessFlags.isCloudBaseEnabled()),
          FeatureFlags.isBaseVisible(),
          FeatureFlags.isBaseUrlShown(), "CHQO", "CHQO",
          context.getResources()
              .getString(R.string.setting_sources_picons_from_cloud_base)));
      sources.addAll(addEpgSourceGroup(context, FeatureFlags.isUserBaseAllowed()
              && FeatureFlags.isUserBaseOn(),
          (AccessFlags.isUserBaseAvailable() && AccessFlags.isUserBaseEnabled()),
          FeatureFlags.isUserBaseVisible(),
          FeatureFlags.isUserBaseUrlShown(), "CHQ", "CHQ", context.getResources()
              .getString(R.string.setting_sources_picons_from_user_base)));

      // User-type groups list every isuse=1 source of the type, with or without picons rows.
      sources.addAll(addSourceGroup(context, FeatureFlags.isBuildGroupAllowed()
              && FeatureFlags.isBuildGroupOn(),
          AccessFlags.isBuildGroupAvailable() && AccessFlags.isBuildGroupEnabled(),
          FeatureFlags.isBuildGroupVisible(),
          FeatureFlags.isBuildGroupUrlShown(), "ZB",
          context.getResources()
              .getString(R.string.setting_sources_picons_build_group)));
      sources.addAll(addSourceGroup(context, FeatureFlags.isOperatorGroupAllowed()
              && FeatureFlags.isOperatorGroupOn(),
          (AccessFlags.isOperatorGroupAvailable() && AccessFlags.isOperatorGroupEnabled()),
          FeatureFlags.isOperatorGroupVisible(), FeatureFlags.isOperatorGroupUrlShown(),
          "ZO", context.getResources()
              .getString(R.string.setting_sources_picons_operators_group)));

      sources.addAll(addSourceGroup(context, FeatureFlags.isUserSourceOn()
              && FeatureFlags.isUserSourcesAllowed(),
          (AccessFlags.isUserGroupAvailable() && AccessFlags.isUserGroupEnabled()),
          FeatureFlags.isUserGroupVisible(), FeatureFlags.isUserGroupUrlShown(), "Z",
          context.getResources()
              .getString(R.string.setting_sources_picons_users_group)));

      // An empty result adds neither the sort row nor any group, so the list then holds only
      // header, back and possibly the add row.
      if (!sources.isEmpty()) {
        List<GuidedAction> sortedSources = new ArrayList<>();
        // Label rows are dropped so the ranking covers sources only.
        for (GuidedAction sor : sources) {
          if (sor.getId() != -9223372036854775807L) {
            sortedSources.add(sor);
          }
        }
        // Ranking ignores groups. Example: A id_order 5, B 2, C 9 become B=1, A=2, C=3, while the
        // rows stay in their groups.
        Collections.sort(sortedSources, new Comparator<GuidedAction>() {
          @Override public int compare(GuidedAction current, GuidedAction previous) {
            if (current == null || previous == null) return 0;
            return (current.getDescriptionInputType() - previous.getDescriptionInputType());
          }
        });
        // id_order is rewritten on every rebuild, which turns whatever values were stored into a
        // dense 1..n.
        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

        for (int a = 0; a < sortedSources.size(); a++) {
          // Finds the same action object inside the grouped list, so the title change shows up in
          // the displayed rows.
          GuidedAction currentActon = sources.get(sources.indexOf(sortedSources.get(a)));
          if (currentActon != null) {
            if (PrefHelper.isVisualIdShown(ApplicationBase.getInstance())) {
              currentActon.setTitle("[" + (a + 1) + "] " + currentActon.getTitle());
            }
            // The rank is one-based and bound as a string; every picons row of the source receives
            // it.
            db.execSQL("UPDATE picons SET id_order=? WHERE id_source=?",
                new String[] { String.valueOf(a + 1), String.valueOf(currentActon.getId()) });
          }
        }

        // Sort row added after the rank write-back, so the sort screen reads the renumbered
        // values.
        actions.add(new GuidedAction.Builder(context).id(ACTION_ID_SORT_PICONS)
            .icon(
                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_sort))
            .title(context.getResources().getString(R.string.setting_sources_picons_sort_title))
            .description(context.getResources()
                .getString(R.string.setting_sources_picons_sort_title_description))
            .editable(false)
            .hasNext(true)
            .build());

        actions.addAll(sources);
      }
    }

    return actions;
  }

  /**
   * Requests a program list reload, then observes it with this fragment as lifecycle owner. Each
   * emission rebuilds the rows and refreshes icons.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ProgramListLiveData.getInstance().reload();
    ProgramListLiveData.getInstance()
        .observe(this, new Observer<List<SourceConfig>>() {
          @Override public void onChanged(List<SourceConfig> picons) {
            setActions(buildActions(getActivity()));
            refreshIcons();
          }
        });
  }

  /**
   * Adds the rows before super so the base class receives them.
   */
  @Override public void onCreateActions(@NonNull List<GuidedAction> actions,
      Bundle savedInstanceState) {
    actions.addAll(buildActions(getActivity()));
    super.onCreateActions(actions, savedInstanceState);
  }

  @Override @NonNull public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_picons_title),
        getResources().getString(R.string.setting_sources_picons_title_description),
        getResources().getString(R.string.setting_sources_title),
        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_picons));
  }

  /**
   * Opens the screen that matches the row: sort, add, or a per-source editor chosen by the
   * source's type in the sources table.
   */
  @Override public void onGuidedActionClicked(GuidedAction action) {
    if (super.handleCommonAction(action)) return;
    int id = (int) action.getId();
    switch (id) {
      case ACTION_ID_SORT_PICONS:
        ActionIconFragment.add(getFragmentManager(), new SortPiconsFragment());
        break;
      case ACTION_ID_ADD:
        // Id 0 opens SourceEditFragment in add mode, with the manual icon.
        ActionIconFragment.add(getFragmentManager(), SourceEditFragment.newInstance(0, "", "", null,
            R.drawable.ic_guideaction_source_picons_manual));
        break;
      default:
        // The clicked id is looked up among isuse=1 rows of the base sources table; when nothing
        // matches, nothing opens.
        SQLiteDatabase db = BaseDbHelper.getInstance(requireActivity()).getReadableDatabase();
        String query = "SELECT * FROM sources WHERE isuse=1 AND (id_source='" + action.getId() +
            "') ORDER BY priority";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
          String typeS = cursor.getString(cursor.getColumnIndex("type"));
          // Only type "Z" gets the full editor; every other type gets the on/off screen.
          boolean isZ = typeS.equals("Z");
          if (isZ) {
            ActionIconFragment.add(getFragmentManager(),
                SourceEditFragment.newInstance(action.getId(), action.getLabel2()
                    .toString(), action.getLabel1()
                    .toString(), getLogoUrl((long) id), action.getInputType()));
          } else {
            ActionIconFragment.add(getFragmentManager(),
                EpgSourceEditFragment.newInstance(action.getId(), (TextUtils.isEmpty(action.getLabel2()) ? null : action.getLabel2().toString()), action.getLabel1().toString(), getLogoUrl((long) id),
                    action.getInputType()));
          }
        }
        return;
    }
  }

  @Override public void onPause() {
    super.onPause();
  }

  /**
   * The stylist's per-id state is reset before rebuilding, because the builders register enabled
   * and hidden ids again.
   */
  @Override public void onResume() {
    super.onResume();
    ((GuidedActionStylist) getGuidedActionsStylist()).resetActions();
    setActions(buildActions(getActivity()));
    refreshIcons();
  }

  /**
   * A header with background is set only when a background url is configured.
   */
  @Override public void onStart() {
    super.onStart();
    setContentDescription(R.string.setting_sources_picons_content_description);
    if (!TextUtils.isEmpty(FeatureFlags.getBackgroundUrl())) {
      setHeader(FeatureFlags.getBackgroundUrl(),
          getResources().getString(R.string.setting_sources_picons_title));
    }
  }

  /**
   * Wraps the type's icon in a state drawable; selected is the source's isuse_logo flag.
   */
  public static Drawable getSourceIcon(Context context, String type, boolean selected) {
    return BitmapUtils.getStateDrawable(context,AppCompatResources.getDrawable(context, getSourceIconRes(type)),selected);
  }

  /**
   * Scans enabled sources of one type that have picons rows and sorts them by id_order. A label
   * row is put first, and an empty group returns an empty list with no label.
   */
  public final ArrayList<GuidedAction> addEnabledSourceGroup(Context context, boolean enabled,
      boolean enableds, boolean enabledLogos, boolean enabledUrl, final String type, String label) {
    ArrayList<GuidedAction> actions = new ArrayList<>();
    if (enabled) {
      GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
      List<GuidedAction> sources = new ArrayList<GuidedAction>();
      SQLiteDatabase db;
      db = BaseDbHelper.getInstance(context).getReadableDatabase();
      // The reads run inside a transaction. It commits only if the scan finishes and is ended in
      // the finally block.
      db.beginTransaction();
      String query =
          "SELECT * FROM sources WHERE isuse=1 AND enable=1 AND (type='" + type + "') ORDER BY priority";

      Cursor cursor = null;
      try {
        cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
          cursor.moveToFirst();
          while (!cursor.isAfterLast()) {
            boolean isuse_logo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
            long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
            String typeSource = cursor.getString(cursor.getColumnIndex("type"));
            String id_visual = cursor.getString(cursor.getColumnIndex("id_visual"));
            Cursor cursor_picon =
                db.rawQuery("SELECT * FROM picons WHERE id_source=" + id_source + " LIMIT 1", null,
                    null);
            boolean isPiconOn = cursor_picon.moveToFirst();
            int sortPriority = BaseDbHelper.getDefaultOrder(context);
            if (cursor_picon.moveToFirst()) {
              sortPriority = cursor_picon.getInt(cursor_picon.getColumnIndex("id_order"));
            }
            cursor_picon.close();
            // A source without any picons row is left out of the group.
            if (isPiconOn) {
              // enabledLogos controls both enabled and hasNext, so disabled rows neither respond
              // nor show an arrow.
              sources.add(new GuidedAction.Builder(context).id(id_source)
                  .title(cursor.getString(cursor.getColumnIndex("name")))
                  .description(enabledUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                  .inputType(getSourceIconRes(typeSource))
                  .icon(getSourceIcon(context, typeSource, isuse_logo))
                  .enabled(enabledLogos)
                  .hasNext(enabledLogos)
                  .descriptionInputType(sortPriority)
                  .build());
              stylist.setActionEnabled(id_source, enableds);
              if (!isuse_logo) stylist.setHiddenIds(new Long[] { id_source });
              loadPicon(id_source, logoUrl, isuse_logo);
            }
            cursor.moveToNext();
          }
          // The cursor may already be closed here, which is why the finally block checks isClosed
          // first.
          cursor.close();
        }
        db.setTransactionSuccessful();
      } catch (Exception ee) {
        ee.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) cursor.close();
        db.endTransaction();
      }
      // Sorting happens before the label is inserted at index 0, so the label stays first.
      if (!sources.isEmpty()) {
        Collections.sort(sources, new Comparator<GuidedAction>() {
          @Override public int compare(GuidedAction current, GuidedAction previous) {
            if (current == null || previous == null) return 0;
            return (current.getDescriptionInputType() - previous.getDescriptionInputType());
          }
        });
        // The label row uses the marker id that buildActions filters out before ranking.
        sources.add(0, new GuidedAction.Builder(context).id(-9223372036854775807L)
            .title(label + ":")
            .editable(false)
            .build());
        actions.addAll(sources);
      }
    }
    return actions;
  }

  /**
   * Like addEnabledSourceGroup, but for epgsources in the EPG database, matching either code. The
   * picons lookup goes through the base database on each row.
   */
  public final ArrayList<GuidedAction> addEpgSourceGroup(Context context, boolean enabled,
      boolean enableds, boolean enabledLogos, boolean enabledUrl, final String type,
      final String specialType, String label) {
    ArrayList<GuidedAction> actions = new ArrayList<>();
    if (enabled) {
      GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
      SQLiteDatabase dbSource;
      List<GuidedAction> sources = new ArrayList<GuidedAction>();
      dbSource = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
      String query =
          "SELECT * FROM epgsources WHERE isuse=1 AND enable=1 AND (type='" + type + "' OR type" +
              "='" + specialType + "') ORDER BY priority";
      Cursor cursor = null;
      try {
        cursor = dbSource.rawQuery(query, null);
        if (cursor.moveToFirst()) {
          cursor.moveToFirst();
          while (!cursor.isAfterLast()) {
            boolean isuse_logo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
            long id_source = cursor.getLong(cursor.getColumnIndex("id_epgsource"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
            String typeSource = cursor.getString(cursor.getColumnIndex("type"));
            String id_visual = cursor.getString(cursor.getColumnIndex("id_visual"));
            // The base database handle is fetched per row rather than once before the loop.
            Cursor cursor_picon =
                BaseDbHelper.getInstance(context)
                    .getReadableDatabase()
                    .rawQuery("SELECT * FROM picons WHERE id_source=" + id_source +
                        " LIMIT 1", null, null);
            boolean isPiconOn = cursor_picon.moveToFirst();
            int sortPriority = BaseDbHelper.getDefaultOrder(context);
            if (cursor_picon.moveToFirst()) {
              sortPriority = cursor_picon.getInt(cursor_picon.getColumnIndex("id_order"));
            }
            cursor_picon.close();
            if (isPiconOn) {
              sources.add(new GuidedAction.Builder(context).id(id_source)
                  .title(cursor.getString(cursor.getColumnIndex("name")))
                  .description(enabledUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                  .inputType(getSourceIconRes(typeSource))
                  .icon(getSourceIcon(context, typeSource, isuse_logo))
                  .enabled(enabledLogos)
                  .hasNext(enabledLogos)
                  .descriptionInputType(sortPriority)
                  .build());
              stylist.setActionEnabled(id_source, enableds);
              if (!isuse_logo) stylist.setHiddenIds(new Long[] { id_source });
              loadPicon(id_source, logoUrl, isuse_logo);
            }
            cursor.moveToNext();
          }
        }
      } catch (Exception ee) {
        ee.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) cursor.close();
      }
      if (!sources.isEmpty()) {
        Collections.sort(sources, new Comparator<GuidedAction>() {
          @Override public int compare(GuidedAction current, GuidedAction previous) {
            if (current == null || previous == null) return 0;
            return (current.getDescriptionInputType() - previous.getDescriptionInputType());
          }
        });
        sources.add(0, new GuidedAction.Builder(context).id(-9223372036854775807L)
            .title(label + ":")
            .editable(false)
            .build());
        actions.addAll(sources);
      }
    }
    return actions;
  }

  /**
   * Lists every isuse=1 source of one type, enabled or not, with or without picons rows. Each row
   * gets a picon load, and sorting and the label follow the same pattern as the other group
   * builders.
   */
  public final ArrayList<GuidedAction> addSourceGroup(Context context, boolean enabled, boolean enableds,
      boolean enabledLogos, boolean enabledUrl, final String type, String label) {
    ArrayList<GuidedAction> actions = new ArrayList<>();
    if (enabled) {
      GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
      List<GuidedAction> sources = new ArrayList<GuidedAction>();
      SQLiteDatabase db;
      db = BaseDbHelper.getInstance(context).getReadableDatabase();
      // Transaction covering the reads; endTransaction runs in finally whether or not it was
      // marked successful.
      db.beginTransaction();
      String query =
          "SELECT * FROM sources WHERE isuse=1 AND (type='" + type + "') ORDER BY priority";

      Cursor cursor = null;
      try {
        cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
          cursor.moveToFirst();
          while (!cursor.isAfterLast()) {
            boolean isuse_logo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
            long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
            String logoUrl = cursor.getString(cursor.getColumnIndex("logo"));
            String typeSource = cursor.getString(cursor.getColumnIndex("type"));
            String id_visual = cursor.getString(cursor.getColumnIndex("id_visual"));
            Cursor cursor_picon =
                db.rawQuery("SELECT * FROM picons WHERE id_source=" + id_source + " LIMIT 1", null,
                    null);
            // Sources lacking a picons row fall back to the default order for sorting.
            int sortPriority = BaseDbHelper.getDefaultOrder(context);
            if (cursor_picon.moveToFirst()) {
              sortPriority = cursor_picon.getInt(cursor_picon.getColumnIndex("id_order"));
            }
            cursor_picon.close();

            sources.add(new GuidedAction.Builder(context).id(id_source)
                .title(cursor.getString(cursor.getColumnIndex("name")))
                .description(enabledUrl ? cursor.getString(cursor.getColumnIndex("url")) : null)
                .inputType(getSourceIconRes(typeSource))
                .icon(getSourceIcon(context, typeSource, isuse_logo))
                .enabled(enabledLogos)
                .hasNext(enabledLogos)
                .descriptionInputType(sortPriority)
                .build());
            stylist.setActionEnabled(id_source, enableds);

            if (!isuse_logo) stylist.setHiddenIds(new Long[] { id_source });
            loadPicon(id_source, logoUrl, isuse_logo);
            cursor.moveToNext();
          }
        }
        db.setTransactionSuccessful();
      } catch (Exception ee) {
        ee.printStackTrace();
      } finally {
        if (cursor != null && !cursor.isClosed()) cursor.close();
        db.endTransaction();
      }
      if (!sources.isEmpty()) {
        Collections.sort(sources, new Comparator<GuidedAction>() {
          @Override public int compare(GuidedAction current, GuidedAction previous) {
            if (current == null || previous == null) return 0;
            return (current.getDescriptionInputType() - previous.getDescriptionInputType());
          }
        });

        sources.add(0, new GuidedAction.Builder(context).id(-9223372036854775807L)
            .title(label + ":")
            .editable(false)
            .build());
        actions.addAll(sources);
      }
    }
    return actions;
  }

  /**
   * Row ids for the edit screens. Click handlers cast ids to int, so every id must fit in an int,
   * including the two large outer-screen ids below.
   */
  private final static int    ACTION_ID_NAME            = 1;
  private final static int    ACTION_ID_URL             = 2;
  private final static int    ACTION_ID_ENABLE          = 3;
  private final static int    ACTION_ID_REFRESH         = 10;
  private final static int    ACTION_ID_AUTH_KEY        = 333;
  private final static int    ACTION_ID_AUTH_TYPE       = 222;
  private final static int    ACTION_ID_FILE_PICK       = 12;
  private final static int    ACTION_ID_TYPE_API        = 5;
  private final static int    ACTION_ID_LOGIN           = 6;
  private final static int    ACTION_ID_PASSWORD        = 7;
  private final static int    ACTION_ID_TEMPLATE        = 17;
  private final static int    ACTION_ID_FILE_PICK_FOLDER= 16;
  private final static int    ACTION_ID_FILE_COPY       = 13;
  private final static int    ACTION_ID_PASTE           = 14;
  private final static int    ACTION_ID_APPLY           = 8;
  private final static int    ACTION_ID_RELOAD          = 15;
  private final static int    ACTION_ID_DELETE          = 9;
  /**
   * These two values sit far above the per-screen row ids, so they do not collide with them in the
   * outer list.
   */
  private final static int    ACTION_ID_SORT_PICONS     = 2147483645;
  private final static int    ACTION_ID_ADD             = 2147483646;

  /**
   * Maps a type code to its group icon: build codes ("ZB", "EBP", "EB", "PB"), cloud codes ("ZO",
   * "EOP", "EO", "PO") and everything else, including "CHQ" codes, to the manual icon. Example:
   * "EOP" gives the cloud icon.
   */
  public static int getSourceIconRes(String type) {
    if (type.equals("ZB") || type.equals("EBP") || type.equals("EB") || type.equals("PB")) {
      return R.drawable.ic_guideaction_source_picons_build;
    } else if (type.equals("ZO") || type.equals("EOP") || type.equals("EO") || type.equals("PO")) {
      return R.drawable.ic_guideaction_source_picons_cloud;
    } else if (type.equals("Z") || type.equals("EP") || type.equals("E") || type.equals("P")) {
      return R.drawable.ic_guideaction_source_picons_manual;
    }
    return R.drawable.ic_guideaction_source_picons_manual;
  }

  /**
   * Reverse mapping from icon to group code; anything but the build or cloud icon yields "Z".
   * Example: "PB" gives the build icon, which maps back to "ZB".
   */
  public static String getSourceTypeForIcon(int resId) {
    if (resId == R.drawable.ic_guideaction_source_picons_build) {
      return "ZB";
    } else if (resId == R.drawable.ic_guideaction_source_picons_cloud) {
      return "ZO";
    } else {
      return "Z";
    }
  }

  /**
   * Returns true at once when user sources are on and allowed. Otherwise it scans isuse=1 sources
   * of the active type codes and returns true at the first one that owns a picons row.
   */
  public static boolean hasPicons(Context context) {
    if (FeatureFlags.isUserSourceOn() && FeatureFlags.isUserSourcesAllowed()) {
      return true;
    }
    // A group that is off contributes an empty code to the filter instead of its own code.
    String typePlaylistBase = FeatureFlags.isBuildPlaylistOn() ? "PB" : "";
    String typePlaylistCloud = FeatureFlags.isCloudPlaylistOn() ? "PO" : "";
    String typePlaylistApp = FeatureFlags.isUserPlaylistOn() ? "P" : "";

    String typeEpgUser = FeatureFlags.isBuildEpgOn() ? "EB" : "";
    String typeEpgCloud = FeatureFlags.isCloudEpgOn() ? "EO" : "";
    String typeEpgApp = FeatureFlags.isUserEpgOn() ? "E" : "";

    String typeEpgUserP = FeatureFlags.isBuildEpgOn() ? "EBP" : "";
    String typeEpgCloudP = FeatureFlags.isCloudEpgOn() ? "EOP" : "";
    String typeEpgAppP = FeatureFlags.isUserEpgOn() ? "EP" : "";

    String typeBaseUser = FeatureFlags.isBuildBaseUsed() ? "CHQB" : "";
    String typeBaseCloud = FeatureFlags.isCloudBaseOn() ? "CHQO" : "";
    String typeBaseApp = FeatureFlags.isUserBaseOn() ? "CHQ" : "";

    String typeZUser = FeatureFlags.isBuildGroupOn() ? "ZB" : "";
    String typeZOperator = FeatureFlags.isOperatorGroupOn() ? "ZO" : "";

    SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
    db.beginTransaction();
    Cursor cursor = null;
    boolean success = false;
    try {
      // All fourteen codes are ORed into one filter on the base sources table, including the EPG
      // and base codes.
      String query =
          "SELECT * FROM sources WHERE isuse=1 AND (type='" + typePlaylistBase + "' OR type='" + typePlaylistCloud + "' OR type='" + typePlaylistApp + "' OR "
              + "type='" + typeEpgUser + "' OR type='" + typeEpgCloud + "' OR type='" + typeEpgApp + "' OR "
              + "type='" + typeEpgUserP + "' OR type='" + typeEpgCloudP + "' OR type='" + typeEpgAppP + "' OR "
              + "type='" + typeBaseUser + "' OR type='" + typeBaseCloud + "' OR type='" + typeBaseApp + "' OR "
              + "type='" + typeZUser + "' OR type='" + typeZOperator + "') ORDER BY priority";

      cursor = db.rawQuery(query, null);
      if (cursor.moveToFirst()) {
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          long id_source = cursor.getLong(cursor.getColumnIndex("id_source"));
          cursor.getString(cursor.getColumnIndex("type"));
          Cursor cursor_picon =
              db.rawQuery("SELECT * FROM picons WHERE id_source=" + id_source + " LIMIT 1", null,
                  null);
          if (cursor_picon.moveToFirst()) {
            success = true;
          }
          cursor_picon.close();
          // Stops at the first source with a picons row; later rows are not read.
          if (success) break;
          cursor.moveToNext();
        }
      }
      // Reached only if the scan did not throw; endTransaction in the finally block closes it
      // either way.
      db.setTransactionSuccessful();
    } catch (Exception ee) {
      ee.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) cursor.close();
      db.endTransaction();
    }
    return success;
  }
}
