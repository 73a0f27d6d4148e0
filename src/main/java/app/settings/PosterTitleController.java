/*
 * Builds and drives the header bar of a poster screen. createView inflates the layout, fills in
 * the channel name and status icons, starts a PosterLoader for the logo and builds the row of
 * round buttons. A button click either finishes the activity with a result code or opens an
 * ActionDialog through ActivityRightMenu, with actions assembled from preferences and the current
 * EPG entry. Layout flags such as showBackButton, showShadow and hasOvertitle are read only while
 * the view is built, so they must be set before createView.
 */
package app.settings;

import android.graphics.Paint;
import android.os.Handler;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivityRightMenu;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class PosterTitleController {

    /**
     * Null until createView runs. Most methods check for null, but setTitle and focusOrbs
     * dereference it directly, so they require createView first.
     */
    public View rootView;
    public ViewGroup orbContainer;
    public View backButton;
    public Object tag;

    public FragmentActivity activity;
    public PosterLoader posterLoader;
    /**
     * While true, showAnimated does nothing and createView starts the root fully transparent.
     */
    public boolean hidden = false;
    public boolean pendingShow;
    public boolean hasOvertitle = false;
    public boolean showMoreButton = true;
    public boolean showScreensButton = true;
    /**
     * The More button fills this with ApplicationBase extra actions only when both this and
     * moreMenuItem are null. Once filled, the same list is reused on later clicks.
     */
    public ArrayList<GuidedAction> moreActions;
    public MoreMenuItem moreMenuItem;
    public boolean showBackButton = true;
    public boolean showLogo = true;
    public boolean showShadow = true;

    public PosterTitleController(FragmentActivity activity, boolean hasOvertitle) {
        this.activity = activity;
        this.hasOvertitle = hasOvertitle;
    }

    /**
     * Does nothing before createView, because posterLoader is created there.
     */
    public void pauseLoader() {
        if (posterLoader != null)
            posterLoader.reset();
    }

    /**
     * Both the odd and even colours come from the same theme call, so each orb uses one colour per
     * state. The search orb always uses the search colours, while the optional orbs use the circle
     * colours. Requires rootView and its orb_complex group.
     */
    public void buildOrbRow() {
        int backgroundOdd = ThemeColors.circleButton(activity);
        int backgroundEven = ThemeColors.circleButton(activity);
        int backgroundOddFocus = ThemeColors.searchButton(activity);
        int backgroundEvenFocus = ThemeColors.searchButton(activity);

        // orb ids: 100 search, 500 screens, 200 more
        ArrayList<OrbRowBuilder.OrbItem> buttons = new ArrayList<>();
        buttons.add(new OrbRowBuilder.OrbItem(100, backgroundOddFocus, backgroundEvenFocus, AppCompatResources.getDrawable(activity, R.drawable.orb_search)));
        if (showScreensButton)
            buttons.add(new OrbRowBuilder.OrbItem(500, backgroundOdd, backgroundEven, AppCompatResources.getDrawable(activity, R.drawable.orb_screens)));
        if (showMoreButton)
            buttons.add(new OrbRowBuilder.OrbItem(200, backgroundOdd, backgroundEven, AppCompatResources.getDrawable(activity, R.drawable.orb_more_horiz)));

        // Clears the previous container's orbs so that rebuilding does not leave the old buttons
        // behind.
        if (orbContainer != null)
            orbContainer.removeAllViews();

        orbContainer = OrbRowBuilder.build(activity, ((ViewGroup) rootView.findViewById(R.id.orb_complex)), buttons.toArray(new OrbRowBuilder.OrbItem[]{}), new OrbRowBuilder.OrbRowListener() {

            @Override
            public void onLeftEdge() {
            }

            @Override
            public void onRightEdge() {
            }

            @Override
            public void onOrbClicked(int id) {
                activity.getSupportFragmentManager().findFragmentById(R.id.content);

                // Search finishes the activity with result code 1008, leaving the caller to act on
                // it.
                if (id == 100) {
                    activity.setResult(1008);
                    activity.finish();
                } else if (id == 200) {

                    // Defaults are created only when neither the actions nor the callback was
                    // supplied through the setters. If only one was supplied, the other stays
                    // null.
                    if (moreActions == null && moreMenuItem == null) {
                        moreActions = new ArrayList<>();
                        moreActions.addAll(ApplicationBase.getExtraActions(activity));
                        moreMenuItem = action -> ApplicationBase.handleAction(activity, (int) action.getId());
                    }

                    ActionDialog rightFragment = ActionDialog.newInstance(moreActions);
                    rightFragment.setTarget(Pair.create(AppCompatResources.getDrawable(activity, R.drawable.orb_more_horiz), activity.getString(R.string.action_more)));
                    rightFragment.setCallback(moreMenuItem);

                    ActivityRightMenu.start(activity, rightFragment);
                } else if (id == 500) {

                    // The channel and its current program are captured once per click and shared
                    // with the callback below.
                    final Channel3 channel = ChannelsLiveData.getInstance().getCurrentChannel();
                    final EpgProgram currentProgram = EpgListBuilder.getCurrentEntry(channel, PrefHelper.getLocalEpgLang(activity));
                    ArrayList<GuidedAction> actions = new ArrayList<>();
                    // The first entry carries only a title, with no icon.
                    actions.add(new GuidedAction.Builder(activity)
                            .id(-9223372036854775804L)
                            .title(activity.getString(R.string.actions))
                            .build());
                    actions.add(new GuidedAction.Builder(activity)
                            .id(1)
                            .title(activity.getString(R.string.screen_player))
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.orb_playercontrols))
                            .build());

                    if (PrefHelper.isEpgList(activity)) {
                        actions.add(new GuidedAction.Builder(activity)
                                .id(2)
                                .title(activity.getString(R.string.screen_poster_card))
                                .icon(AppCompatResources.getDrawable(activity, R.drawable.orb_epg_list))
                                .build());
                    }


                    // The Details entry needs the preference on and a current program that, after
                    // a synchronous load on this click, has data and at least one entry.
                    if (PrefHelper.isEpgDetails(activity) && currentProgram != null) {
                        currentProgram.load(activity);
                        if (!currentProgram.isNoData() && !currentProgram.getEntries().isEmpty()) {
                            actions.add(new GuidedAction.Builder(activity)
                                    .id(3)
                                    .title(activity.getString(R.string.screen_details))
                                    .icon(AppCompatResources.getDrawable(activity, R.drawable.orb_details))
                                    .build());
                        }
                    }

                    // Extra actions follow the screen entries, so their positions in the dialog
                    // come after ids 1 to 3.
                    actions.addAll(ApplicationBase.getExtraActions(activity));

                    ActionDialog rightFragment = ActionDialog.newInstance(actions);
                    rightFragment.setTarget(Pair.create(AppCompatResources.getDrawable(activity, R.drawable.orb_screens), activity.getString(R.string.screens_select)));
                    // For ids 1 to 3 inside ActivityMain, the menu is dismissed in place (2 and 3
                    // also clear the back stack). In any other activity it finishes: id 1 returns
                    // 1006, while 2 and 3 open ActivityPoster. Every id, including 1 to 3, is then
                    // also passed to handleAction.
                    rightFragment.setCallback(action -> {
                        if (action.getId() == 1) {
                            if (activity instanceof ActivityMain) {
                                ((ActivityMain) activity).dismissMenu();
                            } else {
                                activity.setResult(1006);
                                activity.finish();
                            }
                        } else if (action.getId() == 2) {
                            if (activity instanceof ActivityMain) {
                                ((ActivityMain) activity).clearBackStack();
                                ((ActivityMain) activity).dismissMenu();
                            } else {
                                // finish only schedules teardown, so the activity still works as
                                // the context for the start call that follows.
                                activity.finish();
                                ActivityPoster.start(activity, channel, true, 100, 1006);
                            }
                        } else if (action.getId() == 3 && currentProgram != null) {
                            if (activity instanceof ActivityMain) {
                                ((ActivityMain) activity).clearBackStack();
                                ((ActivityMain) activity).dismissMenu();
                            } else {
                                activity.finish();
                                ActivityPoster.start(activity, channel, true, ActivityPoster.PosterType.EPGDETAIL);
                            }

                        }

                        ApplicationBase.handleAction(activity, (int) action.getId());
                    });

                    ActivityRightMenu.start(activity, rightFragment);
                }

            }

            @Override
            public void onOrbFocusChanged(int id, boolean hasFocus) {

            }

            @Override
            public void onUp() {
            }

            @Override
            public void onDown() {

            }
        });

        // Makes the container itself focusable so that focusOrbs' requestFocus can land on it.
        orbContainer.setFocusable(true);
        orbContainer.setFocusableInTouchMode(true);

    }

    public void resumeLoader() {
        if (posterLoader != null)
            posterLoader.startLoading();
    }

    /**
     * Slides the bar up by its own height while fading it out over 200 ms. Visibility and the
     * hidden flag are left unchanged, unlike hideImmediately, which sets GONE with no animation.
     */
    public void hideAnimated() {
        if (rootView != null && rootView.animate() != null) {
            rootView.animate().alpha(0f).translationY(-rootView.getHeight()).setStartDelay(0).setDuration(200).start();
            new Handler().postDelayed(() -> {
            }, 200);
        }
    }

    public void hideImmediately() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }


    /**
     * Restores alpha 1 and translation 0, reversing hideAnimated. It is skipped entirely while
     * hidden is true.
     */
    public void showAnimated() {
        if (rootView != null && !hidden && rootView.animate() != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.animate().alpha(1f).translationY(0).setStartDelay(0).setDuration(200).start();
            new Handler().postDelayed(() -> {
            }, 200);
        }
    }

    public void setMoreActions(ArrayList<GuidedAction> moreActions) {
        this.moreActions = moreActions;
    }

    public void setMoreMenuItem(MoreMenuItem moreMenuItem) {
        this.moreMenuItem = moreMenuItem;
    }

    /**
     * Hiding takes effect at once. Clearing the flag does not make the view visible again; that
     * needs a later showAnimated.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (rootView != null) {
            if (hidden) {
                rootView.setAlpha(0);
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * hasFocus is also true when a descendant of a child holds focus. Returns -1 when there is no
     * container or no child is focused.
     */
    public int getFocusedOrbIndex() {
        if (orbContainer != null) {
            for (int i = 0; i < orbContainer.getChildCount(); i++) {
                if (orbContainer.getChildAt(i).hasFocus()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void focusOrbs() {
        orbContainer.requestFocus();
    }

    /**
     * A null or empty title leaves the title view in its current state.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = rootView.findViewById(R.id.title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Order matters: rootView must exist before buildOrbRow, which looks up orb_complex, and
     * posterLoader must exist before the channel branch posts a load.
     */
    public View createView(LayoutInflater inflater, Channel3 channel) {
        // With a null parent the attach flag has no effect and the inflated root is returned
        // unattached, so the caller must add it to a hierarchy.
        rootView = inflater.inflate(R.layout.title_poster_description, null, true);
        backButton = rootView.findViewById(R.id.arrow_back);
        AppCompatImageView ivLogo = rootView.findViewById(R.id.logo);
        AppCompatImageView ivArrowBack = rootView.findViewById(R.id.arrow_left);
        ivArrowBack.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
        backButton.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
        ViewStyler.applyStyle(backButton, ViewStyler.FontStyle.light);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        // The loader's template follows showShadow, while the placeholder drawn below always uses
        // the shadow template.
        LogoLoader.LogoTemplate logoTemplate = showShadow ? LogoLoader.LogoTemplate.logo_complex_icon_channel_shadow : LogoLoader.LogoTemplate.logo_complex_icon_channel;

        // A negative top padding pulls the content up by the overtitle dimension.
        if (hasOvertitle)
            rootView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.content_text_overtitle) * -1, 0, 0);
        if (hidden)
            rootView.setAlpha(0);

        buildOrbRow();

        Handler handler = new Handler();
        posterLoader = new PosterLoader(activity, handler, ivLogo, logoTemplate, activity.getResources().getDimensionPixelOffset(R.dimen.base_logo_width));

        if (channel != null) {
            TextView tvChannelName = rootView.findViewById(R.id.channel_name);
            tvChannelName.setText(channel.getDisplayName(activity));
            // Disabled channels get strike-through. Enabled ones get flags set to 0, which clears
            // every paint flag, not only strike-through.
            if (!channel.isEnabled(activity))
                tvChannelName.setPaintFlags(tvChannelName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            else
                tvChannelName.setPaintFlags(0);

            new MarqueeController(tvChannelName).start();

            rootView.findViewById(R.id.has_favor).setVisibility(FavoritesLiveData.getInstance().hasChannel(channel, true) ? View.VISIBLE : View.GONE);
            // This icon and the next two show when the property is false: channel disabled,
            // archive off, channel not visible.
            rootView.findViewById(R.id.has_enable).setVisibility(!channel.isEnabled(activity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_archive).setVisibility(!channel.isArchiveEnabled(activity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_visible).setVisibility(!channel.isVisible(activity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_code).setVisibility(channel.hasCode(activity) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_catchup).setVisibility(PrefHelper.hasCatchup(activity, channel) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_audiotrack).setVisibility(PrefHelper.isChannelAudioTrackIconVisible(activity, channel) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_parentcontrol).setVisibility(PrefHelper.hasParentControl(activity, channel) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_subtitle).setVisibility(PrefHelper.hasSubtitle(activity, channel) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_teletext).setVisibility(PrefHelper.hasTeletext(activity, channel) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_action).setVisibility(PrefHelper.hasAction(activity, channel) ? View.VISIBLE : View.GONE);
            rootView.findViewById(R.id.has_ads).setVisibility(!PrefHelper.hasAds(activity, channel) ? View.GONE : View.VISIBLE);
            // Draws a logo from the channel's text and badge straight away. The loader's load is
            // posted to the handler, so it runs only after createView returns.
            ivLogo.setImageBitmap(LogoLoader.renderLogoBitmap(activity, LogoLoader.LogoTemplate.logo_complex_icon_channel_shadow, activity.getResources().getDimensionPixelOffset(R.dimen.base_logo_width), channel.getLogoText(), channel.getBadge(), ThemeColors.resolveColorAttr(activity, R.attr.colorNotSplittedText, R.color.white_soft)));
            handler.post(() -> posterLoader.load(channel));
        }


        // A zero delay still defers this until after createView returns. That is why showLogo is
        // read here, so a change made right after createView still takes effect.
        new Handler().postDelayed(() -> {
            if (channel != null)
                rootView.findViewById(R.id.channel_view).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.time).setVisibility(View.VISIBLE);
            ivLogo.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        }, 0);

        ViewStyler.applyStyle(rootView, ViewStyler.FontStyle.light);
        ViewStyler.applyLightRecursive(rootView.findViewById(R.id.channel_name));
        ViewStyler.applyStyle(rootView.findViewById(R.id.time), ViewStyler.FontStyle.wide_light);

        return rootView;
    }

    /**
     * Stored only; nothing in this class reads tag.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }


}
