/*
 * Builds a Leanback guided-step screen that lists local storage and lets the user open folders and
 * pick a file, or, when the "param_ext" argument is "folder", pick the current folder with a
 * Select button. buildActions creates a FileBrowser on its first run and starts it at the
 * "param_path" argument or at the root. Each time, it turns the browser's current items into
 * actions numbered from 1, after header, back and current-path rows. A click on a numbered action
 * opens that item and rebuilds the list, while the Select button reports the current directory to
 * the listener given to setListener. Media mount and unmount broadcasts, received between onResume
 * and onPause, trigger a delayed reload that returns to the root.
 */
package app.settings;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class FileBrowserFragment extends BaseGuidedFragment2 {

    /**
     * Set by onCreateActionsStylist and used by buildActions to reset and mark rows, so it must
     * exist before actions are built.
     */
    public GuidedActionStylist stylist;
    /**
     * Null until the first buildActions call, which creates it; later builds and refreshes reuse
     * the same instance.
     */
    public FileBrowser browser;
    public FileActionListener actionListener;

    public interface FileActionListener {

        void onFileSelected(File file, FileBrowser.FileItem entry);

        void onFolderChosen(File file, FileBrowser.FileItem entry);

    }


    /**
     * Debounces broadcasts: each one cancels any pending message 1 and reposts it 3000 ms later,
     * so a burst of mount events gives a single refresh 3 s after the last one.
     */
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 3000);
        }
    };

    /**
     * Reloads the default directories and jumps back to the root, dropping the user's current
     * location; does nothing if no browser has been built yet.
     */
    public Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (browser != null) {
                browser.loadDefaultDirs();
                browser.openRoot();
                setActions(actionsFor(FileBrowserFragment.this));
            }
            return false;
        }

    });

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        stylist = new GuidedActionStylist();
        return stylist;
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Only folder mode gets the Select button, whose id 999 is handled separately in
        // onGuidedActionClicked.
        if ((getArguments() != null) && getArguments().containsKey("param_ext")) {
            if (getArguments().getString("param_ext").equals("folder")) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(999)
                        .title(ViewStyler.toDisplayCase(getString(R.string.select), requireActivity()))
                        .build());
            }
        }
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getArguments().getString("param_title"),
                getArguments().getString("param_titledesc"),
                getArguments().getString("param_overtitle"),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_filebrowser));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Select reports the current directory to both callbacks with a null entry, because no
        // list item was clicked.
        if (action.getId() == 999) {
            actionListener.onFolderChosen(browser.getCurrentDir(), null);
            actionListener.onFileSelected(browser.getCurrentDir(), null);
        } else {
            // Entry actions are numbered from 1
            long index = action.getId() - 1;
            // For example, id 3 gives index 2, the third item. The path row's large negative id
            // gives a negative index and is ignored by the range check.
            int position = (int) index;
            if (index >= 0 && index < browser.getItemCount()) {
                if (browser.open(browser.getItem(position))) {
                    // Item ids restart at 1 in every directory, so the list is rebuilt with a
                    // callback that treats no two rows as the same, which forces every row to be
                    // redrawn. The callback is cleared afterwards so later setActions calls use
                    // the default diff.
                    setActionsDiffCallback(diffCallback);
                    setActions(buildActions());
                    setActionsDiffCallback(null);
                }
            }
        }
    }

    @Override
    public void onPause() {
        (getActivity().getApplicationContext()).unregisterReceiver(mediaReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Monitor Media Mount
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount intents carry a file: URI for the mount point, and without this scheme the
        // filter would not match them.
        intentFilter.addDataScheme("file");

        (getActivity().getApplicationContext()).registerReceiver(mediaReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(getArguments().getString("param_contentdesc"));
    }

    /**
     * Static wrapper used by the refresh handler to rebuild the action list.
     */
    public static List actionsFor(FileBrowserFragment fileBrowserFragment) {
        return fileBrowserFragment.buildActions();
    }

    public DiffCallback<GuidedAction> diffCallback = new DiffCallback<GuidedAction>() {
        @Override
        public boolean areItemsTheSame(@NonNull GuidedAction action, @NonNull GuidedAction action2) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull GuidedAction action, @NonNull GuidedAction action2) {
            return false;
        }

    };

    /**
     * Asks only on API 23 and above, and only when the permission is missing. The request is
     * asynchronous, so the browser is built without waiting for the answer.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    public final List<GuidedAction> buildActions() {

        final FragmentActivity activity = getActivity();
        // Holds the "param_ext" argument, not a path. It is passed to addExtensions and compared
        // with "folder" to switch on folder mode, and is empty when the argument is absent.
        final String folderPath = (getArguments() != null) && getArguments().containsKey("param_ext") ? getArguments().getString("param_ext") : "";
        final List<GuidedAction> actions = new ArrayList<>();

        // Open Folder
        if (browser == null && activity != null) {
            requestStoragePermission();
            browser = new FileBrowser(activity, 1);
            browser.loadDefaultDirs();
            browser.addExtensions(folderPath);
            final String path = getArguments().getString("param_path");
            // Starts in the requested directory only when AppUtils accepts it as a local path;
            // otherwise starts at the root.
            if (AppUtils.isLocalPath(path)) browser.setPath(path);
            else browser.openRoot();
            // Forwards browser events only when a listener is set, so events that arrive before
            // setListener is called are dropped.
            browser.setListener(new FileBrowser.BrowserListener() {
                @Override
                public void onFileSelected(File file, FileBrowser.FileItem entry) {
                    if (actionListener != null) actionListener.onFileSelected(file, entry);
                }

                @Override
                public void onDirectoryChanged(File file, FileBrowser.FileItem entry) {
                    if (actionListener != null) actionListener.onFolderChosen(file, entry);
                }

            });
        }

        // Without an attached activity no rows are added, but the item loop below still runs.
        if (activity != null) {

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Current directory path
            if (browser.getCurrentDir() != null)
                actions.add(new GuidedAction.Builder(activity)
                        .id(-9223372036854775806L)
                        .title(browser.getCurrentDir().toString().toLowerCase())
                        .editable(false).build());
        }

        // Directory based actions
        final List<FileBrowser.FileItem> entries = browser.getItems();
        // Cleared on every build so that marks from the previous directory don't carry over; the
        // path row is always marked again.
        stylist.resetActions();
        stylist.addSelected(new Long[]{-9223372036854775806L});
        // Counts every entry, even when no row is added, so an action's id minus 1 is always its
        // index in the browser's items.
        int position = 1;

        for (FileBrowser.FileItem entry : entries) {
            if (activity != null) {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(entry.getSize())) builder.append(entry.getSize());
                Drawable drawable = null;

                // Icon
                if (entry.getIcon() != null) drawable = AppCompatResources.getDrawable(activity, entry.getIcon());

                // The arrow marker appears only for folders outside folder mode, where a click
                // opens the folder.
                actions.add(new GuidedAction.Builder(activity)
                        .id(position)
                        .title(entry.getName())
                        .description(builder.toString())
                        .icon(drawable)
                        .editable(false)
                        .inputType(-2147483643)
                        .hasNext(!entry.isFile() && !folderPath.equals("folder"))
                        .build());

                // In folder mode each folder row is registered with action group 8 in the stylist.
                if (folderPath.equals("folder") && !entry.isFile())
                    stylist.setActionGroup(8, new int[]{position});

                // Entries whose type is neither 1 nor 2 are also marked as selected in the
                // stylist.
                if (entry.getType() != 1
                        && entry.getType() != 2) {
                    stylist.addSelected(new Long[]{(long) position});
                }
            }

            position++;
        }

        return actions;
    }


    /**
     * ext is stored as "param_ext" (an extension filter or "folder") and folderPath as
     * "param_path", the starting directory.
     */
    public static FileBrowserFragment newInstance(String overTitle, String title
            , String titleDesc, String contentDesc, String ext, String folderPath) {
        FileBrowserFragment fragment = new FileBrowserFragment();
        Bundle args = new Bundle();
        args.putString("param_ext", ext);
        args.putString("param_path", folderPath);
        args.putString("param_overtitle", overTitle);
        args.putString("param_title", title);
        args.putString("param_titledesc", titleDesc);
        args.putString("param_contentdesc", contentDesc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same listener receives both file and folder events, whether they come from Select clicks
     * or from the browser.
     */
    public void setListener(FileActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
