/*
 * Builds a leanback settings screen of up to three rows of action cards, for the service, Android
 * and information groups, and offers static checks of whether those rows would have content.
 * onCreate sets up a card presenter selector, three row adapters and a root adapter of header
 * rows, then populateRows fills them from buildProfileItems, buildSystemItems and
 * buildDeviceItems. For each card, the builders use FeatureConfig, DeviceInfo, EntryFlags and
 * PrefHelper to add a normal card, a dimmed placeholder or nothing. When a card gains focus, all
 * three lists are rebuilt and diffed into their adapters, and a group whose list comes back empty
 * loses its row. The static has* methods apply their own form of the gating checks without
 * building cards, so they work without a fragment instance.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class HomeSettingsFragment extends RowsSupportFragmentCustom implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    /**
     * Adapter behind the service row. This presenter-less instance is replaced in onCreate by one
     * that uses rowContext. removeRow and the focus listener find the row through this field
     * reference, so the field must point at the adapter that was actually added to rootAdapter.
     */
    public ArrayObjectAdapter profileAdapter = new ArrayObjectAdapter();
    /**
     * Adapter behind the Android row, filled from buildSystemItems and replaced in onCreate the
     * same way as profileAdapter.
     */
    public ArrayObjectAdapter systemAdapter = new ArrayObjectAdapter();
    /**
     * Adapter behind the information row, filled from buildDeviceItems and replaced in onCreate
     * like the other two.
     */
    public ArrayObjectAdapter subs = new ArrayObjectAdapter();
    /**
     * Top-level adapter of header rows. It stays null until onCreate creates it, and refresh does
     * nothing while it is null.
     */
    public ArrayObjectAdapter rootAdapter;
    /**
     * Presenter selector shared by the cards of all three row adapters. Its onFocusListener, set
     * in onCreate, drives the live rebuild of the rows.
     */
    public CardPresenterSelector rowContext;
    /**
     * Last selected card, cached by the selection listener. Only ActionItem selections overwrite
     * it, so after any other selection it still holds the previous card.
     */
    public ActionItem selectedItem;
    public HeaderRowPresenter rowPresenter;
    /**
     * Hold the lists from the most recent build. Each builder assigns a fresh list to its field
     * and returns that same list, so any build call, including those from the focus listener or
     * the getters, replaces what populateRows stored.
     */
    public ArrayList<ContentItem2> profileItems;
    public ArrayList<ContentItem2> systemItems;
    public ArrayList<ContentItem2> deviceItems;
    /**
     * Pixel offset read from row_fragment_top_padding_apps in onCreate. setAlignment passes it in
     * place of the percentage it receives, so it is 0 if alignment runs before onCreate.
     */
    public int topPadding = 0;
    /**
     * Grid of the most recently bound row. Each bind overwrites it, so selectGridPosition moves
     * the selection inside that row only. It stays null until a row is bound.
     */
    public HorizontalGridView gridView;
    /**
     * Matches cards across rebuilds by their Action id, so setItems can insert, move and remove
     * single cards instead of replacing the whole row. An object that is not an ActionItem never
     * matches anything, not even an equal object.
     */
    public DiffCallback diffCallback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            if ((oldItem instanceof ActionItem) && (newItem instanceof ActionItem)) {
                long oldId = ((ActionItem) oldItem).getAction().getId();
                long newId = ((ActionItem) newItem).getAction().getId();
                return oldId == newId;
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            // Always reports a change, so every card kept by id is notified as changed and picks
            // up its newly built drawable and title.
            return false;
        }
    };
    /**
     * Lets the custom browse host use this rows fragment as its main fragment. onCreate reports
     * data readiness to the host through this adapter.
     */
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    /**
     * Order matters: the presenter selector must exist before the three row adapters that take it,
     * and rowPresenter and rootAdapter must exist before populateRows adds rows to them. Rows are
     * built only while rootAdapter is null, so a second onCreate on the same instance adds no
     * duplicate rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rowContext = new CardPresenterSelector(getActivity());
        // Runs when a card gains focus. It first switches the header to the group that holds the
        // selected card, then rebuilds all three lists. The lambda reads the adapter fields only
        // when it runs, so it uses the adapters created just below rather than the initial field
        // values.
        rowContext.onFocusListener = data -> {
            // indexOf compares with equals, and the first adapter that contains the card wins.
            // When selectedItem is null, or no adapter holds it, the header is left unchanged. The
            // header ids 121, 122 and 123 are the same ids populateRows gives the rows.
            if (profileAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(getActivity(), new SortedHeaderItem(121, "", 0));
            } else if (systemAdapter.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(getActivity(), new SortedHeaderItem(122, "", 0));
            } else if (subs.indexOf(selectedItem) != -1) {
                rowPresenter.updateHeader(getActivity(), new SortedHeaderItem(123, "", 0));
            }

            // With refresh false, each card must still pass the unlocked or isActSettingEnabled
            // gate. An empty list removes the whole row; a non-empty one is diffed into its
            // adapter by Action id. setItems on an adapter whose row was removed does not put the
            // row back; only populateRows adds rows.
            final ArrayList<ContentItem2> profile = buildProfileItems(false, requireContext());
            if (profile.isEmpty()) {
                removeRow(profileAdapter);
            } else {
                profileAdapter.setItems(profile, diffCallback);
            }

            final ArrayList<ContentItem2> system = buildSystemItems(false, requireContext());
            if (system.isEmpty()) {
                removeRow(systemAdapter);
            } else {
                systemAdapter.setItems(system, diffCallback);
            }

            final ArrayList<ContentItem2> device = buildDeviceItems(false, requireContext());
            if (device.isEmpty()) {
                removeRow(subs);
            } else {
                subs.setItems(device, diffCallback);
            }

        };
        // Replaces the presenter-less adapters from the field initializers, so cards are rendered
        // through rowContext.
        profileAdapter = new ArrayObjectAdapter(rowContext);
        systemAdapter = new ArrayObjectAdapter(rowContext);
        subs = new ArrayObjectAdapter(rowContext);

        // Read here so that setAlignment has the real offset once the rows are laid out.
        topPadding = requireContext().getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps);
        if (rootAdapter == null) {
            // The anonymous subclass only records the grid of each row as it is bound, which gives
            // selectGridPosition something to act on. The cast assumes every bound row view holder
            // is a ListRowPresenter.ViewHolder.
            rowPresenter = new HeaderRowPresenter(false, false, false) {

                @Override
                public void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
                    super.onBindRowViewHolder(vh, item);
                    gridView = ((ListRowPresenter.ViewHolder) vh).getGridView();
                }
            };

            rootAdapter = new ArrayObjectAdapter(rowPresenter);
            // setAdapter comes before populateRows, so rows show up as they are appended to the
            // root adapter that is already attached.
            setAdapter(rootAdapter);
            populateRows();
        }

        // Tells the browse host that the content is ready. It is skipped when no host is attached
        // yet.
        if (getMainFragmentAdapter() != null && getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        // RowClickListener gets the hosting activity and handles clicks on cards.
        setOnItemViewClickedListener(new RowClickListener(getActivity()));
        // Only caches the selection. The focus listener on rowContext reads selectedItem to pick
        // the header.
        setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ActionItem) {
                selectedItem = (ActionItem) item;
            }
        });
    }

    @Override
    public void requestStartPosition() {
        // Inside ActivityMain the reset happens only when its mode is 2; in any other mode the
        // method returns at once. Any other host, including a null activity, which fails the
        // instanceof test, always gets the reset.
        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).mode != 2) {
            return;
        }
        // Selects the first row now, then posts the inherited requestStartPosition runnable so
        // that it runs later on the same looper. The handler is created lazily on the looper of
        // the calling thread.
        setSelectedPosition(0);

        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.post(requestStartPosition);
    }

    /**
     * Builds up to three cards into a new profileItems list and returns that list, in the order
     * profile (100007), contacts (100015) and account (100006). A true refresh only widens the
     * outer gate of each card; the inner feature and state checks still apply. An empty result
     * means the service row is dropped or never added.
     */
    public ArrayList<ContentItem2> buildProfileItems(boolean refresh, Context context) {
        profileItems = new ArrayList<>();

        //--------------[ SERVICE ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100007)) {
            // The outer gate admits the card when refresh is true, the device is unlocked or
            // isActSettingEnabled holds for the id. Inside it, an enabled feature plus
            // unlocked-or-active gives the normal card. A disabled feature on a developer-mode
            // device gives a placeholder. Any other case adds no card.
            if (FeatureConfig.isProfileCardEnabled() &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100007)))) {
                // The icon is fully opaque by default. A marked entry that is not active switches
                // to the hide_m icon at alpha 51, which is 20 percent of 255. Because this branch
                // needs unlocked or active, the dim case only arises on an unlocked device:
                // unlocked, marked and inactive gives hide_m at 51, while an active entry keeps
                // the normal icon at 255.
                int id = R.drawable.ic_card_setting_profile;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100007) && !(PrefHelper.isSettingActive(context, 100007))) {
                    id = R.drawable.ic_card_setting_profile_hide_m;
                    alpha = 51;
                }
                // getDrawable may return null, and the card is then added with no icon. Otherwise
                // the chosen alpha is applied and the icon is tinted white.
                Drawable drawable = AppCompatResources.getDrawable(context, id);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                    DrawableCompat.setTint(drawable, Color.WHITE);
                }
                String title = StringUtils.buildTitle(EntryFlags.isProfileEntryEnabled(),
                        EntryFlags.isProfileEntryVisible(),
                        context.getResources().getString(R.string.profile));
                // Normal cards use the single-argument ActionItem form; placeholders pass false as
                // an extra argument.
                profileItems.add(new ActionItem(new Action(100007, title, null, drawable)));
            } else if (!(FeatureConfig.isProfileCardEnabled()) && DeviceInfo.isDeveloperMode()) {
                // Placeholder for a disabled profile feature, shown only in developer mode. It
                // uses the hide_a icon at alpha 51, with no white tint, and keeps the real
                // EntryFlags values in its title.
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_profile_hide_a);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(51);
                }
                String title = StringUtils.buildTitle(EntryFlags.isProfileEntryEnabled(),
                        EntryFlags.isProfileEntryVisible(),
                        context.getResources().getString(R.string.profile));
                profileItems.add(new ActionItem(new Action(100007, title, null, mDrawablePref), false));
            }
        }

        //--------------[ CONTACTS ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100015)) {
            // Contacts needs both its card flag and its preference flag. The placeholder branch
            // fires when either flag is off on a developer-mode device. Unlike the profile
            // placeholder, it builds its title with both flags false and passes 16 as a further
            // ActionItem argument.
            if (FeatureConfig.isContactCardEnabled() && FeatureConfig.isContactPrefEnabled() &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100015)))) {
                int id = R.drawable.orb_contact_def;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100015) && !(PrefHelper.isSettingActive(context, 100015))) {
                    id = R.drawable.orb_contact_def_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, id);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                    DrawableCompat.setTint(drawable, Color.WHITE);
                }
                String title = StringUtils.buildTitle(EntryFlags.isContactEntryEnabled(),
                        EntryFlags.isContactEntryVisible(),
                        context.getResources().getString(R.string.contact));
                profileItems.add(new ActionItem(new Action(100015, title, null, drawable)));
            } else if ((!((FeatureConfig.isContactCardEnabled()) && (FeatureConfig.isContactPrefEnabled())) &&
                    DeviceInfo.isDeveloperMode())) {
                // The donate-variant icon at alpha 51 marks the unavailable contacts card. Like
                // the other placeholders, it is not tinted.
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, R.drawable.orb_contact_def_hide_donate);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(51);
                }
                String title = StringUtils.buildTitle(false,
                        false,
                        context.getResources().getString(R.string.contact));
                profileItems.add(new ActionItem(new Action(100015, title, null, mDrawablePref), false, 16));
            }
        }

        //--------------[ ACCOUNT ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100006)) {
            // Account follows the contacts pattern with its own two FeatureConfig flags and id
            // 100006, including the false, false title and the extra 16 on its placeholder.
            if (FeatureConfig.isAccountCardEnabled() && FeatureConfig.isAccountPrefEnabled() &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100006)))) {
                int id = R.drawable.ic_card_setting_account;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100006) && !(PrefHelper.isSettingActive(context, 100006))) {
                    id = R.drawable.ic_card_setting_account_hide_m;
                    alpha = 51;
                }
                Drawable drawable = AppCompatResources.getDrawable(context, id);
                if (drawable != null) {
                    drawable.setAlpha(alpha);
                    DrawableCompat.setTint(drawable, Color.WHITE);
                }
                String title = StringUtils.buildTitle(EntryFlags.isAccountEntryEnabled(),
                        EntryFlags.isAccountEntryVisible(),
                        context.getResources().getString(R.string.account));
                profileItems.add(new ActionItem(new Action(100006, title, null, drawable)));
            } else if (!((FeatureConfig.isAccountCardEnabled()) && (FeatureConfig.isAccountPrefEnabled())) && DeviceInfo.isDeveloperMode()) {
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_account_hide_donate);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(51);
                }
                String title = StringUtils.buildTitle(false,
                        false,
                        context.getResources().getString(R.string.account));
                profileItems.add(new ActionItem(new Action(100006, title, null, mDrawablePref), false, 16));
            }
        }
        // May be empty when every card fails its gates; callers treat an empty list as no row.
        return profileItems;
    }

    @Override
    public void setAlignment(int windowAlignmentOffsetPercent) {
        // Ignores the requested percentage and always passes topPadding, the pixel offset read in
        // onCreate, to the base implementation.
        super.setAlignment(topPadding);
    }

    /**
     * Builds each group's list and adds a row only when the list is non-empty and the group's
     * FeatureConfig flag is on, always in the order service, Android, information. It appends to
     * rootAdapter without clearing it, so any caller other than the first onCreate must clear
     * first, as refresh does.
     */
    public final void populateRows() {
        profileItems = buildProfileItems(false, requireContext());
        if (!profileItems.isEmpty()) {
            if (FeatureConfig.isProfileGroupEnabled()) {
                String title = StringUtils.buildTitle(EntryFlags.isServiceEntryEnabled(),
                        EntryFlags.isServiceEntryVisible(),
                        requireContext().getResources().getString(R.string.service));
                // The ListItem carries the built title and the item list. Its title is copied into
                // the SortedHeaderItem with id 121 and the service icon, and the focus listener
                // rebuilds headers with the same id. setItems with a null callback replaces the
                // adapter contents outright.
                ListItem header = new ListItem(ListItem.Type.TYPE_DEFAULT, title, false, profileItems);
                profileAdapter.setItems(profileItems, null);
                rootAdapter.add(new CustomListRow(new SortedHeaderItem(121L, header.getTitle(), R.drawable.ic_profile_service), profileAdapter, header));
            }
        }

        systemItems = buildSystemItems(false, requireContext());
        if (!systemItems.isEmpty()) {
            if (FeatureConfig.isSystemGroupEnabled()) {
                String title = StringUtils.buildTitle(EntryFlags.isAndroidEntryEnabled(),
                        EntryFlags.isAndroidEntryVisible(),
                        requireContext().getResources().getString(R.string.android));
                ListItem header = new ListItem(ListItem.Type.TYPE_DEFAULT, title, false, systemItems);
                systemAdapter.setItems(systemItems, null);
                // The Android row uses id 122 and the system settings icon.
                rootAdapter.add(new CustomListRow(new SortedHeaderItem(122, header.getTitle(), R.drawable.ic_menu_settings_system), systemAdapter, header));
            }
        }

        deviceItems = buildDeviceItems(false, requireContext());
        if (!deviceItems.isEmpty()) {
            if (FeatureConfig.isDeviceGroupEnabled()) {
                String title = StringUtils.buildTitle(EntryFlags.isInfoEntryEnabled(),
                        EntryFlags.isInfoEntryVisible(),
                        requireContext().getResources().getString(R.string.information));
                ListItem header = new ListItem(ListItem.Type.TYPE_DEFAULT, title, false, deviceItems);
                subs.setItems(deviceItems, null);
                // subs becomes the information row with id 123. The row adapter is subs even
                // though its items come from buildDeviceItems.
                rootAdapter.add(new CustomListRow(new SortedHeaderItem(123, header.getTitle(), R.drawable.ic_profile_info), subs, header));
            }
        }
    }

    /**
     * Builds up to four cards in the order device settings (100008), reference (100004), APK
     * (100009) and debug (100014). Each card uses the same two-level gate as buildProfileItems: a
     * normal card when its FeatureConfig check passes and the device is unlocked or the setting is
     * active, otherwise an untinted hide_a placeholder at alpha 51 in developer mode.
     */
    public ArrayList<ContentItem2> buildDeviceItems(boolean refresh, Context context) {
        deviceItems = new ArrayList<>();

        //--------------[ SETTINGS ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100008)) {
            if (FeatureConfig.isDeviceSettingsAllowed() && (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100008)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isDeviceEntryEnabled(),
                        EntryFlags.isDeviceEntryVisible(),
                        context.getResources().getString(R.string.setting_device_title));

                int id = R.drawable.ic_card_setting_device;
                int alpha = 255;
                // Same dimming rule as the profile card: hide_m at alpha 51 only when the entry is
                // marked and inactive, which inside this branch requires an unlocked device.
                if (PrefHelper.isEntryMarked(context, 100008) && !(PrefHelper.isSettingActive(context, 100008))) {
                    id = R.drawable.ic_card_setting_device_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                deviceItems.add(new ActionItem(new Action(100008, pref, null, mDrawablePref)));
            } else if ((!(FeatureConfig.isDeviceSettingsAllowed()) && DeviceInfo.isDeveloperMode())) {
                // Placeholders here keep the real EntryFlags values in their titles, unlike the
                // contacts and account placeholders, and use the single false argument with no 16.
                String pref = StringUtils.buildTitle(EntryFlags.isDeviceEntryEnabled(),
                        EntryFlags.isDeviceEntryVisible(),
                        context.getResources().getString(R.string.setting_device_title));
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_device_hide_a);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(51);
                }
                deviceItems.add(new ActionItem(new Action(100008, pref, null, mDrawablePref), false));
            }
        }

        //--------------[ REFERENCE ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100004)) {
            // The reference card is switched by FeatureConfig.firebase() rather than a flag of its
            // own; its placeholder appears when that returns false in developer mode.
            if (FeatureConfig.firebase() && (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100004)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isReferenceEntryEnabled(),
                        EntryFlags.isReferenceEntryVisible(),
                        context.getResources().getString(R.string.reference));

                int id = R.drawable.ic_card_setting_info;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100004) && !(PrefHelper.isSettingActive(context, 100004))) {
                    id = R.drawable.ic_card_setting_info_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                deviceItems.add(new ActionItem(new Action(100004, pref, null, mDrawablePref)));
            } else if (!FeatureConfig.firebase() && DeviceInfo.isDeveloperMode()) {
                String pref = StringUtils.buildTitle(EntryFlags.isReferenceEntryEnabled(),
                        EntryFlags.isReferenceEntryVisible(),
                        context.getResources().getString(R.string.reference));
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_info_hide_a);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(51);
                }
                deviceItems.add(new ActionItem(
                        new Action(100004, pref, null, mDrawablePref),
                        false));
            }
        }

        //--------------[ APK ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100009)) {
            // The APK card follows the same pattern, with FeatureConfig.isDeviceApkAllowed as its
            // switch.
            if (FeatureConfig.isDeviceApkAllowed() && (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100009)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isApkEntryEnabled(),
                        EntryFlags.isApkEntryVisible(),
                        context.getResources().getString(R.string.setting_apk_title));

                int id = R.drawable.ic_card_setting_apk;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100009) && !(PrefHelper.isSettingActive(context, 100009))) {
                    id = R.drawable.ic_card_setting_apk_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                deviceItems.add(new ActionItem(new Action(100009, pref, null, mDrawablePref)));
            } else if ((!(FeatureConfig.isDeviceApkAllowed()) && DeviceInfo.isDeveloperMode())) {
                String pref = StringUtils.buildTitle(EntryFlags.isApkEntryEnabled(),
                        EntryFlags.isApkEntryVisible(),
                        context.getResources().getString(R.string.setting_apk_title));

                Drawable mDrawablePref = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_apk_hide_a);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(51);
                }
                deviceItems.add(new ActionItem(
                        new Action(100009, pref, null, mDrawablePref),
                        false));
            }
        }

        //--------------[ DEBUG ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100014)) {
            // The debug card follows the same pattern, with FeatureConfig.isDeviceDebugAllowed as
            // its switch.
            if (FeatureConfig.isDeviceDebugAllowed() && (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100014)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isDebugEntryEnabled(),
                        EntryFlags.isDebugEntryVisible(),
                        context.getResources().getString(R.string.setting_debug_title));

                int id = R.drawable.ic_card_setting_debug;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100014) && !(PrefHelper.isSettingActive(context, 100014))) {
                    id = R.drawable.ic_card_setting_debug_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                deviceItems.add(new ActionItem(new Action(100014, pref, null, mDrawablePref)));
            } else if ((!(FeatureConfig.isDeviceDebugAllowed()) && DeviceInfo.isDeveloperMode())) {
                String pref = StringUtils.buildTitle(EntryFlags.isDebugEntryEnabled(),
                        EntryFlags.isDebugEntryVisible(),
                        context.getResources().getString(R.string.setting_debug_title));

                Drawable mDrawablePref = AppCompatResources.getDrawable(context, R.drawable.ic_card_setting_debug_hide_a);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(51);
                }
                deviceItems.add(new ActionItem(
                        new Action(100014, pref, null, mDrawablePref),
                        false));
            }
        }
        // Returns the same list now held in deviceItems; it may be empty.
        return deviceItems;
    }

    /**
     * Builds up to six cards, all typed SETTING_EXTENDED, in the order TV system (100035), mobile
     * system (100034), home (100036), reloading (100037), power (100038) and exit (100033). For
     * the TV, mobile, home, power and exit cards, the placeholder branch depends on EntryFlags and
     * device type instead of the feature flag. All six placeholder branches pick icon, alpha and
     * display from the mark and active state.
     */
    public ArrayList<ContentItem2> buildSystemItems(boolean refresh, Context context) {
        systemItems = new ArrayList<>();

        //--------------[ SYSTEM TV ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100035)) {
            // The TV card also needs isAndroidTv, which is asked of the hosting activity rather
            // than of the passed context.
            if (FeatureConfig.isTvSystemAllowed() && DeviceInfo.isAndroidTv(getActivity()) &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100035)))) {
                int id = R.drawable.ic_card_setting_system_tv;
                int alpha = 255;
                // Same rule as elsewhere, written as nested ifs: only a marked and inactive entry
                // gets hide_m at alpha 51.
                if (PrefHelper.isEntryMarked(context, 100035)) {
                    if (!(PrefHelper.isSettingActive(context, 100035))) {
                        id = R.drawable.ic_card_setting_system_tv_hide_m;
                        alpha = 51;
                    }
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                String pref = StringUtils.buildTitle(EntryFlags.isTvEntryEnabled(),
                        EntryFlags.isTvEntryVisible(),
                        context.getResources().getString(R.string.setting_system_settings_tv));
                systemItems.add(new ActionItem(new Action(100035, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED));
            } else if ((EntryFlags.isTvEntryEnabled() && !DeviceInfo.isAndroidTv(getActivity()) && DeviceInfo.isUnlocked()) ||
                    ((!EntryFlags.isTvEntryEnabled() && !DeviceInfo.isAndroidTv(getActivity()) && DeviceInfo.isDeveloperMode()))) {
                // Reached on a non-TV device either when the TV entry is enabled and the device is
                // unlocked, or when it is disabled and developer mode is on. An unmarked entry
                // gets hide_a at full alpha 255 with display 16. A marked entry gets alpha 51 and
                // display 0, with hide_a if active and hide_m if not. Example: marked and inactive
                // gives hide_m, 51, 0.
                int id;
                int alpha = 255;
                int display = 0;
                if (!(PrefHelper.isEntryMarked(context, 100035))) {
                    id = R.drawable.ic_card_setting_system_tv_hide_a;
                    display = 16;
                } else {
                    alpha = 51;
                    if (PrefHelper.isSettingActive(context, 100035)) {
                        id = R.drawable.ic_card_setting_system_tv_hide_a;
                    } else {
                        id = R.drawable.ic_card_setting_system_tv_hide_m;
                    }
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                }

                String pref = StringUtils.buildTitle(EntryFlags.isTvEntryEnabled(),
                        EntryFlags.isTvEntryVisible(),
                        context.getResources().getString(R.string.setting_system_settings_tv));
                // The four-argument form passes false and the chosen display value; unlike normal
                // cards, placeholders get no white tint.
                systemItems.add(new ActionItem(new Action(100035, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED, false, display));
            }
        }

        //--------------[ SYSTEM MOBILE ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100034)) {
            // The mobile card mirrors the TV card, with isMobileDevice as the device check and its
            // own flags and icons.
            if (FeatureConfig.isSettingsSystemAllowed() && DeviceInfo.isMobileDevice(getActivity()) &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100034)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isSettingsEntryEnabled(),
                        EntryFlags.isSettingsEntryVisible(),
                        context.getResources().getString(R.string.setting_system_settings));


                int id = R.drawable.ic_card_setting_system;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100034) && !(PrefHelper.isSettingActive(context, 100034))) {
                    id = R.drawable.ic_card_setting_system_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                systemItems.add(new ActionItem(new Action(100034, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED));
            } else if ((EntryFlags.isSettingsEntryEnabled() && !DeviceInfo.isMobileDevice(getActivity()) && DeviceInfo.isUnlocked()) ||
                    ((!EntryFlags.isSettingsEntryEnabled() && !DeviceInfo.isMobileDevice(getActivity()) && DeviceInfo.isDeveloperMode()))) {
                // Same icon, alpha and display choice as the TV placeholder, on a device that is
                // not mobile.
                int id;
                int alpha = 255;
                int display = 0;
                if (!(PrefHelper.isEntryMarked(context, 100034))) {
                    id = R.drawable.ic_card_setting_system_hide_a;
                    display = 16;
                } else {
                    alpha = 51;
                    if (PrefHelper.isSettingActive(context, 100034)) {
                        id = R.drawable.ic_card_setting_system_hide_a;
                    } else {
                        id = R.drawable.ic_card_setting_system_hide_m;
                    }
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                }

                String pref = StringUtils.buildTitle(EntryFlags.isSettingsEntryEnabled(),
                        EntryFlags.isSettingsEntryVisible(),
                        context.getResources().getString(R.string.setting_system_settings));
                systemItems.add(new ActionItem(new Action(100034, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED, false, display));
            }
        }

        //--------------[ HOME ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100036)) {
            // The home card mirrors the TV card, with isTelevision as the device check.
            if (FeatureConfig.isHomeSystemAllowed() && DeviceInfo.isTelevision(getActivity()) &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100036)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isHomeEntryEnabled(),
                        EntryFlags.isHomeEntryVisible(),
                        context.getResources().getString(R.string.setting_system_home));


                int id = R.drawable.ic_card_setting_home;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100036) && !(PrefHelper.isSettingActive(context, 100036))) {
                    id = R.drawable.ic_card_setting_home_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                systemItems.add(new ActionItem(new Action(100036, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED));
            } else if ((EntryFlags.isHomeEntryEnabled() && !DeviceInfo.isTelevision(getActivity()) && DeviceInfo.isUnlocked()) ||
                    ((!EntryFlags.isHomeEntryEnabled() && !DeviceInfo.isTelevision(getActivity()) && DeviceInfo.isDeveloperMode()))) {
                // Same icon, alpha and display choice as the TV placeholder, on a device for which
                // isTelevision is false.
                int id;
                int alpha = 255;
                int display = 0;
                if (!(PrefHelper.isEntryMarked(context, 100036))) {
                    id = R.drawable.ic_card_setting_home_hide_a;
                    display = 16;
                } else {
                    alpha = 51;
                    if (PrefHelper.isSettingActive(context, 100036)) {
                        id = R.drawable.ic_card_setting_home_hide_a;
                    } else {
                        id = R.drawable.ic_card_setting_home_hide_m;
                    }
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                }
                String pref = StringUtils.buildTitle(EntryFlags.isHomeEntryEnabled(),
                        EntryFlags.isHomeEntryVisible(),
                        context.getResources().getString(R.string.setting_system_home));
                systemItems.add(new ActionItem(new Action(100036, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED, false, display));
            }
        }

        //--------------[ RELOADING ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100037)) {
            // The reloading card has no device-type check. Its placeholder branch depends only on
            // the feature flag being off and developer mode being on, like the buildDeviceItems
            // placeholders.
            if (FeatureConfig.isReloadSystemAllowed() &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100037)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isReloadEntryEnabled(),
                        EntryFlags.isReloadEntryVisible(),
                        context.getResources().getString(R.string.setting_system_reloading));


                int id = R.drawable.ic_card_setting_reloading;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100037) && !(PrefHelper.isSettingActive(context, 100037))) {
                    id = R.drawable.ic_card_setting_reloading_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                systemItems.add(new ActionItem(new Action(100037, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED));
            } else if (!FeatureConfig.isReloadSystemAllowed() && DeviceInfo.isDeveloperMode()) {
                // Same icon, alpha and display choice as the TV placeholder, using the reloading
                // icons.
                int id;
                int alpha = 255;
                int display = 0;
                if (!(PrefHelper.isEntryMarked(context, 100037))) {
                    id = R.drawable.ic_card_setting_reloading_hide_a;
                    display = 16;
                } else {
                    alpha = 51;
                    if (PrefHelper.isSettingActive(context, 100037)) {
                        id = R.drawable.ic_card_setting_reloading_hide_a;
                    } else {
                        id = R.drawable.ic_card_setting_reloading_hide_m;
                    }
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                }
                String pref = StringUtils.buildTitle(EntryFlags.isReloadEntryEnabled(),
                        EntryFlags.isReloadEntryVisible(),
                        context.getResources().getString(R.string.setting_system_reloading));
                systemItems.add(new ActionItem(new Action(100037, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED, false, display));
            }
        }

        //--------------[ POWER ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100038)) {
            // The power card has no device-type check. Its placeholder branch uses EntryFlags with
            // unlocked or developer mode, like the TV placeholder but without the device test.
            if (FeatureConfig.isPowerSystemAllowed() &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100038)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isPowerEntryEnabled(),
                        EntryFlags.isPowerEntryVisible(),
                        context.getResources().getString(R.string.setting_system_power));


                int id = R.drawable.ic_card_system_power;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100038) && !(PrefHelper.isSettingActive(context, 100038))) {
                    id = R.drawable.ic_card_system_power_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                systemItems.add(new ActionItem(new Action(100038, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED));
            } else if ((EntryFlags.isPowerEntryEnabled() && DeviceInfo.isUnlocked()) ||
                    ((!EntryFlags.isPowerEntryEnabled() && DeviceInfo.isDeveloperMode()))) {
                // Unlike the others, the unmarked and the marked-active cases reuse the normal
                // power icon instead of a hide_a variant. Unmarked gives the normal icon at 255
                // with display 16, marked and active the normal icon at 51, and marked and
                // inactive hide_m at 51.
                int id;
                int alpha = 255;
                int display = 0;
                if (!(PrefHelper.isEntryMarked(context, 100038))) {
                    id = R.drawable.ic_card_system_power;
                    display = 16;
                } else {
                    alpha = 51;
                    if (!(PrefHelper.isSettingActive(context, 100038))) {
                        id = R.drawable.ic_card_system_power_hide_m;
                    } else
                        id = R.drawable.ic_card_system_power;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                }
                String pref = StringUtils.buildTitle(EntryFlags.isPowerEntryEnabled(),
                        EntryFlags.isPowerEntryVisible(),
                        context.getResources().getString(R.string.setting_system_power));
                systemItems.add(new ActionItem(new Action(100038, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED, false, display));
            }
        }

        //--------------[ EXIT ]-------------//

        if (refresh || DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100033)) {
            // The exit card is offered only on devices that are not tablets, and its placeholder
            // only on tablets.
            if (FeatureConfig.isExitSystemAllowed() && !AppEnvironment.isTabletDevice(getActivity()) &&
                    (DeviceInfo.isUnlocked() || (PrefHelper.isSettingActive(context, 100033)))) {
                String pref = StringUtils.buildTitle(EntryFlags.isExitEntryEnabled(),
                        EntryFlags.isExitEntryVisible(),
                        context.getResources().getString(R.string.setting_system_exit));


                int id = R.drawable.ic_card_setting_exit;
                int alpha = 255;
                if (PrefHelper.isEntryMarked(context, 100033) && !(PrefHelper.isSettingActive(context, 100033))) {
                    id = R.drawable.ic_card_setting_exit_hide_m;
                    alpha = 51;
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                    DrawableCompat.setTint(mDrawablePref, Color.WHITE);
                }
                systemItems.add(new ActionItem(new Action(100033, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED));
            } else if ((EntryFlags.isExitEntryEnabled() && AppEnvironment.isTabletDevice(getActivity()) && DeviceInfo.isUnlocked()) ||
                    ((!EntryFlags.isExitEntryEnabled() && AppEnvironment.isTabletDevice(getActivity()) && DeviceInfo.isDeveloperMode()))) {
                // The active check is inverted here compared with the TV placeholder, but each
                // case still maps the same way: unmarked gives hide_a, 255, 16; marked and
                // inactive hide_m, 51, 0; marked and active hide_a, 51, 0.
                int id;
                int alpha = 255;
                int display = 0;
                if (!(PrefHelper.isEntryMarked(context, 100033))) {
                    id = R.drawable.ic_card_setting_exit_hide_a;
                    display = 16;
                } else {
                    alpha = 51;
                    if (!(PrefHelper.isSettingActive(context, 100033))) {
                        id = R.drawable.ic_card_setting_exit_hide_m;
                    } else {
                        id = R.drawable.ic_card_setting_exit_hide_a;
                    }
                }
                Drawable mDrawablePref = AppCompatResources.getDrawable(context, id);
                if (mDrawablePref != null) {
                    mDrawablePref.setAlpha(alpha);
                }
                String pref = StringUtils.buildTitle(EntryFlags.isExitEntryEnabled(),
                        EntryFlags.isExitEntryVisible(),
                        context.getResources().getString(R.string.setting_system_exit));
                systemItems.add(new ActionItem(new Action(100033, pref, null, mDrawablePref), ContentItem2.ContentType.SETTING_EXTENDED, false, display));
            }
        }
        // Returns the same list now held in systemItems; it may be empty.
        return systemItems;
    }

    public static boolean hasAnyItems(Context context) {
        // Returns true as soon as one group has a qualifying entry and its group flag is on,
        // checked in the order service, Android, information. It needs only a Context, so it can
        // run before any fragment exists.
        if (hasProfileItems(context) && FeatureConfig.isProfileGroupEnabled()) {
            return true;
        }
        if (hasSystemItems(context) && FeatureConfig.isSystemGroupEnabled()) {
            return true;
        }
        return hasDeviceItems(context) && FeatureConfig.isDeviceGroupEnabled();
    }

    public static boolean hasProfileItems(Context context) {
        // Unlike the builders, each entry here needs unlocked-or-act-enabled, its EntryFlags flag,
        // and both isSettingActive and isEntryMarked, so placeholders never count. Contacts also
        // needs isAnyProvider and account isAccountEntryAllowed. Example: an unlocked device with
        // the profile entry enabled and active but not marked fails that check and falls through
        // to contacts.
        if (FeatureConfig.isProfileGroupEnabled()) {
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100007)) && EntryFlags.isProfileEntryEnabled()
                    && PrefHelper.isSettingActive(context, 100007) && PrefHelper.isEntryMarked(context, 100007)) {
                return true;
            }
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100015)) && EntryFlags.isAnyProvider()
                    && EntryFlags.isContactEntryEnabled() && PrefHelper.isSettingActive(context, 100015)
                    && PrefHelper.isEntryMarked(context, 100015)) {
                return true;
            }
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100006)) && EntryFlags.isAccountEntryAllowed()
                    && EntryFlags.isAccountEntryEnabled() && PrefHelper.isSettingActive(context, 100006)
                    && PrefHelper.isEntryMarked(context, 100006)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSystemItems(Context context) {
        // Mirrors the device checks of buildSystemItems, using the given context. For TV, mobile,
        // home and exit, either the normal device case or the placeholder case counts, but both
        // still need the entry marked and active. Reloading and power need only their EntryFlags
        // flag plus the shared checks.
        if (FeatureConfig.isSystemGroupEnabled()) {
            if (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100035)) {
                if (EntryFlags.isTvEntryEnabled() && DeviceInfo.isAndroidTv(context)
                        && PrefHelper.isSettingActive(context, 100035) && PrefHelper.isEntryMarked(context, 100035)) {
                    return true;
                }
                // The inner parentheses OR the two device cases together; the marked and active
                // checks then apply to that result as a whole.
                if ((EntryFlags.isTvEntryEnabled() && !DeviceInfo.isAndroidTv(context) && DeviceInfo.isUnlocked()
                        || !EntryFlags.isTvEntryEnabled() && !DeviceInfo.isAndroidTv(context) && DeviceInfo.isDeveloperMode())
                        && PrefHelper.isEntryMarked(context, 100035) && PrefHelper.isSettingActive(context, 100035)) {
                    return true;
                }
            }

            if (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100034)) {
                if (EntryFlags.isSettingsEntryEnabled() && DeviceInfo.isMobileDevice(context)
                        && PrefHelper.isSettingActive(context, 100034) && PrefHelper.isEntryMarked(context, 100034)) {
                    return true;
                }
                if ((EntryFlags.isSettingsEntryEnabled() && !DeviceInfo.isMobileDevice(context) && DeviceInfo.isUnlocked()
                        || !EntryFlags.isSettingsEntryEnabled() && !DeviceInfo.isMobileDevice(context) && DeviceInfo.isDeveloperMode())
                        && PrefHelper.isEntryMarked(context, 100034) && PrefHelper.isSettingActive(context, 100034)) {
                    return true;
                }
            }

            if (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100036)) {
                if (EntryFlags.isHomeEntryEnabled() && DeviceInfo.isTelevision(context)
                        && PrefHelper.isSettingActive(context, 100036) && PrefHelper.isEntryMarked(context, 100036)) {
                    return true;
                }
                if ((EntryFlags.isHomeEntryEnabled() && !DeviceInfo.isTelevision(context) && DeviceInfo.isUnlocked()
                        || !EntryFlags.isHomeEntryEnabled() && !DeviceInfo.isTelevision(context) && DeviceInfo.isDeveloperMode())
                        && PrefHelper.isEntryMarked(context, 100036) && PrefHelper.isSettingActive(context, 100036)) {
                    return true;
                }
            }

            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100037)) && EntryFlags.isReloadEntryEnabled()
                    && PrefHelper.isSettingActive(context, 100037) && PrefHelper.isEntryMarked(context, 100037)) {
                return true;
            }
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100038)) && EntryFlags.isPowerEntryEnabled()
                    && PrefHelper.isSettingActive(context, 100038) && PrefHelper.isEntryMarked(context, 100038)) {
                return true;
            }

            if (DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100033)) {
                if (EntryFlags.isExitEntryEnabled() && !AppEnvironment.isTabletDevice(context)
                        && PrefHelper.isSettingActive(context, 100033) && PrefHelper.isEntryMarked(context, 100033)) {
                    return true;
                }
                if ((EntryFlags.isExitEntryEnabled() && AppEnvironment.isTabletDevice(context) && DeviceInfo.isUnlocked()
                        || !EntryFlags.isExitEntryEnabled() && AppEnvironment.isTabletDevice(context) && DeviceInfo.isDeveloperMode())
                        && PrefHelper.isEntryMarked(context, 100033) && PrefHelper.isSettingActive(context, 100033)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasDeviceItems(Context context) {
        // Four entries, each needing unlocked-or-act-enabled, its EntryFlags flag, active and
        // marked. No FeatureConfig switch beyond the group flag, and no device-type check, applies
        // here.
        if (FeatureConfig.isDeviceGroupEnabled()) {
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100008)) && EntryFlags.isDeviceEntryEnabled()
                    && PrefHelper.isSettingActive(context, 100008) && PrefHelper.isEntryMarked(context, 100008)) {
                return true;
            }
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100004)) && EntryFlags.isReferenceEntryEnabled()
                    && PrefHelper.isSettingActive(context, 100004) && PrefHelper.isEntryMarked(context, 100004)) {
                return true;
            }
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100009)) && EntryFlags.isApkEntryEnabled()
                    && PrefHelper.isSettingActive(context, 100009) && PrefHelper.isEntryMarked(context, 100009)) {
                return true;
            }
            if ((DeviceInfo.isUnlocked() || PrefHelper.isActSettingEnabled(context, 100014)) && EntryFlags.isDebugEntryEnabled()
                    && PrefHelper.isSettingActive(context, 100014) && PrefHelper.isEntryMarked(context, 100014)) {
                return true;
            }
        }
        return false;
    }

    public void refresh() {
        // Clears every row and rebuilds from scratch; before onCreate rootAdapter is null and
        // nothing happens. The same row adapter objects are reused, so their presenter selector
        // stays in place.
        if (rootAdapter != null) {
            rootAdapter.clear();
            populateRows();
        }
    }

    public int getSelectedIndex() {
        // The profile list wins whenever it is non-null and non-empty, even when the card is not
        // in it, which gives -1. The system list is searched only when the profile list is null or
        // empty, and device items are never searched. A null selectedItem always gives -1.
        if (selectedItem != null && profileItems != null && !profileItems.isEmpty()) {
            return profileItems.indexOf(selectedItem);
        }
        if (selectedItem != null && systemItems != null && !systemItems.isEmpty()) {
            return systemItems.indexOf(selectedItem);
        }
        return -1;
    }

    public void selectGridPosition(int pos) {
        // Changes selection only when it differs from the current position. It does nothing before
        // any row has been bound.
        if (gridView != null && gridView.getSelectedPosition() != pos) {
            gridView.setSelectedPosition(pos);
        }
    }

    public final void removeRow(ArrayObjectAdapter adapter) {
        // Removes the first root row whose ListRow adapter equals the given one, found by a linear
        // scan. Nothing happens when rootAdapter is null or empty, or when that adapter's row is
        // already gone, so repeated calls for an empty group leave the rows unchanged.
        if (rootAdapter != null && rootAdapter.size() > 0) {
            Object row = null;
            for (int i = 0; i < rootAdapter.size(); i++) {
                Object r = rootAdapter.get(i);
                if (r instanceof ListRow) {
                    if (((ListRow) r).getAdapter().equals(adapter)) {
                        row = r;
                        break;
                    }
                }
            }

            if (row != null) {
                rootAdapter.remove(row);
            }
        }
    }

    // The header presenters, the home rows and the home screen ask for the rows under these names: 121 service,
    // 122 Android, 123 information
    public static boolean hasAccountSettings(Context context) {
        // Returns hasProfileItems, as hasDeviceA does too.
        return hasProfileItems(context);
    }

    public static boolean hasDeviceA(Context context) {
        return hasProfileItems(context);
    }

    public static boolean hasNetworkSettings(Context context) {
        // Returns hasSystemItems, as hasDeviceB does too.
        return hasSystemItems(context);
    }

    public static boolean hasDeviceB(Context context) {
        return hasSystemItems(context);
    }

    public static boolean hasAboutSettings(Context context) {
        // Returns hasDeviceItems, as hasDeviceC does too.
        return hasDeviceItems(context);
    }

    public static boolean hasDeviceC(Context context) {
        return hasDeviceItems(context);
    }

    public static boolean isEnabled(Context context) {
        // Same result as hasAnyItems.
        return hasAnyItems(context);
    }

    public ArrayList<ContentItem2> getServiceItems(boolean refresh, Context context) {
        // The three getters pass through to the builders, so each call also replaces the matching
        // list field that getSelectedIndex reads.
        return buildProfileItems(refresh, context);
    }

    public ArrayList<ContentItem2> getAndroidItems(boolean refresh, Context context) {
        return buildSystemItems(refresh, context);
    }

    public ArrayList<ContentItem2> getInfoItems(boolean refresh, Context context) {
        return buildDeviceItems(refresh, context);
    }

    public void reloadItems() {
        // Same as refresh: a full clear and rebuild of all rows.
        refresh();
    }

    public void setSelected(int position) {
        // Same as selectGridPosition, acting on the grid of the last bound row.
        selectGridPosition(position);
    }
}
