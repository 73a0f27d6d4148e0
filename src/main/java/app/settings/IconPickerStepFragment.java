/*
 * Shows a leanback guided step for choosing a profile icon, built from the parallel "titles" and
 * "descriptions" argument arrays that newInstance stores. Each description is empty, a decimal
 * drawable resource id, or a local image path as judged by AppUtils.isLocalPath. A title matching
 * the icon-set string becomes action id 999, which opens an input dialog for a path; any other
 * entry pops the back stack and reports its index. The arguments bundle is the shared state read
 * by onCreateGuidance, buildActions, onResume and onStart, and setCallback must run before any
 * click because the listener is used without a null check.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class IconPickerStepFragment extends BaseGuidedFragment2
{
    /**
     * Receives every selection, after the fragment has popped itself off the back stack.
     */
    public IconPickerDialogCallback listener;
    /**
     * Refilled from the arguments on each buildActions call.
     */
    public String[] titles;
    
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        FragmentActivity context = this.getActivity();
        Drawable emptyImage = AppCompatResources.getDrawable((Context)context, R.drawable.ic_empty);
        String[] stringArray=getArguments().getStringArray("descriptions");
        // getInt returns 0 when "value" is absent, so the first description drives the guidance
        // icon by default.
        int value=arguments.getInt("value");
        if(!TextUtils.isEmpty(stringArray[value])) {
            try {
                // A description that is a local path fails Integer.parseInt and lands in the catch
                // below.
                emptyImage = AppCompatResources.getDrawable((Context) context, Integer.parseInt(stringArray[value]));
            }catch (Exception ex){
                // Not a resource id; the empty icon stays.
            }
        }

        // Missing keys become null rather than the empty string.
        String overtitle= arguments.containsKey("overtitle") ? arguments.getString("overtitle") : null;
        String title=arguments.containsKey("title") ? arguments.getString("title") : null;
        String description=arguments.containsKey("title_desc") ? arguments.getString("title_desc") : null;

        return new GuidanceStylist.Guidance(title,description, overtitle,emptyImage);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionsCreated=false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
    {

        // The supplied list is ignored; the actions are built and set directly.
        setActions(buildActions());
    }
    
    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        GuidedActionStylist actionStylist = new GuidedActionStylist();
        actionStylist.addSelected(new Long[] {Long.valueOf(-9223372036854775806L)});
        return actionStylist;
    }
    
    @Override
    public void onGuidedActionClicked(final GuidedAction action)
    {
        // 999 is the id buildActions gives the entry titled with the icon-set string.
        if(action.getId()==999L) {
            // The dialog is prefilled with the action's description, which holds the custom path
            // set in onResume or "" from buildActions.
            DialogHelper.showInputDialog(getContext(), getString(R.string.setting_profile_icon_set), getString(R.string.setting_profile_icon_set_description), "", getString(R.string.ok), getString(R.string.cancel), action.getDescription().toString(), new DialogHelper.SingleInputCallback() {
                @Override
                public void onCancel(){
                    // Rebuilds the actions and restores the custom path and selection, exactly as
                    // on a normal resume.
                    IconPickerStepFragment.this.onResume();
                }
                
                @Override
                public boolean validate(final String input) {
                    // Only an input that counts as a local path can be accepted.
                    if(AppUtils.isLocalPath(input))
                        return true;
                    return false;
                }
                
                @Override
                public void onInput(final String input) {
                    // The step is popped before the listener runs, so the listener sees the screen
                    // already closed.
                    getFragmentManager().popBackStack();
                    // Reports 999 with the typed path and the original arguments bundle.
                    listener.onSelected((int)action.getId(), input, IconPickerStepFragment.this.getArguments());
                }
            });
        }
        else {
            getFragmentManager().popBackStack();
            // Reports the entry's index into titles with an empty path.
            listener.onSelected((int)action.getId(), "", IconPickerStepFragment.this.getArguments());
        }
    }
    
    @Override
    public void onResume() {
        try{
            super.onResume();
            // Actions are rebuilt on each resume so the description below is applied to a fresh
            // list.
            setActions(buildActions());
            String[] descriptions=getArguments().getStringArray("descriptions");
            int value=getArguments().getInt("value");
            //Check if we have descriptions which is not a number then we have additional action with custom local path to image.
            for(String description:descriptions) {
                if(AppUtils.isLocalPath(description)){
                    setActionDescription(999L,description);
                    // Focus moves to the custom entry only when its path is the current "value"
                    // entry's description.
                    if(description.equalsIgnoreCase(descriptions[value])) {
                        selectDescription(description);
                    }
                }
            }
        }
        catch (Exception ex){
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Bundle arguments = this.getArguments();
        if (arguments.containsKey("value")) {
            // Positions 0 and 1 hold the header and back actions from buildActions, so value 3
            // selects position 5, which is titles[3].
            setSelectedActionPosition(arguments.getInt("value") + 2);
        }
        else {
            // Without a value, position 2 is the first title.
            this.setSelectedActionPosition(2);
        }
        if (arguments.containsKey("content_desc")) {
            this.setContentDescription(arguments.getString("content_desc"));
        }
    }

    public final ArrayList<GuidedAction> buildActions()
    {
        final ArrayList<GuidedAction> actions = new ArrayList<>();
        FragmentActivity context = this.getActivity();
        Bundle arguments = this.getArguments();
        GuidedActionStylist actionStylist = (GuidedActionStylist) this.getGuidedActionsStylist();
        // Clears earlier group and selection data so repeated builds from onCreateActions and
        // onResume do not pile up.
        actionStylist.resetActions();

        titles=arguments.getStringArray("titles");
        String[] descriptions=getArguments().getStringArray("descriptions");
        // These two actions always precede the titles, which is why onStart adds 2 to the index.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));
        int selectedItem=0;
        if(getArguments().containsKey("value"))
            selectedItem=getArguments().getInt("value");
        for (int i = 0; i < titles.length; ++i)
        {
            // We should show icon only for standard icons.
            Drawable icon=AppCompatResources.getDrawable(context, R.drawable.ic_empty);
            // descriptions must be at least as long as titles, and a non-empty, non-path entry
            // must parse as a resource id.
            if(!TextUtils.isEmpty(descriptions[i]) && !AppUtils.isLocalPath(descriptions[i])) {
                icon=AppCompatResources.getDrawable(context, Integer.parseInt(descriptions[i]));
            }
            int actionId=i;
            // Matching is case-insensitive against the localized string; every matching title gets
            // id 999.
            if(titles[i].equalsIgnoreCase(getString(R.string.setting_profile_icon_set))){
                actionId=999;
            }
            String description="";
            // Only a path is shown as the description; resource-id entries show "".
            if(AppUtils.isLocalPath(descriptions[i])){
                description=descriptions[i];
            }
            // checkSetId(1) puts all titles in one check set, and only the index equal to "value"
            // (default 0) starts checked.
            actions.add(new GuidedAction.Builder(context).id(actionId)
                    .checkSetId(1)
                    .checked((i==selectedItem))
                    .icon(icon)
                    .title(titles[i])
                    .description(description)
                    .build());
            // Custom handling of groups.
            if(titles[i].equalsIgnoreCase(getString(R.string.setting_profile_icon_set))) {
                // The custom-path entry goes into group 1 and every other entry into group 9.
                actionStylist.setActionGroup(1, new int[]{actionId});
            }
            else {
                actionStylist.setActionGroup(9, new int[]{actionId});
            }
        }

        return actions;
    }
    
    public final void selectDescription(String description) {
        List<GuidedAction> actions = getActions();
        for (int i = 0; i < actions.size(); i++) {
            // String.valueOf turns a null description into "null"; the first match wins, and no
            // match leaves the selection unchanged.
            if (description.equals(String.valueOf(actions.get(i).getDescription()))) {
                setSelectedActionPosition(i);
                return;
            }
        }
    }

    /**
     * Null parameters are left out of the bundle. Extras go in first, so the named parameters
     * override keys with the same name. "style" is stored but never read here.
     */
    public static IconPickerStepFragment newInstance(final String overtitle, final String title, final String description, final String context, final Integer style, final String[] titles, final String[] descriptions, final Integer value, final Bundle extras) {
        final IconPickerStepFragment fragment = new IconPickerStepFragment();
        final Bundle arguments = new Bundle();
        if (extras != null) {
            arguments.putAll(extras);
        }
        if (overtitle != null) {
            arguments.putString("overtitle", overtitle);
        }
        if (title != null) {
            arguments.putString("title", title);
        }
        if (description != null) {
            arguments.putString("title_desc", description);
        }
        if (context != null) {
            arguments.putString("content_desc", context);
        }
        if (style != null) {
            arguments.putInt("style", (int)style);
        }
        if (value != null) {
            arguments.putInt("value", (int)value);
        }
        if (descriptions != null) {
            arguments.putStringArray("descriptions", descriptions);
        }
        // Stored even when null, unlike the other parameters.
        arguments.putStringArray("titles", titles);
        fragment.setArguments(arguments);
        return fragment;
    }
    
    public void setCallback(final IconPickerDialogCallback listener) {
        this.listener = listener;
    }
    
    public interface IconPickerDialogCallback
    {
        /**
         * p0 is a titles index or 999, p1 is the chosen path or "", and p2 is the fragment's
         * arguments bundle.
         */
        void onSelected(final int p0, final String p1, final Bundle p2);
    }
}
