/*
 * Lists the sources returned by an SQL query and reports the one the user picks. newInstance packs
 * the query, guidance texts, icon and preselected index into arguments. onCreateActions loads the
 * rows into parallel arrays and adds one checkable action per row, using the row index as the
 * action id. A click pops this fragment and passes that row's values to the listener, so
 * setListener must be called before any click.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;
import io.requery.android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSelectionFragment extends BaseGuidedFragment2 {

  /**
   * Runs the query and reports whether it returned at least one row; it does not use any fragment
   * state.
   */
  public static boolean hasRows(Context context, String sql) {
    SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();

    Cursor cur = db.rawQuery(sql, null);
    cur.moveToLast();
    boolean hasRows = cur.getCount() > 0;
    cur.close();

    return hasRows;
  }

  public interface SourceSelectionListener {
    void onSourceSelected(long sourceId, String sourceName, String sourceUrl, int inputType);
  }

  /**
   * Parallel arrays filled by loadSources: index i holds cursor row i and is also the id of the
   * source's action.
   */
  public Long[] ids;
  public String[] names;
  public String[] urls;
  public String[] logos;
  public String[] typeApis;
  public String[] types;
  public SourceSelectionListener l;

  @Override
  public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    final FragmentActivity activity = getActivity();

    // Load sources from database
    loadSources();

    // Add leading actions
    actions.add(ApplicationBase.createHeaderAction(activity));
    actions.add(ApplicationBase.createBackAction(activity));

    // Get source index
    int value = 0;
    // Without a "value" argument the first source is checked.
    if (getArguments().containsKey("value")) {
      value = getArguments().getInt("value");
    }

    // Foreach source
    for (int i = 0; i < names.length; i++) {
      // All sources share one check set, so checking one clears the others. The id i is used later
      // to index the arrays, and the inputType carries the icon resource returned by
      // ArchiveSettingsFragment.getSourceIconRes, which is handed to the listener.
      actions.add(new GuidedAction.Builder(activity)
          .id(i)
          .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
          .checked(i == value)
          .title(names[i])
          .icon(getSourceIcon(activity, typeApis[i], types[i]))
          .inputType(ArchiveSettingsFragment.getSourceIconRes(types[i]))
          .description(getDescription(types[i], urls[i]))
          .build()
      );
    }
  }

  @Override
  public GuidedActionsStylist onCreateActionsStylist() {
    GuidedActionStylist stylist = new GuidedActionStylist();
    stylist.addSelected(new Long[]{Long.valueOf(-9223372036854775806L)});
    return stylist;
  }

  @Override
  public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    final Bundle arguments = getArguments();

    Drawable icon = null;
    String overtitle = null;
    String title = null;
    String titleDesc = null;

    // Every guidance element is optional; a missing key leaves it null.
    if (arguments.containsKey("icon")) {
      icon = AppCompatResources.getDrawable(getActivity(), arguments.getInt("icon", -1));
    }

    if (arguments.containsKey("overtitle")) {
      overtitle = arguments.getString("overtitle");
    }

    if (arguments.containsKey("title")) {
      title = arguments.getString("title");
    }

    if (arguments.containsKey("title_desc")) {
      titleDesc = arguments.getString("title_desc");
    }

    return new GuidanceStylist.Guidance(title, titleDesc, overtitle, icon);
  }

  @Override
  public void onGuidedActionClicked(GuidedAction action) {
    // Close fragment
    getFragmentManager().popBackStack();

    // Send source back
    int index = (int) action.getId();
    // The action id is the row index, so ids, names and urls for that row are sent together with
    // the stored inputType.
    l.onSourceSelected(ids[index], names[index], urls[index], action.getInputType());
  }

  @Override
  public void onResume() {
    super.onResume();

    // Set source logos
    for (int i = 0; i < logos.length; i++) {
      String logoImage = logos[i];
      if (!TextUtils.isEmpty(logoImage)) {
        // Logos are keyed by the same index used as the action id; empty entries are skipped.
        loadPicon(Long.valueOf(i), logoImage, true);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    Bundle arguments = getArguments();

    // Set selected source position
    if (arguments.containsKey("value")) {
      setSelectedActionPosition(arguments.getInt("value") + 1);
    }
    else {
      // With no "value" argument, position 1 is selected.
      setSelectedActionPosition(1);
    }

    if (arguments.containsKey("content_desc")) {
      setContentDescription(arguments.getString("content_desc"));
    }
  }

  public String getDescription(String codeStr, String url) {
    String description = null;

    // A URL is shown only for type PB, PO or P, and only when the matching AppConfig feature is
    // enabled. Any other type gets a null description. The type is compared case-insensitively
    // here.
    if (
        (codeStr.equalsIgnoreCase("PB") && AppConfig.isBuildEnabled()) ||
            (codeStr.equalsIgnoreCase("PO") && AppConfig.isCloudEnabled()) ||
            (codeStr.equalsIgnoreCase("P") && AppConfig.isManualEnabled())) {
      description = url;
    }

    return description;
  }

  public void loadSources() {
    SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();

    // Get the sources selected by the query from the arguments
    String sql = getArguments().getString("sql");
    Cursor cur = db.rawQuery(sql, null);
    cur.moveToLast();
    // The row count sizes all six arrays before any row is read.
    int rowsCount = cur.getCount();

    ids = new Long[rowsCount];
    names = new String[rowsCount];
    urls = new String[rowsCount];
    logos = new String[rowsCount];
    typeApis = new String[rowsCount];
    types = new String[rowsCount];

    // fill it from DB
    int i = 0;
    cur.moveToFirst();

    while (!cur.isAfterLast()) {
      // The query must return the columns id_source, name, url, logo, typeapi and type;
      // getColumnIndex returns -1 for a missing column.
      ids[i] = cur.getLong(cur.getColumnIndex("id_source"));
      names[i] = cur.getString(cur.getColumnIndex("name"));
      urls[i] = cur.getString(cur.getColumnIndex("url"));
      logos[i] = cur.getString(cur.getColumnIndex("logo"));
      typeApis[i] = cur.getString(cur.getColumnIndex("typeapi"));
      types[i] = cur.getString(cur.getColumnIndex("type"));
      i++;
      cur.moveToNext();
    }

    cur.close();
  }

  // Create fragment with the given arguments
  public static SourceSelectionFragment newInstance(String $overtitle, String $title,
                                                    String $titleDesc, String $contentDesc, Integer $icon,
                                                    Integer $value, String $sql) {
    // Null parameters are left out of the bundle, so the readers' containsKey checks fall back to
    // defaults. loadSources, however, always reads "sql".
    SourceSelectionFragment fragment = new SourceSelectionFragment();
    Bundle args = new Bundle();

    // Setters
    if ($overtitle != null) {
      args.putString("overtitle", $overtitle);
    }

    if ($title != null) {
      args.putString("title", $title);
    }

    if ($titleDesc != null) {
      args.putString("title_desc", $titleDesc);
    }

    if ($contentDesc != null) {
      args.putString("content_desc", $contentDesc);
    }

    if ($icon != null) {
      args.putInt("icon", $icon);
    }

    if ($value != null) {
      args.putInt("value", $value);
    }

    if ($sql != null) {
      args.putString("sql", $sql);
    }

    // Set arguments
    fragment.setArguments(args);

    return fragment;
  }

  // Set listener for click events
  public void setListener(SourceSelectionListener l) {
    // Required before any source click, because onGuidedActionClicked calls this listener
    // directly.
    this.l = l;
  }

  /**
   * Returns suitable icon drawable for given source type.
   *
   * @param typeApi Type api value
   * @param type    Type value
   */
  public static Drawable getSourceIcon(Context context, String typeApi, String type) {
    // Types are compared case-sensitively here; a type other than PB, PO or P leaves res at 0.
    int res = 0;
    res = type.equals("PB") ? R.drawable.ic_guideaction_source_channels_build : res;
    res = type.equals("PO") ? R.drawable.ic_guideaction_source_channels_cloud : res;
    res = type.equals("P") ? R.drawable.ic_guideaction_source_channels_manual : res;
    return AppCompatResources.getDrawable(context, res);
  }

}
