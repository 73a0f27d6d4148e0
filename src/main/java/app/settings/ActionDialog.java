/*
 * Shows a right-side Leanback menu of actions for a target object, such as a channel, an app or a
 * plain label, and handles clicks on those actions. Actions reach a new dialog through
 * newInstance, which stores them on the instance and in a static field that onCreateActions reads.
 * The inner ChannelActionsStylist draws a header for targetItem above the action list. Some clicks
 * do channel and playlist work directly: creating an m3u playlist source, deleting a channel,
 * listing playlists in a pushed child dialog, or copying the channel into a chosen playlist. Other
 * clicks run the exit animation and then pass the action to the MoreMenuItem callback. Exits pop
 * the fragment back stack when it has entries, otherwise they finish an ActivityRightMenu host
 * with a result code, and dispatchKeyEvent maps back, left, right and enter keys onto these paths.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// Контекстное меню в настройках
@SuppressWarnings("unchecked")
public class ActionDialog
        extends GuidedStepSupportFragment {

    /**
     * Action stylist that adds a header to the actions view when the dialog has a target item or
     * the header flag is set, and fills the header's logo, title and status icons according to the
     * runtime type of targetItem. As an inner class it reads the outer dialog's fields, so it can
     * only be created by an ActionDialog instance.
     */
    public class ChannelActionsStylist extends GuidedActionStylist {

        public ChannelActionsStylist() {
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
            final View view = super.onCreateView(inflater, container);
            final Context context = view.getContext();

            // getActivity() is checked because the header is inflated with the activity's
            // inflater. With neither a target nor the header flag, the base view is returned
            // untouched. The header is attached to the base view itself, so it shares a parent
            // with the action grid whose padding is adjusted below.
            if (null != getActivity() && (isChannelHeaderShown(ActionDialog.this) || null != targetItem)) {

                final View header = getActivity()
                        .getLayoutInflater().inflate(R.layout.title_epgchannels_actions,
                                (ViewGroup) view,
                                true);
                header.findViewById(R.id.container)
                        .setBackgroundColor(ThemeColors.interfaceMain2(view.getContext()));

                final ImageView iconChannel = (ImageView) header.findViewById(R.id.logo);
                final TextView titleView = (TextView) header.findViewById(R.id.channel_name);

                // The instanceof chain chooses the header content. Only the first matching type is
                // used, so a Channel3 never reaches the later branches.
                if (targetItem instanceof Channel3) {
                    final Channel3 channel = (Channel3) targetItem;
                    header.findViewById(R.id.icons).setVisibility(View.VISIBLE);
                    // Each of these feature icons is shown when its PrefHelper or favorites check
                    // is true and removed from layout otherwise.
                    header.findViewById(R.id.has_catchup).setVisibility(PrefHelper.hasCatchup(view.getContext(), channel) ? View.VISIBLE : View.GONE);
                    header.findViewById(R.id.has_audiotrack).setVisibility(PrefHelper.isChannelAudioTrackIconVisible(view.getContext(), channel) ? View.VISIBLE : View.GONE);
                    header.findViewById(R.id.has_parentcontrol).setVisibility(PrefHelper.hasParentControl(view.getContext(), channel) ? View.VISIBLE : View.GONE);
                    header.findViewById(R.id.has_subtitle).setVisibility(PrefHelper.hasSubtitle(view.getContext(), channel) ? View.VISIBLE : View.GONE);
                    header.findViewById(R.id.has_teletext).setVisibility(PrefHelper.hasTeletext(view.getContext(), channel) ? View.VISIBLE : View.GONE);
                    header.findViewById(R.id.has_action).setVisibility(PrefHelper.hasAction(view.getContext(), channel) ? View.VISIBLE : View.GONE);
                    header.findViewById(R.id.has_ads).setVisibility(PrefHelper.hasAds(view.getContext(), channel) ? View.VISIBLE : View.GONE);
                    header.findViewById(R.id.has_favor).setVisibility(FavoritesLiveData.getInstance().contains(channel) ? View.VISIBLE : View.GONE);

                    // These three are inverted: each icon is shown when the channel is disabled,
                    // has archive off or is not visible, so this part of the row marks what is
                    // missing. The has_code icon below returns to the shown-when-true rule.
                    header.findViewById(R.id.has_enable).setVisibility(channel.isEnabled(context) ? View.GONE : View.VISIBLE);
                    header.findViewById(R.id.has_archive).setVisibility(channel.isArchiveEnabled(context)  ? View.GONE : View.VISIBLE);
                    header.findViewById(R.id.has_visible).setVisibility(channel.isVisible(context)  ? View.GONE : View.VISIBLE);
                    header.findViewById(R.id.has_code).setVisibility(channel.hasCode(view.getContext()) ? View.VISIBLE : View.GONE);

                    // Логотип
                    posterLoader = new PosterLoader(view.getContext(),
                            new Handler(),
                            iconChannel,
                            LogoLoader.LogoTemplate.logo_complex_icon_channel_shadow,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));

                    // A text logo built from the channel's logo text, badge and colour is drawn
                    // into the ImageView right away. The PosterLoader created just above then
                    // loads the channel's image into the same view.
                    LogoLoader.loadLogo(view.getContext(), iconChannel,
                            LogoLoader.LogoTemplate.logo_complex_icon_channel_shadow,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            channel.getLogoText(),
                            "",
                            -1,
                            channel.getBadge(),
                            Color.parseColor(channel.getColor()));

                    // The loader is kept in a field so that onStop can reset it and onStart can
                    // restart it when the dialog is hidden and shown again.
                    posterLoader.load(channel);
                    posterLoader.startLoading();

                    titleView.setText(channel.getDisplayName(context));

                    // A disabled channel gets a struck-through title. The else branch sets the
                    // paint flags to 0, which clears every flag on the title and not only the
                    // strike flag.
                    if (!channel.isEnabled(context)){
                        titleView.setPaintFlags(titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }else{
                        titleView.setPaintFlags(0);
                    }

                } else if (targetItem instanceof AppDevice) {

                    // For an installed app, the package's own icon is rendered into a shadowed
                    // logo view, turned into a bitmap and faded in.
                    titleView.setText(((AppDevice) targetItem).getName(view.getContext()));

                    LogoLoader.fadeInBitmap(iconChannel, LogoLoader.viewToBitmap(LogoLoader.createLogoView(
                            view.getContext(),
                            LogoLoader.LogoTemplate.logo_complex_icon_app_shadow,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            BitmapUtils.drawableToBitmap(AppUtils2.getAppIcon(view.getContext(), ((AppDevice) targetItem).getPackageName())),
                            "",
                            null,
                            ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)
                    )));

                } else if (targetItem instanceof RecommendedApp) {

                    // The badge is wrapped in a Badge only when the string is non-empty. An empty
                    // or null badge passes null to loadLogo.
                    final String badge = ((RecommendedApp) targetItem).app.badge;
                    titleView.setText(((RecommendedApp) targetItem).getTitle());
                    LogoLoader.loadLogo(
                            view.getContext(),
                            iconChannel,
                            LogoLoader.LogoTemplate.logo_complex_icon_app_shadow,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            "",
                            ((RecommendedApp) targetItem).app.bannerUrl,
                            -1,
                            !TextUtils.isEmpty(badge) ? new Badge(badge): null,
                            ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)
                    );

                } else if (targetItem instanceof ActionItem) {

                    titleView.setText(((ActionItem) targetItem).getAction().getLabel1().toString());
                    Drawable icon = ((ActionItem) targetItem).getAction().getIcon();
                    // A fresh copy is taken from the constant state and mutated, so the alpha and
                    // the white tint do not change the action's own icon or other drawables that
                    // share its state. Alpha 0x33 is 51 of 255. A drawable without a constant
                    // state is used as is, without tint.
                    if (icon != null && icon.getConstantState() != null) {
                        icon = icon.getConstantState().newDrawable().mutate();
                        icon.setAlpha(0x33);
                        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                    LogoLoader.fadeInBitmap(iconChannel, LogoLoader.viewToBitmap(LogoLoader.createLogoView(
                            view.getContext(),
                            LogoLoader.LogoTemplate.logo_complex_icon_crop,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            BitmapUtils.drawableToBitmap(icon),
                            "",
                            null,
                            ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)
                    )));

                } else if (targetItem instanceof ChannelItem) {

                    titleView.setText(((ChannelItem) targetItem).getTitle());
                    // The item's Drawable is used when it is set; otherwise the drawable is loaded
                    // from getIconRes(). The copy-and-tint step then matches the ActionItem
                    // branch.
                    Drawable icon = ((ChannelItem) targetItem).getIcon() != null ? ((ChannelItem) targetItem).getIcon() : AppCompatResources.getDrawable(context, ((ChannelItem) targetItem).getIconRes());
                    if (icon != null && icon.getConstantState() != null) {
                        icon = icon.getConstantState().newDrawable().mutate();
                        icon.setAlpha(0x33);
                        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                    LogoLoader.fadeInBitmap(iconChannel, LogoLoader.viewToBitmap(LogoLoader.createLogoView(
                            view.getContext(),
                            LogoLoader.LogoTemplate.logo_complex_icon_fit,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            BitmapUtils.drawableToBitmap(icon),
                            "",
                            null,
                            ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)
                    )));

                } else if (targetItem instanceof String) {

                    // A String target still renders a placeholder logo from ic_empty.
                    LogoLoader.fadeInBitmap(iconChannel, LogoLoader.viewToBitmap(LogoLoader.createLogoView(
                            view.getContext(),
                            LogoLoader.LogoTemplate.logo_complex_icon_fit,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            BitmapUtils.drawableToBitmap(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_empty)),
                            "",
                            null,
                            ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)
                    )));
                    // The ImageView is then hidden with INVISIBLE, which keeps its space, so the
                    // header shows only the text.
                    iconChannel.setVisibility(View.INVISIBLE);
                    titleView.setText((String) targetItem);

                } else if (targetItem instanceof Pair) {

                    // A Pair target is read as a Drawable in first and a String title in second.
                    // The icon gets the same faded white copy as the other branches.
                    Drawable icon = (Drawable) ((Pair) targetItem).first;
                    if (icon != null && icon.getConstantState() != null) {
                        icon = icon.getConstantState().newDrawable().mutate();
                        icon.setAlpha(0x33);
                        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                    LogoLoader.fadeInBitmap(iconChannel, LogoLoader.viewToBitmap(LogoLoader.createLogoView(
                            view.getContext(),
                            LogoLoader.LogoTemplate.logo_complex_icon_fit,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            BitmapUtils.drawableToBitmap(icon),
                            "",
                            null,
                            ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)
                    )));
                    titleView.setText((String) ((Pair) targetItem).second);

                } else if (targetItem instanceof GuidedAction) {

                    // A GuidedAction target shows its own title and a faded copy of its icon.
                    Drawable icon = ((GuidedAction) targetItem).getIcon();
                    if (icon != null && icon.getConstantState() != null) {
                        icon = icon.getConstantState().newDrawable().mutate();
                        icon.setAlpha(0x33);
                        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                    titleView.setText(((GuidedAction) targetItem).getTitle().toString());
                    LogoLoader.fadeInBitmap(iconChannel, LogoLoader.viewToBitmap(LogoLoader.createLogoView(
                            view.getContext(),
                            LogoLoader.LogoTemplate.logo_complex_icon_fit,
                            view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width),
                            BitmapUtils.drawableToBitmap(icon),
                            "",
                            null,
                            ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorNotSplittedText, R.color.white_soft)
                    )));

                }

                // The status-icon row is filled only for channels, so every other target type
                // hides it.
                if (!(targetItem instanceof Channel3)) {
                    header.findViewById(R.id.icons).setVisibility(View.GONE);
                }

                // The alignment offset places the focused row below the header.
                // onGuidedActionFocused replaces this offset on each focus change.
                VerticalGridView listView = (VerticalGridView) view.findViewById(R.id.guidedactions_list);
                listView.setWindowAlignmentOffset(getResources()
                        .getDimensionPixelSize(R.dimen.epgchannel_action_vertical_selection_offset));
                // The grid's top padding equals the header height, so the first action starts
                // below the header instead of under it.
                listView.setPadding(listView.getPaddingLeft(),
                        getResources().getDimensionPixelSize(R.dimen.epgchannel_action_header_height),
                        listView.getPaddingRight(),
                        listView.getPaddingBottom());
                // MarqueeController is started on the title. Fonts are then applied to the time
                // view, to the whole header and to the title, in that order.
                new MarqueeController(titleView).start();
                ViewStyler.applyStyle(header.findViewById(R.id.time), ViewStyler.FontStyle.wide_light);
                ViewStyler.applyStyle(header, ViewStyler.FontStyle.light);
                ViewStyler.applyDefault(titleView);
            }
            return view;
        }


    }

    /**
     * Root of the Leanback action panel, found in onCreateView. animateIn slides it in, animateOut
     * slides it out by its width, and focusActions gives it focus first.
     */
    public View actionsRoot;
    /**
     * Backdrop view behind the panel. It fades in with the slide-in and fades its alpha to 0
     * during the exit.
     */
    public View background;
    /**
     * Fragment set through setOwner. Its onResume is called directly once the exit animation ends,
     * if it is still added.
     */
    public Fragment followUpFragment;

    /**
     * Created on first use in onCreateActions, onCreateView or dispatchKeyEvent. It runs the
     * posted focus request and the key-guard timer.
     */
    public Handler handler;
    /**
     * Shared by all instances. Every newInstance call overwrites it, and onCreateActions reads it
     * only when dialogActions is null and there is no saved state.
     */
    public static ArrayList<GuidedAction> pendingActions;
    /**
     * Actions given to this instance by newInstance. It is a plain field, so a fragment recreated
     * by the framework starts with null here.
     */
    private ArrayList<GuidedAction> dialogActions;
    public int backgroundColor;
    /**
     * True while the exit animation runs. animateOut ignores further calls while it is set.
     */
    public boolean exiting = false;
    public ChannelGuidanceStylist guidanceStylist;
    public MoreMenuItem callback;

    /**
     * While true, dispatchKeyEvent swallows Enter and D-pad-center. guardReset clears it 600 ms
     * after the last re-arm, and any other key that reaches the guard check clears it at once.
     */
    public boolean keyGuardActive = true;
    /**
     * Posted with a delay from onCreateActions and dispatchKeyEvent; it removes the key guard when
     * it runs.
     */
    public Runnable guardReset = () -> {
        keyGuardActive = false;
    };
    /**
     * Shows the header even when targetItem is null. It is read through isChannelHeaderShown.
     */
    public boolean channelHeaderShown = false;
    /**
     * Object the menu acts on, set through setTarget. Its type chooses the header content, and
     * only a Channel3 target lets negative-id clicks copy a channel.
     */
    public Object targetItem = null;
    /**
     * Limits animateIn to one run per instance, even if onCreateView runs again on the same
     * fragment.
     */
    public boolean animationStarted = false;
    /**
     * Set after a new playlist is created and cleared when a channel copy succeeds. While it is
     * set, leaving through back or the exit animation shows a not-saved error.
     */
    public boolean channelNotSaved = false;

    /**
     * Action ids that onResume registers as toggles and rebinds through refreshActions.
     */
    public int refreshIds[] = {640, 200006};

    /**
     * Poster loader for a channel header. It stays null for other targets, and onStart and onStop
     * check for that.
     */
    public PosterLoader posterLoader = null;

    public ActionDialog() {
    }

    /**
     * Static helper used by the animator listener; it returns the value it just stored.
     */
    public static boolean setExiting(ActionDialog actionDialog, boolean exiting) {
        actionDialog.exiting = exiting;
        return exiting;
    }

    public static boolean isChannelHeaderShown(ActionDialog actionDialog) {
        return actionDialog.channelHeaderShown;
    }

    /**
     * Left empty so the base class installs no fragment transitions; animateIn and animateOut do
     * all the motion.
     */
    @Override
    public void onProvideFragmentTransitions() {
        // disable fragment transitions
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The list is cleared because the actions are copied in from the stored list below rather
        // than built fresh.
        actions.clear();

        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        // The back label from newInstance(actions, backLabel) becomes the stylist's close text.
        // Without arguments the close text is left as it was.
        if (getArguments() != null) {
            stylist.setCloseText(getArguments().getString("back", ""));
        }

        // This instance's own list comes first. A fragment restored from saved state does not take
        // the static pendingActions, since each newInstance overwrites that field. With no source
        // the menu is empty. The chosen list is copied, so later edits to actions do not touch the
        // caller's list.
        final ArrayList<GuidedAction> sourceActions = dialogActions != null ? dialogActions
                : (savedInstanceState == null ? pendingActions : null);
        final ArrayList<GuidedAction> guidedActions = sourceActions != null
                ? new ArrayList<>(sourceActions) : new ArrayList<>();

        if (!guidedActions.isEmpty()) {

            for (Object action : guidedActions) {
                if (action instanceof GuidedAction) {

                    actions.add((GuidedAction) action);

                    // Each action except the four listed large negative ids goes into stylist
                    // group 3. Two of those ids are hidden by onCreateActionsStylist, and one of
                    // the two is the title row of the playlist submenu. The id is narrowed to int,
                    // which leaves small ids unchanged: 620 stays 620 and a source row -7 stays
                    // -7.
                    if ((((GuidedAction) action).getId() != -9223372036854775806L)
                            && (((GuidedAction) action).getId() != -9223372036854775807L)
                            && (((GuidedAction) action).getId() != -9223372036854775804L)
                            && (((GuidedAction) action).getId() != -9223372036854775805L)) {
                        stylist.setActionGroup(3, new int[]{(int) ((GuidedAction) action).getId()});
                    }
                }
            }
        }

        if (handler == null) {
            handler = new Handler();
        }
        // Removing first keeps a single pending guardReset, so the guard ends 600 ms after the
        // actions were last created.
        handler.removeCallbacks(guardReset);
        handler.postDelayed(guardReset, 600L);
    }

    @Override
    public int onProvideTheme() {
        return ThemeColors.resolveTheme(getActivity(), R.attr.styleSettings,
                R.style.Theme_Base_Settings_Transparent);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        // The stylist is kept in guidanceStylist as well as being returned to the base class.
        return guidanceStylist = new ChannelGuidanceStylist();
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        final GuidedActionStylist stylist = new ChannelActionsStylist();
        // These two ids are hidden rows. They are also among the ids that onCreateActions keeps
        // out of group 3.
        stylist.setHiddenIds(new Long[]{-9223372036854775806L, -9223372036854775804L});
        stylist.setLayoutMode(3);
        stylist.setLayoutRes(R.layout.title_right_actions);
        // Bottom actions are enabled on this stylist; dispatchKeyEvent and onGuidedActionClicked
        // handle the main action list.
        stylist.setBottomActions(true);
        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // All guidance texts are empty and the icon is an empty drawable, so the visible header
        // comes from ChannelActionsStylist alone.
        return new GuidanceStylist.Guidance(
                "",
                "",
                "",
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_empty)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // The ids come from Leanback's own guided-step layout, which the base onCreateView
        // inflates.
        actionsRoot = view
                .findViewById(androidx.leanback.app.R.id.action_fragment_root);

        // The panel background and the action list get the same elevation, so the panel draws a
        // shadow over the content behind it.
        View backgroundView = view.findViewById(androidx.leanback.app.R.id.action_fragment_background);
        backgroundView.setBackgroundColor(ThemeColors.interfaceMain1(getContext()));
        ViewCompat.setElevation(backgroundView, getContext().getResources().getDimensionPixelOffset(R.dimen.details_shadow_height));

        View primaryActionsFragmentView = view.findViewById(androidx.leanback.app.R.id.action_fragment);
        ViewCompat.setElevation(primaryActionsFragmentView, getContext().getResources().getDimensionPixelOffset(R.dimen.details_shadow_height));


        background = view
                .findViewById(androidx.leanback.R.id.background);
        // The backdrop starts with a transparent settings colour. animateOut later fades the
        // view's alpha and leaves this colour unchanged.
        backgroundColor = ContextCompat.getColor(getContext(),
                R.color.base_setting_guidedstep_background_transparent);
        background.setBackgroundColor(backgroundColor);

        if (handler == null) {
            handler = new Handler();
        }
        // Posted rather than called, so focus is requested after the view has been attached.
        handler.post(this::focusActions);
        if (!animationStarted) {
            animationStarted = true;
            animateIn();
        }

        return view;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // While the device is locked, action 100033 only shows a toast. When unlocked, none of the
        // later ids match it, so it falls to the final else and closes the dialog with the action.
        if ((action.getId() == 100033L)
                && DeviceInfo.isLocked(requireContext())) {
            ToastUtils.showToast(requireContext(), R.string.toast_action_disable);
        } else if (action.getId() == 666L) {

        } else if (action.getId() == 123L) {
            // Создаём новый плейлист
            new Thread(() -> {
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                // The playlist is created on a worker thread. All inserts form one transaction,
                // which commits only if setTransactionSuccessful is reached; endTransaction in
                // finally rolls back otherwise.
                db.beginTransactionNonExclusive();
                int last_sources_visualId;
                long newSourceId;
                String url;
                String name;
                try {
                    ContentValues values = new ContentValues();
                    values.put("typeapi", "m3u");
                    values.put("enable", 1);
                    values.put("refreshDescription", 0);
                    values.put("isuse_logo", 1);
                    values.put("need_parse", 0);

                    // The new source id is used for the playlist file, the row's id_source and its
                    // priority, and, negated, as the id of the new action.
                    newSourceId = BaseDbHelper.nextSourceId(requireContext());
                    url = FileStore.createPlaylist(newSourceId);

                    final Cursor count = db.rawQuery("SELECT count(*) FROM sources WHERE type='PC'", null);
                    // The number in the name is the count of existing PC sources plus one: two
                    // saved playlists give "#3". An empty cursor also gives 1.
                    int sourceNum = count.moveToFirst() ? count.getInt(0) + 1 : 1;
                    count.close();

                    name = requireContext().getString(R.string.source_channels_saved).concat(" #").concat(Integer.toString(sourceNum));
                    values.put("name", name);
                    values.put("url", url);

                    // The next visual id for PC sources is stored as id_visual and later shown as
                    // the title prefix of the new action.
                    last_sources_visualId = BaseDbHelper.getNextVisualId(requireContext(), "PC");
                    values.put("id_visual", last_sources_visualId);
                    values.put("type", "PC");
                    values.put("id_source", newSourceId);
                    values.put("visible", 1);
                    values.put("last_modifed", ApplicationBase.getCurrentTime());
                    // Priority is 1000 plus the source id, so source 7 gets 1007.
                    values.put("priority", 1000L + newSourceId);
                    db.insert("sources", null, values);
                    // Enabling picons for the new source has its own try, so an exception there is
                    // printed and the source insert still commits.
                    try {
                        ContentValues values2 = new ContentValues();
                        values2.put("enable", 1);
                        db.update("picons", values2, "id_source=?", new String[]{Long.toString(newSourceId)});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // UI changes go through runOnUiThread. If the fragment has no activity by then,
                // the rows stay in the database but the menu is not updated.
                if (null != getActivity()) {
                    getActivity().runOnUiThread(() -> {
                        // Marks that a playlist now exists without the channel in it, so leaving
                        // before a copy shows the not-saved error.
                        channelNotSaved = true;
                        // Обновим список источников
                        ChannelOrderManager.getInstance().reload();

                        // The current actions are copied, the new playlist is appended with id
                        // -newSourceId, and the list is replaced. Picking the new row then goes
                        // through the negative-id copy branch.
                        final ArrayList<GuidedAction> newActions = new ArrayList<GuidedAction>(getActions());
                        final String sourceTitle = String.valueOf(last_sources_visualId);

                        final GuidedAction nextSourceAction = new GuidedAction.Builder(requireContext())
                                .id(-newSourceId)
                                .title(app.SourceSettingsFragment.prefixTitle(sourceTitle, name))
                                .description(url)
                                .inputType(R.drawable.ic_guideaction_source_channels_manual)
                                .icon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_guideaction_source_channels_manual))
                                .build();
                        newActions.add(nextSourceAction);
                        setActions(newActions);

                    });
                }
            }).start();

        } else if (action.getId() == 600L) {
            // The channel is looked up in the order manager. If it is not found, nothing is
            // removed and the dialog stays open.
            final Channel3 channel = ChannelOrderManager.getInstance().findChannel((Channel3) targetItem);
            if (null != channel) {
                // The channel is first taken out of its playlist file. Its streams rows and then
                // its channels row are deleted by uid.
                FileStore.removeChannelFromPlaylist(channel.channelId, (Channel3) targetItem);
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                db.delete("streams", "uid_channel=?", new String[]{String.valueOf(channel.getUid())});
                db.delete("channels", "_id=?", new String[]{String.valueOf(channel.getUid())});
                ToastUtils.showToast(requireContext(), requireContext().getString(R.string.toast_debug_channel_removed));
                // The live list is edited in place and posted again, so observers receive the
                // change.
                final ArrayList<Channel3> channels = ChannelsLiveData.getInstance().getValue();
                channels.remove(channel);
                ChannelsLiveData.getInstance().postValue(channels);
                // With a null action, animateOut pops the back stack when it has entries;
                // otherwise it slides out without a callback.
                animateOut(null);
            }
        } else if (action.getId() == 610L && null != getFragmentManager()) {
            // Сохранить в один из плейлистов

            final ArrayList<GuidedAction> playlistActions = new ArrayList<GuidedAction>();
            // The first row is the "save to" title. It uses an id that is passed to setHiddenIds
            // and skipped in onCreateActions.
            playlistActions.add(new GuidedAction.Builder(requireContext())
                    .id(-9223372036854775804L)
                    .title(requireContext().getString(R.string.save_to))
                    .build());
            // Row 123 creates a new playlist through the branch above.
            playlistActions.add(new GuidedAction.Builder(requireContext())
                    .id(123L)
                    .title(requireContext().getString(R.string.create_new_playlist))
                    .description(requireContext().getString(R.string.create_new_playlist))
                    .inputType(R.drawable.ic_guideaction_source_add)
                    .icon(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_guideaction_source_add))
                    .build());

            // Every PC source becomes a row with its id negated, so source 7 gets id -7. Each
            // row's enabled state follows AppConfig.isEditable().
            final boolean locked = AppConfig.isEditable();
            for (Channel2 channel : ChannelOrderManager.getInstance().getValue()) {
                if (channel.getType().equals("PC")) {

                    GuidedAction nextSourceAction = new GuidedAction.Builder(requireContext())
                            .id(-channel.getId())
                            .title(
                                    app.SourceSettingsFragment.prefixTitle(String.valueOf(channel.getNumber()), channel.getName())
                            )
                            .description(AppConfig.showUrls() ? channel.getUrl() : null)
                            .icon(AppCompatResources
                                    .getDrawable(requireContext(), R.drawable.ic_guideaction_source_channels_manual))

                            // Если плейлист не изменяемый, то ничего не делаем
                            .enabled(locked)

                            .build();
                    playlistActions.add(nextSourceAction);
                }
            }

            // The submenu is a new ActionDialog with a back label. It gets the same channel
            // target, so its negative-id clicks know which channel to copy, and is added on top
            // through pushFragment.
            ActionDialog newStep = ActionDialog.newInstance(
                    playlistActions,
                    requireActivity().getText(R.string.back).toString()
            );
            if (targetItem instanceof Channel3) {
                newStep.setTarget(targetItem);
            }
            pushFragment(newStep);
        } else if (action.getId() < 0 && targetItem instanceof Channel3) {
            // Скопировать канал в один из плейлистов

            final long channelId = action.getId() * -1L;
            // The action id is negated back into a source id, so -7 gives 7. The file and database
            // work runs on a worker thread.
            new Thread(() -> {
                // When saveChannelToPlaylist returns false, only the error toast at the end is
                // shown and the dialog stays open.
                if (FileStore.saveChannelToPlaylist(channelId, (Channel3) targetItem)) {

                    try {
                        // The target is cloned, so the copy gets the new source id and lineup
                        // while targetItem stays unchanged. A CloneNotSupportedException is
                        // printed and the code then continues to the success toast.
                        final Channel3 newChannel = (Channel3) ((Channel3) targetItem).clone();
                        newChannel.channelId = channelId;

                        // The lineup defaults to "1" and becomes the source's number when the
                        // order manager knows the source.
                        String lineup = "1";
                        final Channel2 channel2 = ChannelOrderManager.getInstance().getChannelById(channelId);
                        if (null != channel2) {
                            lineup = channel2.getNumber();
                        }

                        // The same lineup goes into the clone's subs and into the Channel2 built
                        // by toChannel for ChannelWork.saveChannel. The channel is then made
                        // visible for that source.
                        newChannel.setSubs(lineup);

                        ChannelWork.saveChannel(newChannel.toChannel(channelId, lineup), channelId, requireContext());

                        ChannelsLiveData.getInstance().setVisible(channelId, true);


                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    if (null != getActivity()) {
                        getActivity().runOnUiThread(() -> {
                            ToastUtils.showToast(requireContext(), requireContext().getString(R.string.toast_debug_channel_saved));

                            // A successful copy clears the not-saved flag, so the exit that
                            // follows shows no error.
                            channelNotSaved = false;
                            animateOut(null);
                        });
                    }
                } else {
                    ToastUtils.showError(requireContext(), requireContext().getString(R.string.toast_debug_error_channel_exist));
                }
            }).start();
        } else {
            // Any other action, including a negative id when the target is not a Channel3, closes
            // the dialog and is passed to the callback when the animation ends.
            animateOut(action);
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        // On every focus change the offset is reset to 0, and then set to the navigation height
        // when there is a target. This replaces the offset set in ChannelActionsStylist.
        final BaseGridView listView = getGuidedActionsStylist().getActionsGridView();
        if (null != listView) {
            listView.setWindowAlignmentOffset(0);
            if (targetItem != null) {
                listView.setWindowAlignmentOffset(getResources()
                        .getDimensionPixelOffset(R.dimen.lb_onboarding_navigation_height));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        // Actions present in the list are moved into stylist groups and rebound with
        // notifyActionChanged. Action 100033 moves between groups 13 and 3 according to the lock
        // state each time the dialog resumes.
        if (findActionById(100033L) != null) {
            stylist.setActionGroup((DeviceInfo.isLocked(requireContext()) ? 13 : 3), new int[]{100033});
            notifyActionChanged(findActionPositionById(100033L));
        }
        // Actions 620, 650 and 200007 are placed in group 1 when present.
        if (findActionById(620L) != null) {
            stylist.setActionGroup(1, new int[]{620});
            notifyActionChanged(findActionPositionById(620L));
        }
        if (findActionById(650L) != null) {
            stylist.setActionGroup(1, new int[]{650});
            notifyActionChanged(findActionPositionById(650L));
        }
        if (findActionById(200007L) != null) {
            stylist.setActionGroup(1, new int[]{200007});
            notifyActionChanged(findActionPositionById(200007L));
        }
        // Runs after the group changes, so the toggles in refreshIds are rebound with the current
        // state.
        refreshActions(refreshIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts poster loading after onStop reset it.
        if (null != posterLoader) {
            posterLoader.startLoading();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != posterLoader) {
            posterLoader.reset();
        }
    }

    public void focusActions() {
        // Focus goes to the root first and then to the action grid, when the fragment is added and
        // the grid exists, so the grid ends up focused.
        if (null != actionsRoot) {
            actionsRoot.requestFocus();
        }

        if (isAdded()) {
            if (null != getActions() && null != getGuidedActionsStylist() && null != getGuidedActionsStylist().getActionsGridView()) {
                getGuidedActionsStylist().getActionsGridView().requestFocus();
            }
        }
    }

    public static Fragment getFollowUpFragment(ActionDialog actionDialog) {
        return actionDialog.followUpFragment;
    }

    /**
     * The header reads the target when the actions view is created, so the target should be set
     * before then. Clicks read it as well.
     */
    public void setTarget(Object targetItem) {
        this.targetItem = targetItem;
    }

    /**
     * The callback receives the clicked action at the end of the exit animation.
     */
    public void setCallback(MoreMenuItem callback) {
        this.callback = callback;
    }

    public void setOwner(Fragment followUpFragment) {
        this.followUpFragment = followUpFragment;
    }

    /**
     * Stores the list on the new instance and in the static pendingActions, replacing any earlier
     * dialog's list there. onCreateActions makes the copy, not this method.
     */
    public static ActionDialog newInstance(ArrayList<GuidedAction> actions) {
        ActionDialog fragment = new ActionDialog();
        pendingActions = actions;
        fragment.dialogActions = actions;
        return fragment;
    }

    /**
     * Same as the one-argument version, plus a "back" argument that onCreateActions sets as the
     * close text. Unlike dialogActions, arguments survive recreation of the fragment.
     */
    public static ActionDialog newInstance(ArrayList<GuidedAction> actions, String backLabel) {
        ActionDialog fragment = new ActionDialog();
        pendingActions = actions;
        fragment.dialogActions = actions;
        Bundle args = new Bundle();
        args.putString("back", backLabel);
        fragment.setArguments(args);
        return fragment;
    }

    public void animateIn() {
        // With entries on the back stack, the dialog appears without animation and only takes
        // focus. Otherwise the panel slides in from the right while the backdrop fades in.
        if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() != 0) {
            // обратный переход, без анимации
            focusActions();
        } else {

            // The duration is the enter duration plus an extra amount, both read from integer
            // resources.
            int duration = getResources().getInteger(R.integer.duration_epgchannel_enter);
            duration += getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional);

            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_enter_from_right);
            slideIn.setDuration(duration);
            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            fadeIn.setDuration(duration);
            // Focus is requested when the fade starts, not at its end.
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    focusActions();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            background.startAnimation(fadeIn);
            actionsRoot.startAnimation(slideIn);
        }
    }

    public void animateOut(final GuidedAction clickedAction) {
        // A null action with back stack entries pops the step at once. A clicked action always
        // goes to the exit animation, so that the callback can run at its end.
        if (null == clickedAction && null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() != 0) {
            // иначе обратный переход, без анимации
            getFragmentManager().popBackStack();
        } else {

            // Calls while an exit is already running are ignored, and a detached fragment does
            // nothing.
            if (!exiting) {

                if (isAdded() && null != getContext()) {
                    int duration = getContext().getResources().getInteger(R.integer.duration_epgchannel_enter);

                    // The panel moves right by its own width while the backdrop alpha goes from 1
                    // to 0, both over the enter duration.
                    ObjectAnimator slide = ObjectAnimator.ofFloat(actionsRoot, View.TRANSLATION_X, 0.0f, actionsRoot.getWidth());
                    ObjectAnimator fade = ObjectAnimator.ofFloat(background, "alpha", 1.0f, 0.0f);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(slide, fade);
                    set.setDuration(duration);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setExiting(ActionDialog.this, true);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // At the end, in order: clear the flag, warn if a created playlist was
                            // not used, resume the owner fragment, run the callback with the
                            // clicked action, then pop the step or finish the host.
                            setExiting(ActionDialog.this, false);
                            if (channelNotSaved) {
                                ToastUtils.showError(requireContext(), requireContext().getString(R.string.toast_debug_error_channel_not_saved));
                            }
                            if (null != getFollowUpFragment(ActionDialog.this)) {
                                if (getFollowUpFragment(ActionDialog.this).isAdded()) {
                                    getFollowUpFragment(ActionDialog.this).onResume();
                                }
                            }
                            // The callback runs only for a clicked action and only while the
                            // fragment is still added and has an activity.
                            if (null != clickedAction && isAdded() && null != getActivity()) {
                                if (null != callback) {
                                    callback.onAction(clickedAction);
                                }
                            }
                            if (null != getFragmentManager() && getFragmentManager().getBackStackEntryCount() != 0) {
                                getFragmentManager().popBackStack();
                            } else {
                                // A host that is an ActivityRightMenu is finished with result
                                // 2003. The back key in dispatchKeyEvent uses 2001 instead.
                                if (null != getActivity() && getActivity() instanceof ActivityRightMenu) {
                                    getActivity().setResult(2003);
                                    getActivity().finish();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    set.start();
                }
            }
        }
    }

    public void pushFragment(GuidedStepSupportFragment next) {
        // Adds the next step over R.id.content through the library helper; without a fragment
        // manager nothing happens.
        if (null != getFragmentManager()) {
            GuidedStepSupportFragment.add(getFragmentManager(), next, R.id.content);
        }
    }

    /**
     * Registers the ids as toggles on the stylist, then rebinds each one that is present in the
     * list. A null array does nothing.
     */
    public void refreshActions(final int refreshIds[]) {
        if (null != refreshIds) {
            ((GuidedActionStylist) getGuidedActionsStylist())
                    .addToggle(refreshIds);

            for (int id : refreshIds) {
                if (null != findActionById(id)) {
                    notifyActionChanged(findActionPositionById(id));
                }
            }
        }
    }

    /**
     * Handles a key event; returns true when the event is consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is logged with its code, repeat count and action before any handling.
        Log.w("ANT:FrRightActions", "dispatchKeyEvent code: " + event.getKeyCode() + " repeated: " + event.getRepeatCount() + " getAction " + event.getAction());
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // Back, B and Escape act on key down only. They finish the host with result 2001,
                // warning first if a created playlist is unused, and are consumed even without an
                // activity. The matching key up falls through to the checks below.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (null != getActivity()) {
                        if (channelNotSaved) {
                            ToastUtils.showError(requireContext(), requireContext().getString(R.string.toast_debug_error_channel_not_saved));
                        }
                        getActivity().setResult(2001);
                        getActivity().finish();
                    }
                    return true; // consume action
                }
                break;
            // Left on key down closes this step through animateOut(null); key up falls through.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    animateOut(null);
                    return true;
                }

                break;
        }

        // While the guard is active, Enter and D-pad-center are swallowed on both down and up.
        // Each such press re-arms the 600 ms timer, so a press at 400 ms moves the end to 1000 ms,
        // and focus is pulled back to the grid.
        if (keyGuardActive && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (null == handler) {
                handler = new Handler();
            }
            handler.removeCallbacks(guardReset);
            handler.postDelayed(guardReset, 600L);

            focusActions();
            return true;
        }
        // reset state
        keyGuardActive = false;

        // Any key that gets here has already ended the guard. With fewer than two actions, up,
        // down, right and enter are consumed, so focus cannot move and nothing is clicked.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (getActions().size() < 2) {
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:

                if (getActions().size() < 2) {
                    return true;
                }
                // Right on key down opens the selected action only when it is enabled and hasNext
                // is true, using the same click path as a tap. In every other case the event is
                // not consumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN && isAdded()
                        && null != getGuidedActionsStylist()
                        && null != getGuidedActionsStylist().getActionsGridView()) {

                    final int selectedIndex = getSelectedActionPosition();
                    // The selected position can be -1 when nothing is selected, so both bounds are
                    // checked before indexing.
                    if (selectedIndex < getActions().size() && selectedIndex != -1) {
                        GuidedAction action = getActions().get(selectedIndex);

                        if (action.hasNext() && action.isEnabled()) {
                            onGuidedActionClicked(action);
                            return true;
                        }
                    }
                }
                break;
            // Enter and center on key down click the selected action directly instead of leaving
            // it to the grid. On key up they return false.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (getActions().size() < 2) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && isAdded()
                        && null != getGuidedActionsStylist()
                        && null != getGuidedActionsStylist().getActionsGridView()) {

                    final int selectedIndex = getSelectedActionPosition();
                    if (selectedIndex < getActions().size() && selectedIndex != -1) {
                        onGuidedActionClicked(getActions().get(selectedIndex));
                        return true;
                    }
                }
                break;
        }
        // Returning false reports the event as not consumed.
        return false;
    }

    /**
     * Guidance stylist that only swaps in the fragment_right_actions layout. Its view is built
     * unchanged by the base class.
     */
    public class ChannelGuidanceStylist extends GuidanceStylist {

        public ChannelGuidanceStylist() {
            super();
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Guidance guidance) {
            final View view = super.onCreateView(inflater, container, guidance);
            return view;

        }

        @Override
        public int onProvideLayoutId() {
            return R.layout.fragment_right_actions;
        }
    }

}
