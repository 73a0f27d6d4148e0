/*
 * Builds a Leanback guided-step settings screen for choosing between a master and a root profile,
 * and two nested screens that edit each profile's PIN, icon and color. The outer buildActions
 * reads PrefHelper and AppConfig to create one checkable row per visible profile. Clicking a row
 * opens the nested screen, switches the profile directly, or asks for the PIN first. The current
 * profile lives in the static profileType and is shared by all instances, while the unlocked flags
 * are per instance. Each screen rebuilds its whole action list in onResume, so dialog callbacks
 * that change preferences call onResume to refresh, and the static color and icon helpers return
 * parallel lists whose positions must line up.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level profile chooser. Master counts as selected when profileType is "master". Root counts
 * as selected only when profileType is not "master" and the saved current profile is "root". The
 * two tests exclude each other, so at most one of the rows in check set 1 is checked.
 */
public class ProfileSettingsFragment extends BaseGuidedFragment2 {
    /**
     * Static, so every instance and both nested screens read the same value. It starts as "root"
     * and is only ever compared against the literals "master" and "root".
     */
    public static String profileType = "root";
    /**
     * Becomes true after a correct root PIN, when the root sub-screen is opened, or in
     * buildActions when no root pass is enabled or no root PIN is stored. Each new fragment starts
     * with false until buildActions runs.
     */
    public boolean rootUnlocked = false;
    /**
     * Master counterpart of rootUnlocked, set by the same three routes for the master PIN and
     * master pass settings.
     */
    public boolean masterUnlocked = false;
    /**
     * This class only ever sets it to true, on each successful profile switch. It is never cleared
     * here.
     */
    public static boolean profileChanged = false;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }
    /**
     * The header uses fixed strings and the general settings-profile drawable, not the icon of the
     * currently active profile.
     */
    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        Context context = getActivity();

        String title = getResources().getString(R.string.setting_profile_title);
        String breadcrumb = getResources().getString(R.string.system);
        String description = getResources().getString(R.string.setting_profile_title_description);

        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }
    /**
     * Ignores the list the framework passes in and installs buildActions' list through setActions.
     * The same builder therefore serves both first creation and every later refresh from onResume.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        setActions(buildActions());
    }
    /**
     * Dispatches on the two profile row ids. Any other id, such as the header or back action,
     * falls through the switch with no effect here.
     */
    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        Context context = getActivity();

        switch ((int) action.getId()) {
            // Master row. The branches are tried in order. First, open the master sub-screen when
            // the row has a next arrow. Second, switch straight to master when it is not active
            // and is either unlocked or has no PIN. Otherwise, ask for the PIN. Example: with a
            // PIN stored and masterUnlocked false, the first two tests fail and the PIN dialog
            // opens.
            case 10215 :
                //Master
                if( action.hasNext() ){

                    masterUnlocked=true;
                    // Pushes the nested master screen. onResume then rebuilds this list so the
                    // rows reflect the current preferences.
                    ActionIconFragment.add(getFragmentManager(), MasterProfileFragment.newInstance());
                    onResume();
                }else if( !profileType.equals("master") && (masterUnlocked || TextUtils.isEmpty(PrefHelper.getMasterPin(context)) ) ){

                    // Switch without a PIN prompt: flag the change, set the static profile, reload
                    // channel data through ChannelsLiveData, show a toast and rebuild the rows via
                    // onResume.
                    profileChanged=true;
                    profileType = "master";
                    ToastUtils.showToast(context, getString(R.string.setting_profile_master_enabled));
                    ChannelsLiveData.getInstance().reload();
                    onResume();
                }else if( !profileType.equals("master") || !masterUnlocked ){
                    //check pin
                    DialogHelper.showInputDialog(context,context.getString(R.string.setting_profile_master_title)+" "+getString(R.string.profile).toLowerCase(), context.getString(R.string.enter_pin), "****",
                            context.getResources().getString(R.string.ok),context .getResources().getString(R.string.cancel) , "",2,
                            new DialogHelper.SingleInputCallback() {
                                // Returns true only for a non-empty exact match with the stored
                                // master PIN. Any other input, including empty input when the
                                // stored PIN is also empty, shows the invalid-PIN toast and
                                // returns false.
                                @Override
                                public boolean validate(String input) {
                                    boolean valid = !TextUtils.isEmpty(input) && input.equals(PrefHelper.getMasterPin(context));
                                    if(!valid) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_pin);
                                    }
                                    return valid;
                                }
                                @Override
                                public void onInput(String input) {
                                    // Repeats the PIN comparison instead of relying on validate,
                                    // so a mismatched value reaching this point changes nothing.
                                    // On a match the profile becomes master and masterUnlocked is
                                    // set, so later clicks in this instance skip the prompt.
                                    if(!TextUtils.isEmpty(input) && input.equals(PrefHelper.getMasterPin(context))) {

                                        profileType = "master";
                                        profileChanged=true;
                                        ChannelsLiveData.getInstance().reload();
                                        masterUnlocked=true;
                                        ToastUtils.showToast(context, getString(R.string.setting_profile_master_enabled));
                                        onResume();
                                    }
                                }
                                // Cancelling leaves the profile and the lock state unchanged.
                                @Override
                                public void onCancel() {

                                }
                            });
                }
                // Posted to the current thread's looper, so it runs after this click handler
                // returns. It runs for every branch above, including while a PIN dialog is still
                // open. The row therefore shows the state at that moment, and the dialog callback
                // refreshes again later through onResume.
                new Handler().post(() -> {
                    setActions(buildActions());

                    //update icon
                    boolean selected = profileType.equals("master");
                    // Starts from the empty placeholder. A non-empty, non-URL icon key is parsed
                    // as a drawable resource id. If parsing or lookup throws, the key is passed to
                    // loadPicon for this row instead.
                    Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);

                    if (!TextUtils.isEmpty(PrefHelper.getMasterIcon(context))
                            && !AppUtils.isUrl(PrefHelper.getMasterIcon(context))){
                        try{ defaultDrawable = AppCompatResources.getDrawable(context,Integer.parseInt(PrefHelper.getMasterIcon(context))); }
                        catch (Exception ignored){ loadPicon((long) 10215, PrefHelper.getMasterIcon(context), true); }
                    }
                    if(defaultDrawable!=null ) {
                        // Full opacity (255) for the active profile and 51 of 255, about 20
                        // percent, otherwise, so the inactive row looks dimmed.
                        defaultDrawable.setAlpha(selected ? 255 : 51);
                    }

                    action.setIcon( defaultDrawable );

                    // The row only redraws after notifyActionChanged with its position. The
                    // position is looked up by id because setActions just replaced the list.
                    notifyActionChanged(findActionPositionById(10215));

                    // URL icon keys cannot be resolved as resources, so they are handed to
                    // loadPicon with the row id after the placeholder has been set.
                    if (AppUtils.isUrl(PrefHelper.getMasterIcon(context))){
                        loadPicon((long) 10215, PrefHelper.getMasterIcon(context), true);
                    }
                });
                break;
            // Root row, with the same three-branch order as master. Switching to root also saves
            // the profile through PrefHelper.setCurrentProfile, and the root selected test later
            // reads that value back.
            case 10216 :
                //Root
                if( action.hasNext() ){

                    rootUnlocked=true;
                    ActionIconFragment.add(getFragmentManager(), RootProfileFragment.newInstance());
                    onResume();
                }else if( !profileType.equals("root") && (rootUnlocked || TextUtils.isEmpty(PrefHelper.getRootPin(context)) ) ){

                    profileChanged=true;
                    ChannelsLiveData.getInstance().reload();
                    profileType = "root";
                    //save
                    PrefHelper.setCurrentProfile(context, profileType);
                    ToastUtils.showInfo(context,getString(R.string.setting_profile_root_enabled));
                    onResume();
                }else if( !profileType.equals("root") || !rootUnlocked ){
                    //check pin
                    DialogHelper.showInputDialog(context,context.getString(R.string.setting_profile_root_title)+" "+getString(R.string.profile).toLowerCase(), context.getString(R.string.enter_pin), "****",
                            context.getResources().getString(R.string.ok),context .getResources().getString(R.string.cancel) , "",2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    boolean valid = !TextUtils.isEmpty(input) && input.equals(PrefHelper.getRootPin(context));
                                    if(!valid) {
                                        ToastUtils.showToast(context, R.string.toast_notvalid_pin);
                                    }
                                    return valid;
                                }
                                @Override
                                public void onInput(String input) {
                                    // On a correct root PIN: reload channels, unlock, set the
                                    // static profile and persist it, then rebuild.
                                    // setCurrentProfile must come after profileType is assigned
                                    // because it saves that field.
                                    if(!TextUtils.isEmpty(input) && input.equals(PrefHelper.getRootPin(context))) {

                                        profileChanged=true;
                                        ChannelsLiveData.getInstance().reload();
                                        rootUnlocked=true;
                                        profileType = "root";

                                        PrefHelper.setCurrentProfile(context, profileType);
                                        ToastUtils.showInfo(context, getString(R.string.setting_profile_root_enabled));
                                        onResume();
                                    }
                                }
                                @Override
                                public void onCancel() {

                                }
                            });
                }
                // Same deferred rebuild and icon update as in the master case, this time for the
                // root row.
                new Handler().post(() -> {
                    setActions(buildActions());

                    //update icon
                    boolean selected = !profileType.equals("master") && PrefHelper.getProfileCurrent(context).equals("root");
                    // The root row is lit only when master is not active and the saved current
                    // profile is "root". The icon resolution below follows the same numeric-id,
                    // loadPicon and URL rules as the master row.
                    Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);

                    if (!TextUtils.isEmpty(PrefHelper.getRootIcon(context))
                            && !AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                        try {
                            defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getRootIcon(context)));
                        } catch (Exception ignored) {
                            loadPicon((long) 10216, PrefHelper.getRootIcon(context), true);
                        }
                    }

                    if (defaultDrawable != null) {
                        defaultDrawable.setAlpha(selected ? 255 : 51);
                    }

                    action.setIcon(defaultDrawable);

                    notifyActionChanged(findActionPositionById(10216));

                    if (AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                        loadPicon((long) 10216, PrefHelper.getRootIcon(context), true);
                    }
                });
                break;
        }
    }
    /**
     * Creates a fresh list on every call: header and back first, then a master row and a root row
     * when AppConfig makes them visible. The call also resets the stylist, reassigns groups and
     * marks, may write default icon keys to PrefHelper, and may set the unlocked flags, so it has
     * effects beyond the returned list.
     */
    public final ArrayList<GuidedAction> buildActions() {
        Context context = getActivity();

        Drawable defaultDrawable = null;

        ArrayList<GuidedAction> actions = new ArrayList<>();
        GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();
        // Groups and marks for the new rows are registered after this reset, so each build starts
        // from the stylist's cleared state.
        actionsStylist.resetActions();

        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        if (AppConfig.isMasterProfileVisible()){
            //Master
            boolean selected = profileType.equals("master");

            // A stored icon key that is not one of the three keys from getMasterIconKeys is
            // replaced by key 1, the second built-in drawable. indexOf returning -1 is what
            // triggers this.
            if( getMasterIconKeys(context).indexOf(PrefHelper.getMasterIcon(context)) < 0 ){
                PrefHelper.setMasterIcon(context,getMasterIconKeys(context).get(1));
            }

            defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            // A URL key stands for a user image. The image is read from the cached
            // ic_profile_master.png file, and the row stays on the empty placeholder when no
            // bitmap loads.
            if (AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_master.png");
                if (bitmap != null) {
                    defaultDrawable = new BitmapDrawable(getResources(), bitmap);
                }
            } else {
                if (!TextUtils.isEmpty(PrefHelper.getMasterIcon(context)) && !AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                    // Otherwise the key is parsed as a drawable resource id. A parse or lookup
                    // failure is swallowed and keeps the placeholder.
                    try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getMasterIcon(context))); } catch (Exception e) {}
                }
            }
            if (defaultDrawable!=null){
                defaultDrawable.setAlpha(selected ? 255:51);
            }

            // With the master pass switched off or no PIN stored there is nothing to enter, so the
            // row counts as unlocked for this instance.
            if( !PrefHelper.isProfileMasterPassEnabled(context) || TextUtils.isEmpty(PrefHelper.getMasterPin(context)) ){
                masterUnlocked=true;
            }

            // The arrow into the master sub-screen appears only for the active, unlocked profile
            // and only when AppConfig allows master settings. onGuidedActionClicked uses this
            // hasNext to choose its first branch.
            boolean master_hasNext = selected && masterUnlocked && AppConfig.isMasterProfileSettingsEnabled();

            actions.add( new GuidedAction.Builder(context)
                    .id(10215)
                    .checkSetId(1)
                    .checked(selected)
                    .hasNext(master_hasNext)
                    .icon(defaultDrawable)
                    .title(getResources().getString(R.string.setting_profile_master_title))
                    .description(getResources().getString(R.string.setting_profile_master_title_description))
                    .build());
            // Group 12 is chosen only while the row is locked and a master PIN exists. Every other
            // case gets group 9.
            actionsStylist.setActionGroup(!masterUnlocked && !TextUtils.isEmpty(PrefHelper.getMasterPin(context))
                    ? 12 : 9,new int[]{10215});

            actionsStylist.setMarked(10215, AppConfig2.getMasterProfileStyle());
        }

        // Root row, built like the master row above. Its selected state depends on both
        // profileType and the saved current profile.
        if (AppConfig.isRootProfileVisible()){
            //Root
            boolean selected = ( !profileType.equals("master") && PrefHelper.getProfileCurrent(context).equals("root") );

            // Same repair as for master: an unknown root icon key is replaced by key 1 of
            // getRootIconKeys.
            if( getRootIconKeys(context).indexOf(PrefHelper.getRootIcon(context)) < 0 ){
                PrefHelper.setRootIcon(context,getRootIconKeys(context).get(1));
            }

            defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            if (AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_root.png");
                if (bitmap != null) {
                    defaultDrawable = new BitmapDrawable(getResources(), bitmap);
                }
            } else {
                if (!TextUtils.isEmpty(PrefHelper.getRootIcon(context)) && !AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                    try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getRootIcon(context))); } catch (Exception e) {}
                }
            }
            if (defaultDrawable!=null){
                defaultDrawable.setAlpha(selected ? 255:51);
            }

            // No root pass enabled or no root PIN means the root row counts as unlocked.
            if( !PrefHelper.isProfileRootPassEnabled(context) || TextUtils.isEmpty(PrefHelper.getRootPin(context)) ){
                rootUnlocked=true;
            }

            // The root arrow needs the row to be selected and unlocked, and AppConfig to allow
            // root settings.
            boolean root_hasNext = selected && rootUnlocked && AppConfig.isRootProfileSettingsEnabled();

            actions.add( new GuidedAction.Builder(context)
                    .id(10216)
                    .checkSetId(1)
                    .checked(selected)
                    .hasNext(root_hasNext)
                    .icon(defaultDrawable)
                    .title(getResources().getString(R.string.setting_profile_root_title))
                    .description(getResources().getString(R.string.setting_profile_root_title_description))
                    .build());
            // Group 12 while root is locked with a PIN set, otherwise 9, mirroring the master row.
            actionsStylist.setActionGroup(!rootUnlocked && !TextUtils.isEmpty(PrefHelper.getRootPin(context))
                    ? 12 : 9,new int[]{10216});

            actionsStylist.setMarked(10216, AppConfig2.getRootProfileStyle());
        }

        return actions;
    }
    /**
     * Rebuilds the rows, then replaces each profile row's icon. URL keys use the cached bitmap and
     * numeric keys use a resource id. Unlike buildActions, a URL key without a cached file leaves
     * the icon null: the placeholder is shown and loadPicon is started. A cached file skips
     * loadPicon.
     */
    @Override
    public void onResume() {
        super.onResume();

        Context context = getActivity();
        setActions(buildActions());

        // findActionById returns null when AppConfig hid the row, so each block is guarded.
        Action master = findActionById(10215);
        if (master!=null){
            Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);

            if (AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_master.png");
                defaultDrawable = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
            } else {
                if (!TextUtils.isEmpty(PrefHelper.getMasterIcon(context)) && !AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                    try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getMasterIcon(context))); } catch (Exception e) {}
                }
            }

            if( defaultDrawable !=null){ master.setIcon(defaultDrawable); }
            else { master.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty)); }

            notifyActionChanged(findActionPositionById(10215));

            if (AppUtils.isUrl(PrefHelper.getMasterIcon(context)) && defaultDrawable==null){
                loadPicon((long) 10215, PrefHelper.getMasterIcon(context), true);
            }
        }

        Action root = findActionById(10216);
        if (root!=null){

            notifyActionChanged(findActionPositionById(10216));
            Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);

            if (AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_root.png");
                defaultDrawable = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
            } else {
                if (!TextUtils.isEmpty(PrefHelper.getRootIcon(context)) && !AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                    try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getRootIcon(context))); } catch (Exception e) {}
                }
            }

            if( defaultDrawable !=null){ root.setIcon(defaultDrawable); }
            else { root.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty)); }

            notifyActionChanged(findActionPositionById(10216));

            if (AppUtils.isUrl(PrefHelper.getRootIcon(context)) && defaultDrawable==null){
                loadPicon((long) 10216, PrefHelper.getRootIcon(context), true);
            }

        }
    }
    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_account_content_description);
    }

    /**
     * Does nothing until the actions, the stylist and its grid view exist. Otherwise it focuses
     * the grid and selects the first action whose id is none of the four listed reserved ids,
     * reporting that action through onGuidedActionFocused.
     */
    public void focusFirstAction(){
        if (getActions()!=null
                && getGuidedActionsStylist()!=null
                && getGuidedActionsStylist().getActionsGridView()!=null){

            getGuidedActionsStylist().getActionsGridView().requestFocus();

            for(GuidedAction action : getActions()){
                // skip the reserved action ids
                if( action.getId()!=-9223372036854775806L
                        && action.getId()!=-9223372036854775807L
                        && action.getId()!=-9223372036854775805L
                        && action.getId()!=-9223372036854775804L
                        ){
                    // indexOf works because the loop walks the same list. The break keeps the
                    // selection on the first match.
                    int pos = getActions().indexOf(action);
                    setSelectedActionPosition(pos);
                    onGuidedActionFocused(action);
                    break;
                }
            }
        }
    }

    //colors
    public static ArrayList<Integer> getColors(Context context, String type){
        // Colors for a profile as ARGB ints. The list holds the default (background color for
        // "master", accent color for any other type), then each hex code from the profile's color
        // system list, then the picked color when the picker is enabled. Example: two listed codes
        // with the picker on give four entries, with the picker at index 3. A null context gives
        // an empty list.
        ArrayList<Integer> colors = new ArrayList<>();
        if (context != null){
            if (type.equalsIgnoreCase("master")){

                //default
                colors.add(Color.parseColor(AppConfig.getDefaultBackgroundColor()));

                //from list
                List<String> mainColorsList = BitmapUtils.colorHexCodes(AppConfig.getMasterColorSystemList());
                for (String mainColorCode : mainColorsList) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so every listed code must be a valid color string.
                    colors.add(Color.parseColor(mainColorCode));
                }

                //from picker
                if (AppConfig.isMasterColorPickerEnabled()){
                    // The picker slot holds the stored int, while getColorStrings puts the stored
                    // string value in the same slot.
                    colors.add(PrefHelper.getProfileMasterColorU(context));
                }

            }else{

                //default
                colors.add(Color.parseColor(AppConfig.getDefaultAccentColor()));

                //from list
                List<String> accentColorsList = BitmapUtils.colorHexCodes(AppConfig.getRootColorSystemList());
                for (String colorCode : accentColorsList) {
                    colors.add(Color.parseColor(colorCode));
                }

                //from picker
                if (AppConfig.isRootColorPickerEnabled()){
                    colors.add(PrefHelper.getProfileRootColorU(context));
                }
            }
        }
        return colors;
    }
    /**
     * Labels parallel to getColors, built from the same three sources in the same order, so index
     * i here names color i there. A change to any of getColors, getColorNames or getColorStrings
     * must be mirrored in the other two, or descriptions and picks stop matching.
     */
    public static ArrayList<String> getColorNames(Context context, String type){
        ArrayList<String> names = new ArrayList<>();
        if (context != null){
            if (type.equalsIgnoreCase("master")){

                //default
                names.add(context.getString(R.string.track_default));

                //from list
                List<String> mainColorNamesList = BitmapUtils.colorNames(context,AppConfig.getMasterColorSystemList());
                // The alignment relies on colorNames giving one name per code that colorHexCodes
                // gives for the same list.
                names.addAll( mainColorNamesList );

                //from picker
                if (AppConfig.isMasterColorPickerEnabled()){
                    names.add(context.getString(R.string.setting_profile_color_set));
                }

            }else{
                //default
                names.add(context.getString(R.string.track_default));

                //from list
                List<String> accentColorNamesList = BitmapUtils.colorNames(context,AppConfig.getRootColorSystemList());
                names.addAll( accentColorNamesList );

                //from picker
                if (AppConfig.isRootColorPickerEnabled()){
                    names.add(context.getString(R.string.setting_profile_color_set));
                }
            }
        }
        return names;
    }
    /**
     * Hex strings parallel to getColors and getColorNames. The sub-screens join the name and the
     * string at the same index for a row description; for example, index 0 yields the default
     * label, a space and the default color code.
     */
    public static ArrayList<String> getColorStrings(Context context, String type){
        ArrayList<String> codes = new ArrayList<>();
        if (context != null){
            if (type.equalsIgnoreCase("master")){

                //default
                codes.add(AppConfig.getDefaultBackgroundColor());

                //from list
                List<String> mainColorsList = BitmapUtils.colorHexCodes(AppConfig.getMasterColorSystemList());
                codes.addAll(mainColorsList);

                //from picker
                if (AppConfig.isMasterColorPickerEnabled()){
                    // Stored string form of the picked color, matching the int that getColors adds
                    // at the same position.
                    codes.add(PrefHelper.getProfileMasterColorUValue(context));
                }

            }else{

                //default
                codes.add(AppConfig.getDefaultAccentColor());

                //from list
                List<String> accentColorsList = BitmapUtils.colorHexCodes(AppConfig.getRootColorSystemList());
                codes.addAll(accentColorsList);

                //from picker
                if (AppConfig.isRootColorPickerEnabled()){
                    codes.add(PrefHelper.getProfileRootColorUValue(context));
                }
            }
        }
        return codes;
    }

    //icons
    public static ArrayList<String> getIconLabels(Context context, String type){
        // One label per icon key of the profile. Each label has the form type_icon_i, except that
        // a key equal to either the stored root user icon or the master custom icon gets the "set"
        // label. Example for type "root" with three keys, where key 2 equals the root user icon:
        // root_icon_0, root_icon_1, then the set label.
        ArrayList<String> imgs = new ArrayList<>();
        // Any type other than "master", ignoring case, uses the root keys.
        List<String> icons = type.equalsIgnoreCase("master") ? getMasterIconKeys(context)
                : getRootIconKeys(context) ;

        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i).equalsIgnoreCase(PrefHelper.getProfileRootIconUser(context))
                    || icons.get(i).equalsIgnoreCase(PrefHelper.getMasterCustomIcon(context))){
                imgs.add(context.getString(R.string.setting_profile_icon_set));
            } else {
                imgs.add(type + "_" + "icon_" + i);
            }
        }
        return imgs;
    }
    /**
     * Three keys in a fixed order: the branding drawable id and the first master drawable id, each
     * as a decimal string, then the stored custom icon, which may be a URL. Positions matter,
     * because buildActions defaults to index 1 and the icon picker returns positions into this
     * list. A null context gives an empty list.
     */
    public static ArrayList<String> getMasterIconKeys(Context context){
        ArrayList<String> keys = new ArrayList<>();
        if (context != null){
            keys.add(String.valueOf(R.drawable.ic_branding_profile_master));
            keys.add(String.valueOf(R.drawable.ic_settings_profile_master_1));
            keys.add(PrefHelper.getMasterCustomIcon(context));
        }
        return keys;
    }
    /**
     * Root counterpart of getMasterIconKeys. The third key is the stored root user icon.
     */
    public static ArrayList<String> getRootIconKeys(Context context){
        ArrayList<String> keys = new ArrayList<>();
        if (context != null){
            keys.add(String.valueOf(R.drawable.ic_branding_profile_root));
            keys.add(String.valueOf(R.drawable.ic_settings_profile_root_1));
            keys.add(PrefHelper.getProfileRootIconUser(context));
        }
        return keys;
    }

    //Sub Master
    public static class MasterProfileFragment extends BaseGuidedFragment2 {

        /**
         * Ids passed to refreshActions(int[]) as the last step of onResume: only the enable-PIN
         * row.
         */
        public int[] actionIds = new int[] {10218,};

        public static MasterProfileFragment newInstance() {
            return new MasterProfileFragment();
        }
        /**
         * The header shows the master icon at full opacity. It is resolved like the rows: the
         * cached file for URL keys, a resource id for numeric keys, and the empty placeholder
         * otherwise.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            Context context = getActivity();

            String title = getResources().getString(R.string.setting_profile_master_title);
            String breadcrumb = getResources().getString(R.string.setting_profile_title);
            String description = getResources().getString(R.string.setting_profile_master_title_description);

            Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            if (AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_master.png");
                if (bitmap != null) {
                    defaultDrawable = new BitmapDrawable(getResources(), bitmap);
                }
            } else {
                if (!TextUtils.isEmpty(PrefHelper.getMasterIcon(context)) && !AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                    try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getMasterIcon(context))); } catch (Exception e) {}
                }
            }
            if (defaultDrawable!=null) defaultDrawable.setAlpha(255);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, defaultDrawable);
        }
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            setActions(buildActions());
        }
        /**
         * The base class gets the first chance to handle shared actions. The remaining ids are the
         * master settings rows built in buildActions.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if(super.handleCommonAction(action)) return;

            Context context = getActivity();

            switch ((int) action.getId()) {
                // Change PIN: any non-empty input is accepted without the old PIN and saved as the
                // new master PIN. onResume then rebuilds the rows so the lock and remove icons
                // show that a PIN exists.
                case 10217 :{
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_profile_master_changepin_title),
                            context.getString(R.string.setting_profile_master_changepin_title_description), "****",
                            context.getResources().getString(R.string.ok), context .getResources().getString(R.string.cancel) , "",2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    boolean valid = !TextUtils.isEmpty(input);
                                    if(!valid) {
                                        ToastUtils.showToast(context, R.string.cannot_empty);
                                    }
                                    return valid;
                                }
                                @Override
                                public void onInput(String input) {
                                    PrefHelper.setProfileMasterPass(context, input);
                                    onResume();
                                }
                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                }
                // buildActions gives this row an arrow only when a master PIN is stored and
                // AppConfig enables it. Without one, the user is asked to set a PIN first.
                case 10218 :{
                    if( action.hasNext() ){
                        int drawable = !TextUtils.isEmpty(PrefHelper.getMasterPin(context))? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;

                        ToggleDialog toggleDialog = ToggleDialog.newInstance(
                                getResources().getString(R.string.setting_profile_master_title),
                                getResources().getString(R.string.setting_profile_master_enablepin_title),
                                getResources().getString(R.string.setting_profile_master_enablepin_title_description) ,
                                getResources().getString(R.string.setting_profile_content_description), drawable,
                                null, PrefHelper.isProfileMasterPassEnabled(context), null);
                        toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                            // Option 0 is treated as on, matching onResume, which shows label 0
                            // when the pass is enabled and label 1 when it is not.
                            @Override
                            public void onToggle(int selected, Bundle bundle) {
                                ToastUtils.showInfo(context, getString(R.string.enable_pin, DefaultValues.getOnOffLabels()[selected] ));
                                PrefHelper.setRootPinEnabled(context, selected == 0);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), toggleDialog);

                    }else{
                        ToastUtils.showToast(context,R.string.toast_set_a_pin);
                    }
                    break;
                }
                // Asks for confirmation only when a master PIN exists. Confirming stores an empty
                // PIN, switches a PIN flag off and rebuilds the rows. With no PIN, a warning toast
                // appears instead.
                case 10219 :{

                    if(!TextUtils.isEmpty(PrefHelper.getMasterPin(context))){

                        DialogHelper.showConfirmDialog(context,
                                context.getString(R.string.setting_profile_master_removepin_title),
                                context.getString(R.string.remove_pin_q, context.getString(R.string.setting_profile_master_title)),
                                context.getString(R.string.ok), context .getString(R.string.cancel),
                                new DialogHelper.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PrefHelper.setProfileMasterPass(context, "");
                                        PrefHelper.setRootPinEnabled(context, false);
                                        ToastUtils.showInfo(context, getString(R.string.toast_removed_pin));
                                        onResume();
                                    }
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });

                    } else{ ToastUtils.showWarning(context, getString(R.string.toast_empty_pin)); }
                    break;
                }
                case 10220 :{

                    // The dialog's initial position is the stored color's index in getColors, or
                    // -1 when it is not in the list. Names, hex strings and ints are passed as
                    // parallel arrays.
                    int selectedColor = PrefHelper.getMasterColor(context);
                    ArrayList<Integer> itemColors = getColors(context, "master");
                    int[] itemColorInts = ArrayUtils.toIntArray(itemColors.toArray(new Integer[0]));

                    OptionsStepFragment optionsDialog = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_profile_master_title),
                            getResources().getString(R.string.setting_profile_master_colorsystem_title),
                            getResources().getString(R.string.setting_profile_master_colorsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description), selectedColor,
                            null, getColorNames(context,"master").toArray(new String[0]),
                            getColorStrings(context,"master").toArray(new String[0]), itemColorInts,
                            itemColors.indexOf(selectedColor), null);
                    optionsDialog.setCallback(new OptionsStepFragment.OptionsDialogCallback() {
                        @Override
                        public void onSelected(int selected, String item, Bundle bundle) {
                            // A non-empty item is a custom color string from the picker, so it is
                            // kept as text and also parsed into the stored int. An empty item
                            // means a listed color, which is taken by position from the same list
                            // the dialog was built from.
                            if (!TextUtils.isEmpty(item)){
                                PrefHelper.setProfileMasterColorU(context, item);
                                PrefHelper.setMasterColor(context, Color.parseColor(item));
                            } else {
                                PrefHelper.setMasterColor(context, itemColors.get(selected));
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), optionsDialog);

                    break;
                }
                case 10221 :{

                    // The starting position is the stored icon key's index, falling back to the
                    // default master icon's index. Labels and keys go in as parallel arrays of
                    // equal length.
                    ArrayList<String> iconsKeys = getMasterIconKeys(context);
                    int initialIcon = iconsKeys.indexOf( PrefHelper.getMasterIcon(context) );//icon key
                    if( initialIcon < 0 ){ initialIcon = iconsKeys.indexOf( PrefHelper.getDefaultMasterIcon() ); }//set default

                    IconPickerStepFragment iconDialog = IconPickerStepFragment.newInstance(
                            getResources().getString(R.string.setting_profile_master_title),
                            getResources().getString(R.string.setting_profile_master_iconsystem_title),
                            getResources().getString(R.string.setting_profile_master_iconsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description),
                            null,
                            getIconLabels(context,"master").toArray( new String[getIconLabels(context,"master").size()]),
                            iconsKeys.toArray(new String[iconsKeys.size()]),
                            initialIcon, null);
                    iconDialog.setCallback(new IconPickerStepFragment.IconPickerDialogCallback() {
                        @Override
                        public void onSelected(int selected, String item, Bundle bundle) {
                            // A non-empty item is a user-supplied icon. It becomes both the custom
                            // key and the current key, and saveImage writes it under
                            // ic_profile_master.png, the file every URL-icon branch here reads
                            // back. Otherwise the chosen built-in key is stored by position.
                            if (!TextUtils.isEmpty(item)){
                                PrefHelper.setProfileMasterIconUser(context, item);
                                PrefHelper.setMasterIcon(context, item);
                                BitmapUtils.saveImage("ic_profile_master.png", item);
                            } else {
                                PrefHelper.setMasterIcon(context, iconsKeys.get(selected));
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), iconDialog);
                    break;
                }
            }
        }
        /**
         * Called by the framework and by dialog callbacks after preferences change. It rebuilds
         * the list, then patches the descriptions and icons that depend on preferences, each
         * followed by notifyActionChanged so that row redraws.
         */
        @Override
        public void onResume() {
            super.onResume();

            Context context = getActivity();
            setActions(buildActions());

            refreshActions();

            //Update icon
            if (AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                // For a URL icon the header takes the cached file. When that file is missing,
                // loadGuidanceIcon is given the stored key instead.
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_master.png");
                if (bitmap != null) {
                    getGuidanceStylist().getIconView().setImageBitmap(bitmap);
                } else {
                    loadGuidanceIcon(PrefHelper.getMasterIcon(context));
                }
            }

            GuidedAction _pin_on = findActionById(10218);
            if (_pin_on!=null){
                // Label index 0 while the master pass is enabled and 1 otherwise, the same order
                // the toggle dialog uses.
                _pin_on.setDescription( DefaultValues.getOnOffLabels()[!PrefHelper.isProfileMasterPassEnabled(context) ? 1 : 0] );
                notifyActionChanged(findActionPositionById(10218));
            }

            if (findActionById(10219)!=null){
                notifyActionChanged(findActionPositionById(10219));
            }
            if (findActionById(10217)!=null){
                notifyActionChanged(findActionPositionById(10217));
            }

            GuidedAction _color = findActionById(10220);
            if (_color!=null){
                Drawable colorDrawable = BitmapUtils.colorDrawable( PrefHelper.getMasterColor(context) ) ;

                ArrayList<Integer> masterColors = getColors(context, "master");
                // A stored color that is not in the current list is reset to entry 0, the default,
                // and saved, so the description lookups below never use -1.
                int index = masterColors.indexOf( PrefHelper.getMasterColor(context) );
                if (index<0){
                    PrefHelper.setMasterColor(context,masterColors.get( 0 ));//Default init
                    index = 0;
                }

                _color.setIcon( colorDrawable );

                _color.setDescription(getColorNames(context, "master").get( index ) + " "
                        + getColorStrings(context, "master").get(index));
                notifyActionChanged(findActionPositionById(10220));
            }

            GuidedAction _icon = findActionById(10221);
            if (_icon!=null){

                // Falls back to the default master icon's index when the stored key is not one of
                // the three keys.
                int index = getMasterIconKeys(context).indexOf( PrefHelper.getMasterIcon(context) );//icon key
                if( index < 0 ){ index = getMasterIconKeys(context).indexOf( PrefHelper.getDefaultMasterIcon() ); }//set default

                Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
                if (AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                    Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_master.png");
                    defaultDrawable = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
                } else {
                    if (!TextUtils.isEmpty(PrefHelper.getMasterIcon(context)) && !AppUtils.isUrl(PrefHelper.getMasterIcon(context))) {
                        try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getMasterIcon(context))); } catch (Exception e) {}
                    }
                }

                // The header is given the same drawable as the row, which may be null when a URL
                // icon has no cached file.
                getGuidanceStylist().getIconView().setImageDrawable(defaultDrawable);

                if( defaultDrawable !=null){ _icon.setIcon(defaultDrawable); }
                else { _icon.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty)); }

                _icon.setDescription(getIconLabels(context,"master").get( index ));

                notifyActionChanged(findActionPositionById(10221));

                // Only a URL key with no cached bitmap starts loadPicon for the icon row.
                if (AppUtils.isUrl(PrefHelper.getMasterIcon(context)) && defaultDrawable==null){
                    loadPicon((long) 10221, PrefHelper.getMasterIcon(context), true);
                }
            }

            refreshActions(actionIds);
        }
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_profile_content_description);
        }
        /**
         * Rebuilds the master settings rows in a fixed order: enable PIN, change PIN, remove PIN,
         * icon and color. Each row appears only when AppConfig makes it visible. The PIN row icons
         * switch between locked and open variants depending on whether a master PIN is stored.
         */
        public final ArrayList<GuidedAction> buildActions() {

            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();
            actionsStylist.resetActions();

            // The change-PIN id is put in group 1 right after the reset, whether or not that row
            // turns out to be visible.
            actionsStylist.setActionGroup(1 ,new int[]{10217,});

            Context context = getActivity();

            Drawable defaultDrawable = null;

            ArrayList<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            if (AppConfig.isMasterEnablePinVisible()) {

                // Only the enable-PIN title is decorated through StringUtils.buildTitle, using two
                // style settings from AppConfig2.
                String pin_title = StringUtils.buildTitle(AppConfig2.getMasterEnablePinStyle(),AppConfig2.getMasterEnablePinTitleStyle(),getResources().getString(R.string.setting_profile_master_enablepin_title));

                int things = !TextUtils.isEmpty(PrefHelper.getMasterPin(context))? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;

                defaultDrawable = AppCompatResources.getDrawable(getActivity(), things );
                if (defaultDrawable!=null) defaultDrawable.setAlpha(255);
                boolean _enablepin  = AppConfig.isMasterEnablePinEnabled();

                // Enabled per AppConfig, but leads on only when a PIN is also stored.
                // onGuidedActionClicked reads this hasNext to choose between the toggle dialog and
                // the set-a-PIN toast.
                actions.add(new GuidedAction.Builder(context)
                        .icon( defaultDrawable )
                        .enabled(_enablepin)
                        .hasNext( !TextUtils.isEmpty(PrefHelper.getMasterPin(getActivity())) && _enablepin )
                        .id(10218)
                        .title(pin_title)
                        .description(getString(R.string.setting_profile_master_enablepin_title_description))
                        .build());
                actionsStylist.setActionGroup(13 ,new int[]{10218});

                actionsStylist.setMarked(10218, AppConfig2.getMasterEnablePinStyle());
            }

            if (AppConfig.isMasterChangePinVisible()) {

                int things = !TextUtils.isEmpty(PrefHelper.getMasterPin(context))? R.drawable.ic_settings_profile_pass_add : R.drawable.ic_settings_profile_pass_add_open;

                defaultDrawable = AppCompatResources.getDrawable(getActivity(), things );
                if (defaultDrawable!=null) defaultDrawable.setAlpha(255);
                boolean _changepin  = AppConfig.isMasterChangePinEnabled();

                actions.add(new GuidedAction.Builder(context)
                        .icon( defaultDrawable )
                        .enabled(_changepin)
                        .id(10217)
                        .title(getString(R.string.setting_profile_master_changepin_title))
                        .description(getString(R.string.setting_profile_master_changepin_title_description))
                        .build());

                actionsStylist.setMarked(10217, AppConfig2.getMasterChangePinStyle());

            }

            if (AppConfig.isMasterRemovePinVisible()) {
                int things = !TextUtils.isEmpty(PrefHelper.getMasterPin(context))? R.drawable.ic_settings_profile_remove : R.drawable.ic_settings_profile_remove_open;

                defaultDrawable = AppCompatResources.getDrawable(getActivity(), things );
                // The remove icon is dimmed to 51 of 255 while there is no PIN to remove.
                if (defaultDrawable!=null) defaultDrawable.setAlpha(TextUtils.isEmpty(PrefHelper.getMasterPin(context))? 51 : 255);

                actions.add(new GuidedAction.Builder(context)
                        .icon( defaultDrawable )
                        .id(10219)
                        .title(getString(R.string.setting_profile_master_removepin_title))
                        .description(getString(R.string.setting_profile_master_removepin_title_description))
                        .build());
                // Group 3 when a master PIN exists, 13 when it does not.
                actionsStylist.setActionGroup(!TextUtils.isEmpty(PrefHelper.getMasterPin(context))
                        ? 3 : 13,new int[]{10219});

                actionsStylist.setMarked(10219, AppConfig2.getMasterRemovePinStyle());

            }

            if (AppConfig.isMasterIconVisible()) {
                boolean _icon  = AppConfig.isMasterIconEnabled();

                // The description is the icon label at the stored key's index, or at the default
                // icon's index when the stored key is unknown.
                int index = getMasterIconKeys(context).indexOf(PrefHelper.getMasterIcon(context) );//icon key
                if( index < 0 ){ index = getMasterIconKeys(context).indexOf( PrefHelper.getDefaultMasterIcon() ); }//set default

                actions.add(new GuidedAction.Builder(context)
                        .id(10221)
                        .enabled(_icon)
                        .title(getString(R.string.setting_profile_master_iconsystem_title))
                        .description( getIconLabels(context,"master").get(index) )
                        .hasNext(_icon)
                        .build());

                actionsStylist.setMarked(10221, AppConfig2.getMasterIconStyle());

            }

            if (AppConfig.isMasterColorVisible()) {
                Drawable colorDrawable = BitmapUtils.colorDrawable( PrefHelper.getMasterColor(context) ) ;

                boolean _color  = AppConfig.isMasterColorEnabled();

                // Same repair as in onResume: a stored color outside the list is replaced by entry
                // 0 and persisted before the description is built from the names and strings at
                // that index.
                ArrayList<Integer> masterColors = getColors(context, "master");
                int index = masterColors.indexOf( PrefHelper.getMasterColor(context) );
                if (index<0){
                    PrefHelper.setMasterColor(context,masterColors.get( 0 ));//Default init
                    index = 0;
                }

                actions.add(new GuidedAction.Builder(context)
                        .icon( colorDrawable )
                        .id(10220)
                        .enabled(_color)
                        .title(getString(R.string.setting_profile_master_colorsystem_title))
                        .description(getColorNames(context, "master").get( index ) + " "
                                + getColorStrings(context, "master").get(index))
                        .hasNext(_color)
                        .build());

                actionsStylist.setMarked(10220, AppConfig2.getMasterColorStyle());
            }

            return actions;
        }
    }
    //Sub Root
    public static class RootProfileFragment extends BaseGuidedFragment2 {

        /**
         * Ids passed to refreshActions(int[]) at the end of onResume: only the root enable-PIN
         * row.
         */
        public int[] actionIds = new int[] {10223,};

        public static RootProfileFragment newInstance() {
            return new RootProfileFragment();
        }
        /**
         * The header shows the root icon at full opacity, with the same cached-file and
         * resource-id rules as the master screen.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            Context context = getActivity();

            String title = getResources().getString(R.string.setting_profile_root_title);
            String breadcrumb = getResources().getString(R.string.setting_profile_title);
            String description = getResources().getString(R.string.setting_profile_root_title_description);

            Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            if (AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_root.png");
                if (bitmap != null) {
                    defaultDrawable = new BitmapDrawable(getResources(), bitmap);
                }
            } else {
                if (!TextUtils.isEmpty(PrefHelper.getRootIcon(context)) && !AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                    try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getRootIcon(context))); } catch (Exception e) {}
                }
            }
            if (defaultDrawable!=null) defaultDrawable.setAlpha(255);

            return new GuidanceStylist.Guidance(title, description, breadcrumb, defaultDrawable);
        }
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            setActions(buildActions());
        }
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            // Shared actions handled by the base class stop here. The rest are the root settings
            // rows.
            if(super.handleCommonAction(action)) return;

            Context context = getActivity();

            switch ((int) action.getId()) {
                // Change the root PIN. validate rejects empty input with a toast, and any other
                // input is accepted without the old PIN.
                case 10222 :{
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_profile_root_changepin_title),
                            context.getString(R.string.setting_profile_root_changepin_title_description), "****",
                            context.getResources().getString(R.string.ok), context .getResources().getString(R.string.cancel) , "",2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    boolean valid = !TextUtils.isEmpty(input);
                                    if(!valid) {
                                        ToastUtils.showToast(context, R.string.cannot_empty);
                                    }
                                    return valid;
                                }
                                @Override
                                public void onInput(String input) {
                                    if (input.isEmpty()){
                                        PrefHelper.setProfileRootPassEnable(context,false);
                                    }
                                    // Stores the new root PIN, then onResume rebuilds the rows so
                                    // the lock and remove icons switch to their PIN-present
                                    // variants.
                                    PrefHelper.setProfileRootPass(context, input);
                                    onResume();
                                }
                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
                }
                // Root enable-PIN row. It has an arrow only when a root PIN is stored and
                // AppConfig enables it; otherwise the user is asked to set a PIN.
                case 10223 :{
                    if( action.hasNext() ){
                        int drawable = !TextUtils.isEmpty(PrefHelper.getRootPin(context))? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;

                        ToggleDialog toggleDialog = ToggleDialog.newInstance(
                                getResources().getString(R.string.setting_profile_root_title),
                                getResources().getString(R.string.setting_profile_root_enablepin_title),
                                getResources().getString(R.string.setting_profile_root_enablepin_title_description) ,
                                getResources().getString(R.string.setting_profile_content_description), drawable,
                                null, PrefHelper.isProfileRootPassEnabled(context), null);
                        toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                            // selected == 0 stores the root pass as enabled, the same option order
                            // that onResume uses for the description.
                            @Override
                            public void onToggle(int selected, Bundle bundle) {
                                ToastUtils.showInfo(context, getString(R.string.enable_pin, DefaultValues.getOnOffLabels()[selected] ));
                                PrefHelper.setProfileRootPassEnable(context, selected == 0);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), toggleDialog);

                    } else {
                        ToastUtils.showToast(context,R.string.toast_set_a_pin);
                    }
                    break;
                }
                // Asks for confirmation only when a root PIN exists. Confirming clears both the
                // PIN and the root pass flag, so buildActions on the outer screen treats root as
                // unlocked.
                case 10224 :{

                    if( !TextUtils.isEmpty(PrefHelper.getRootPin(context)) ){
                        DialogHelper.showConfirmDialog(context,
                                context.getString(R.string.setting_profile_root_removepin_title),
                                context.getString(R.string.remove_pin_q, context.getString(R.string.setting_profile_root_title).toLowerCase()),
                                context.getString(R.string.ok), context .getString(R.string.cancel),
                        new DialogHelper.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        PrefHelper.setProfileRootPass(context, "");
                                        PrefHelper.setProfileRootPassEnable(context, false);
                                        ToastUtils.showInfo(context, getString(R.string.toast_removed_pin));
                                        onResume();
                                    }
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    } else{ ToastUtils.showWarning(context, getString(R.string.toast_empty_pin)); }
                    break;
                }
                case 10225 :{

                    // Root color picker. It is built from the root lists of getColors,
                    // getColorNames and getColorStrings, with the stored color's index as the
                    // start, or -1 when not found.
                    int selectedColor = PrefHelper.getRootColor(context);
                    ArrayList<Integer> itemColors = getColors(context, "root");
                    int[] itemColorInts = ArrayUtils.toIntArray(itemColors.toArray(new Integer[0]));

                    OptionsStepFragment optionsDialog = OptionsStepFragment.newInstance(
                            getResources().getString(R.string.setting_profile_root_title),
                            getResources().getString(R.string.setting_profile_root_colorsystem_title),
                            getResources().getString(R.string.setting_profile_root_colorsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description), selectedColor,
                            null, getColorNames(context,"root").toArray(new String[0]),
                            getColorStrings(context,"root").toArray(new String[0]), itemColorInts,
                            itemColors.indexOf(selectedColor), null);
                    optionsDialog.setCallback(new OptionsStepFragment.OptionsDialogCallback() {
                        @Override
                        public void onSelected(int selected, String item, Bundle bundle) {
                            // A custom color string is saved both as text and as the parsed int.
                            // An empty item selects a listed color by its position in itemColors.
                            if (!TextUtils.isEmpty(item)){
                                PrefHelper.setProfileRootColorU(context, item);
                                PrefHelper.setRootColor(context, Color.parseColor(item));
                            } else {
                                PrefHelper.setRootColor(context, itemColors.get(selected));
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), optionsDialog);
                    break;
                }
                case 10226 :{
                    // The start position is the stored root icon's index, or the default root
                    // icon's index when the stored key is unknown.
                    ArrayList<String> iconsKeys = getRootIconKeys(context);
                    int initialIcon = iconsKeys.indexOf( PrefHelper.getRootIcon(context) );//icon key
                    if( initialIcon < 0 ){ initialIcon = iconsKeys.indexOf( PrefHelper.getDefaultRootIcon() ); }//set default

                    IconPickerStepFragment iconDialog = IconPickerStepFragment.newInstance(
                            getResources().getString(R.string.setting_profile_root_title),
                            getResources().getString(R.string.setting_profile_root_iconsystem_title),
                            getResources().getString(R.string.setting_profile_root_iconsystem_title_description),
                            getResources().getString(R.string.setting_profile_content_description),
                            null,
                            getIconLabels(context,"root").toArray( new String[getIconLabels(context,"root").size()]),
                            iconsKeys.toArray(new String[iconsKeys.size()]),
                            initialIcon, null);
                    iconDialog.setCallback(new IconPickerStepFragment.IconPickerDialogCallback() {
                        @Override
                        public void onSelected(int selected, String item, Bundle bundle) {
                            // A user-supplied icon becomes the root user key and current key, and
                            // is written to ic_profile_root.png for the URL-icon branches to load.
                            // Otherwise the built-in key at the chosen position is stored.
                            if (!TextUtils.isEmpty(item)){
                                PrefHelper.setProfileRootIconUser(context, item);
                                PrefHelper.setRootIcon(context, item);
                                BitmapUtils.saveImage("ic_profile_root.png", item);
                            } else {
                                PrefHelper.setRootIcon(context, iconsKeys.get(selected));
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), iconDialog);
                    break;
                }
            }
        }
        /**
         * Same refresh sequence as the master screen, driven by the root preferences and the ids
         * 10222 to 10226.
         */
        @Override
        public void onResume() {
            super.onResume();

            Context context = getActivity();
            setActions(buildActions());

            refreshActions();

            //Update icon
            if (AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_root.png");
                if (bitmap != null) {
                    getGuidanceStylist().getIconView().setImageBitmap(bitmap);
                } else {
                    loadGuidanceIcon(PrefHelper.getRootIcon(context));
                }
            }

            GuidedAction _pin_on = findActionById(10223);
            if (_pin_on!=null){
                // Label 0 while the root pass is enabled, 1 otherwise.
                _pin_on.setDescription( DefaultValues.getOnOffLabels()[!PrefHelper.isProfileRootPassEnabled(context) ? 1 : 0] );
                notifyActionChanged(findActionPositionById(10223));
            }

            if (findActionById(10224)!=null){
                notifyActionChanged(findActionPositionById(10224));
            }
            if (findActionById(10222)!=null){
                notifyActionChanged(findActionPositionById(10222));
            }

            GuidedAction _color = findActionById(10225);
            if (_color!=null){
                Drawable colorDrawable = BitmapUtils.colorDrawable( PrefHelper.getRootColor(context) ) ;

                ArrayList<Integer> rootColors = getColors(context, "root");
                // A stored root color missing from the list is reset to entry 0 and saved before
                // it is used as an index.
                int index = rootColors.indexOf( PrefHelper.getRootColor(context) );
                if (index<0){
                    PrefHelper.setRootColor(context,rootColors.get( 0 ));//Default init
                    index = 0;
                }

                _color.setIcon( colorDrawable );

                _color.setDescription(getColorNames(context, "root").get( index ) + " "
                        + getColorStrings(context, "root").get(index));
                notifyActionChanged(findActionPositionById(10225));
            }

            GuidedAction _icon = findActionById(10226);
            if (_icon!=null){

                // Falls back to the default root icon's index when the stored key is not among
                // getRootIconKeys.
                int index = getRootIconKeys(context).indexOf( PrefHelper.getRootIcon(context) );//icon key
                if( index < 0 ){ index = getRootIconKeys(context).indexOf( PrefHelper.getDefaultRootIcon() ); }//set default

                Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty);
                if (AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                    Bitmap bitmap = BitmapUtils.loadBitmap( "ic_profile_root.png");
                    defaultDrawable = bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null;
                } else {
                    if (!TextUtils.isEmpty(PrefHelper.getRootIcon(context)) && !AppUtils.isUrl(PrefHelper.getRootIcon(context))) {
                        try { defaultDrawable = AppCompatResources.getDrawable(context, Integer.parseInt(PrefHelper.getRootIcon(context))); } catch (Exception e) {}
                    }
                }

                // The header mirrors the row icon, null included when a URL icon has no cached
                // file.
                getGuidanceStylist().getIconView().setImageDrawable(defaultDrawable);

                if( defaultDrawable !=null){ _icon.setIcon(defaultDrawable); }
                else { _icon.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_empty)); }

                _icon.setDescription(getIconLabels(context,"root").get( index ));

                notifyActionChanged(findActionPositionById(10226));

                if (AppUtils.isUrl(PrefHelper.getRootIcon(context)) && defaultDrawable==null){
                    loadPicon((long) 10226, PrefHelper.getRootIcon(context), true);
                }
            }

            // Final refresh for the ids in actionIds, after all individual row updates.
            refreshActions(actionIds);
        }
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_profile_content_description);
        }
        /**
         * Rebuilds the root settings rows in the same fixed order and under the same visibility
         * rules as the master screen. It reads root PIN, icon and color preferences and may reset
         * an unknown root color to the default.
         */
        public final ArrayList<GuidedAction> buildActions() {

            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();
            actionsStylist.resetActions();

            // The root change-PIN id joins group 1 right after the reset, regardless of whether
            // that row is visible.
            actionsStylist.setActionGroup(1 ,new int[]{10222,});

            Context context = getActivity();

            Drawable defaultDrawable = null;

            ArrayList<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            if (AppConfig.isRootEnablePinVisible()) {
                int things = !TextUtils.isEmpty(PrefHelper.getRootPin(context))? R.drawable.ic_action_lock : R.drawable.ic_action_lock_open;

                defaultDrawable = AppCompatResources.getDrawable(getActivity(), things );
                if (defaultDrawable!=null) defaultDrawable.setAlpha(255);
                boolean _enablepin  = AppConfig.isRootEnablePinEnabled();

                // Enabled per AppConfig, but has an arrow only when a root PIN is stored as well.
                // That arrow decides whether a click opens the toggle.
                actions.add(new GuidedAction.Builder(context)
                        .icon( defaultDrawable )
                        .enabled(_enablepin)
                        .hasNext( !TextUtils.isEmpty(PrefHelper.getRootPin(getActivity())) && _enablepin)
                        .id(10223)
                    .title(getString(R.string.setting_profile_root_enablepin_title))
                    .description(getString(R.string.setting_profile_root_enablepin_title_description))
                    .build());

                actionsStylist.setActionGroup(13 ,new int[]{10223});

                actionsStylist.setMarked(10223, AppConfig2.getRootEnablePinStyle());
            }

            if (AppConfig.isRootChangePinVisible()) {

                int things = !TextUtils.isEmpty(PrefHelper.getRootPin(context))? R.drawable.ic_settings_profile_pass_add : R.drawable.ic_settings_profile_pass_add_open;

                defaultDrawable = AppCompatResources.getDrawable(getActivity(), things );
                if (defaultDrawable!=null) defaultDrawable.setAlpha(255);
                boolean _changepin  = AppConfig.isRootChangePinEnabled();

                actions.add(new GuidedAction.Builder(context)
                        .icon( defaultDrawable )
                        .id(10222)
                        .enabled(_changepin)
                        .title(getString(R.string.setting_profile_root_changepin_title))
                        .description(getString(R.string.setting_profile_root_changepin_title_description))
                        .build());

                actionsStylist.setMarked(10222, AppConfig2.getRootChangePinStyle());

            }

            if (AppConfig.isRootRemovePinVisible()) {
                int things = !TextUtils.isEmpty(PrefHelper.getRootPin(context))? R.drawable.ic_settings_profile_remove : R.drawable.ic_settings_profile_remove_open;

                defaultDrawable = AppCompatResources.getDrawable(getActivity(), things );
                // Dimmed to 51 of 255 while no root PIN is stored.
                if (defaultDrawable!=null) defaultDrawable.setAlpha(TextUtils.isEmpty(PrefHelper.getRootPin(context))? 51 : 255);

                actions.add(new GuidedAction.Builder(context)
                        .icon( defaultDrawable )
                        .id(10224)
                        .title(getString(R.string.setting_profile_root_removepin_title))
                        .description(getString(R.string.setting_profile_root_removepin_title_description))
                        .build());
                // Group 3 with a root PIN, 13 without.
                actionsStylist.setActionGroup(!TextUtils.isEmpty(PrefHelper.getRootPin(context))
                        ? 3 : 13,new int[]{10224});

                actionsStylist.setMarked(10224, AppConfig2.getRootRemovePinStyle());

            }

            if (AppConfig.isRootIconVisible()) {
                boolean _icon  = AppConfig.isRootIconEnabled();

                // The description uses the label at the stored key's index, or at the default root
                // icon's index when the key is unknown.
                int index = getRootIconKeys(context).indexOf(PrefHelper.getRootIcon(context) );//icon key
                if( index < 0 ){ index = getRootIconKeys(context).indexOf( PrefHelper.getDefaultRootIcon() ); }//set default

                actions.add(new GuidedAction.Builder(context)
                        .id(10226)
                        .enabled(_icon)
                        .title(getString(R.string.setting_profile_root_iconsystem_title))
                        .description( getIconLabels(context,"root").get(index) )
                        .hasNext(_icon)
                        .build());

                actionsStylist.setMarked(10226, AppConfig2.getRootIconStyle());

            }

            if (AppConfig.isRootColorVisible()) {
                Drawable colorDrawable = BitmapUtils.colorDrawable( PrefHelper.getRootColor(context) ) ;

                boolean _color  = AppConfig.isRootColorEnabled();

                // A root color outside the list is replaced by entry 0 and saved, so the name and
                // string lookups use a valid index.
                ArrayList<Integer> rootColors = getColors(context, "root");
                int index = rootColors.indexOf( PrefHelper.getRootColor(context) );
                if (index<0){
                    PrefHelper.setRootColor(context,rootColors.get( 0 ));//Default init
                    index = 0;
                }

                actions.add(new GuidedAction.Builder(context)
                        .icon( colorDrawable )
                        .enabled(_color)
                        .id(10225)
                        .title(getString(R.string.setting_profile_root_colorsystem_title))
                        .description(getColorNames(context, "root").get( index ) + " "
                                + getColorStrings(context, "root").get(index))
                        .hasNext(_color)
                        .build());

                actionsStylist.setMarked(10225, AppConfig2.getRootColorStyle());
            }

            return actions;
        }
    }
}
