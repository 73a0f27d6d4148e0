/*
 * Renders the headers of a leanback sidebar. Page rows become a label with icons, and divider rows
 * become a delimiter line, sometimes with a dimmed caption. onCreateViewHolder inflates one header
 * view and attaches a focus listener that recolors the label and icons and swaps the more/less
 * arrow drawables. onBindViewHolder fills the view for a row and stores its ExtendedHeaderItem on
 * the view tag, which the focus listener reads back when focus leaves. Headers are dimmed to alpha
 * 0.4 or struck through according to preference and fragment checks. The itemAlpha and
 * currentHeaderItem fields are shared by every view this presenter serves.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import androidx.leanback.widget.DividerRow;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class IconHeaderPresenter2 extends RowHeaderPresenter {

    /**
     * Holds the alpha that bind and the focus listener work out before applying it to a header
     * view. There is one value for the whole presenter, so each bind or focus loss overwrites
     * whatever the previous view left here.
     */
    public float itemAlpha = 1.0f;
    /**
     * Tint for a focused header's label and icons. The focus listener sets the label to exactly
     * this value, and the delayed marquee check compares the label color against it.
     */
    public int activeColor;
    /**
     * Tint for an unfocused header, read from the colorMenuTextNoactive theme attribute with
     * white_soft as the fallback color.
     */
    public int inactiveColor;
    /**
     * Called on a long press of any bound row, with that row's item. When it is null, no
     * long-click handler is attached.
     */
    public BaseCardPresenter.OnCardLongClickListener longClickListener;
    /**
     * Item of the PageRow most recently bound, which is not necessarily the focused header.
     */
    public ExtendedHeaderItem currentHeaderItem;

    /**
     * Both colors are resolved once from the given context and kept as ints, so headers built by
     * this instance keep them for its lifetime.
     */
    public IconHeaderPresenter2(Context context, BaseCardPresenter.OnCardLongClickListener listener) {
        longClickListener = listener;
        activeColor = ThemeColors.selectMain(context);
        inactiveColor =  ThemeColors.resolveColorAttr(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // When the inflater service is unavailable, the method returns a null holder.
        LayoutInflater layoutInflater =
                (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        if (layoutInflater != null) {
            // The view is inflated with no parent, so layout attributes on the root of
            // icon_header_item are not applied by inflation.
            final View view = layoutInflater.inflate(R.layout.icon_header_item, null);
            // Runs on every focus change of this header, where view1 and view are the same view.
            // The prev, next and more icons are null-checked because a lookup may find nothing.
            view.setOnFocusChangeListener(((view1, b) -> {
                TextView headerLabel = view1.findViewById(R.id.header_label);
                ImageView headerIcon = view1.findViewById(R.id.header_icon);
                ImageView headerIconPrev = view1.findViewById(R.id.header_icon_prev);
                ImageView headerIconNext = view1.findViewById(R.id.header_icon_next);
                ImageView headerMore = view1.findViewById(R.id.header_more);
                if (b) {
                    view.setAlpha(1.0f);
                    headerLabel.setTextColor(activeColor);

                    // start the marquee only if the header is still focused after the delay
                    new Handler().postDelayed(() -> {
                        // The label color acts as the focus marker here. Losing focus sets
                        // inactiveColor, so a header that lost focus within the 2000 ms never
                        // starts its marquee.
                        if (headerLabel.getCurrentTextColor() == activeColor)
                            headerLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    }, 2000);

                    // Runs before the posted check fires, so any marquee left from an earlier
                    // focus is cleared and scrolling resumes only after the delay.
                    headerLabel.invalidate();
                    headerLabel.setEllipsize(null);

                    if (headerIcon != null)
                        headerIcon.setColorFilter(activeColor);
                    if (headerIconPrev != null)
                        headerIconPrev.setColorFilter(activeColor);
                    if (headerIconNext != null)
                        headerIconNext.setColorFilter(activeColor);
                    if (headerMore != null)
                        headerMore.setColorFilter(activeColor);

                    // Each icon's tag holds the drawable resource id set in onBindViewHolder, or 0
                    // when there is none, and this cast relies on that Integer. Focus swaps
                    // ic_more_menu to ic_more_back_menu and ic_less_menu to ic_less_back_menu. The
                    // tag is updated with the drawable so the unfocused branch can swap it back.
                    if (headerIcon != null &&
                            (Integer) headerIcon.getTag() == R.drawable.ic_more_menu) {
                        headerIcon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_back_menu));
                        headerIcon.setTag(R.drawable.ic_more_back_menu);
                    }
                    if (headerIconNext != null &&
                            (Integer) headerIconNext.getTag() == R.drawable.ic_more_menu) {
                        headerIconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_back_menu));
                        headerIconNext.setTag(R.drawable.ic_more_back_menu);
                    }
                    if (headerIconPrev != null &&
                            (Integer) headerIconPrev.getTag() == R.drawable.ic_more_menu) {
                        headerIconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_back_menu));
                        headerIconPrev.setTag(R.drawable.ic_more_back_menu);
                    }
                    if (headerIcon != null &&
                            (Integer) headerIcon.getTag() == R.drawable.ic_less_menu) {
                        headerIcon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_back_menu));
                        headerIcon.setTag(R.drawable.ic_less_back_menu);
                    }
                    if (headerIconNext != null &&
                            (Integer) headerIconNext.getTag() == R.drawable.ic_less_menu) {
                        headerIconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_back_menu));
                        headerIconNext.setTag(R.drawable.ic_less_back_menu);
                    }
                    if (headerIconPrev != null &&
                            (Integer) headerIconPrev.getTag() == R.drawable.ic_less_menu) {
                        headerIconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_back_menu));
                        headerIconPrev.setTag(R.drawable.ic_less_back_menu);
                    }

                } else {

                    // Reads the item that onBindViewHolder stored for page headers. Divider
                    // headers store none, and then the alpha already held in itemAlpha is reused.
                    final ExtendedHeaderItem currentHeaderItem = (ExtendedHeaderItem) view1.getTag(R.id.header_container);
                    if (currentHeaderItem != null) {
                        final long id = currentHeaderItem.getId();
                        final String name = currentHeaderItem.getName().toLowerCase();
                        final String idStr = String.valueOf(id);
                        final boolean isApp;
                        final boolean isChannel;
                        boolean enabled = true;

                        // Ids listed here are checked under an app_ preference key, and id 10
                        // under a channel key. Any other id counts as enabled.
                        isApp = id == -3L || id == -2L || id == -1L
                                || id == 22L || id == 24L
                                || id == 23L;
                        isChannel = id == 10L;

                        if (isApp) {
                            // Keys are built from the id: id -2 gives app_-2. A channel with id 10
                            // named News gives ch_10_news, since the name is lowercased.
                            enabled = PrefHelper.isItemEnabled(view.getContext(), "app_" + idStr);
                        } else if (isChannel) {
                            enabled = PrefHelper.isItemEnabled(view.getContext(), "ch_" + idStr + "_" + name); // for channels
                        }
                        // When the item data is a Pair, the key is rebuilt from it and replaces
                        // the id-based result. Apps use Pair.second; channels use Pair.first, so
                        // first 5 and name News give ch_5_news.
                        if (currentHeaderItem.getData() instanceof Pair) {
                            if (isApp) {
                                enabled = PrefHelper.isItemEnabled(view.getContext(), "app_" + ((Pair) (currentHeaderItem.getData())).second);
                            } else if (isChannel) {
                                enabled = PrefHelper.isItemEnabled(view.getContext(), "ch_" +
                                        ((Pair) currentHeaderItem.getData()).first + "_" + name);
                            }
                        }
                        // A disabled app or channel gets 0.4, and every other item gets 1.0.
                        itemAlpha = !enabled ? 0.4f : 1.0f;

                    }
                    // An unfocused header takes the computed alpha, while a focused one is always
                    // forced to 1.0 in the branch above.
                    view.setAlpha(itemAlpha);

                    if (headerLabel != null) {
                        headerLabel.invalidate();
                    headerLabel.setEllipsize(null);
                    headerLabel.setTextColor(inactiveColor);
                    }
                    if (headerIcon != null)
                        headerIcon.setColorFilter(inactiveColor);
                    if (headerIconPrev != null)
                        headerIconPrev.setColorFilter(inactiveColor);
                    if (headerIconNext != null)
                        headerIconNext.setColorFilter(inactiveColor);
                    if (headerMore != null)
                        headerMore.setColorFilter(inactiveColor);
                    // Reverses the focus swap: the back variants return to ic_more_menu and
                    // ic_less_menu, and each tag is updated to match its drawable.
                    if (headerIcon != null &&
                            (Integer) headerIcon.getTag() == R.drawable.ic_more_back_menu) {
                        headerIcon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_menu));
                        headerIcon.setTag(R.drawable.ic_more_menu);
                    }
                    if (headerIconNext != null &&
                            (Integer) headerIconNext.getTag() == R.drawable.ic_more_back_menu) {
                        headerIconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_menu));
                        headerIconNext.setTag(R.drawable.ic_more_menu);
                    }
                    if (headerIconPrev != null &&
                            (Integer) headerIconPrev.getTag() == R.drawable.ic_more_back_menu) {
                        headerIconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_more_menu));
                        headerIconPrev.setTag(R.drawable.ic_more_menu);
                    }
                    if (headerIcon != null &&
                            (Integer) headerIcon.getTag() == R.drawable.ic_less_back_menu) {
                        headerIcon.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_menu));
                        headerIcon.setTag(R.drawable.ic_less_menu);
                    }
                    if (headerIconNext != null &&
                            (Integer) headerIconNext.getTag() == R.drawable.ic_less_back_menu) {
                        headerIconNext.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_menu));
                        headerIconNext.setTag(R.drawable.ic_less_menu);
                    }
                    if (headerIconPrev != null &&
                            (Integer) headerIconPrev.getTag() == R.drawable.ic_less_back_menu) {
                        headerIconPrev.setImageDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.ic_less_menu));
                        headerIconPrev.setTag(R.drawable.ic_less_menu);
                    }
                }
            }));
            ViewStyler.applyDefault(view);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {

        final View itemView = holder.view;
        // The lambda captures this bind's item, so rebinding a recycled view replaces the handler
        // with one for the new row. Returning true consumes the long press.
        if (longClickListener != null)
            itemView.setOnLongClickListener((view) -> {
                longClickListener.onCardLongClick(view, item);
                return true;
            });

        // header_container holds the label and icons, and delimeter is the divider line. Each
        // branch below sets the visibility of both because the view may be recycled.
        View headerContainer = itemView.findViewById(R.id.header_container);
        View delimeter = itemView.findViewById(R.id.delimeter);

        // Tested before the plain DividerRow branch, and the first matching instanceof wins.
        // Divider rows are made non-focusable so focus moves past them.
        if (item instanceof CustomDividerRow) {
            itemView.setFocusable(false);

            delimeter.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.GONE);

            CustomDividerRow customDividerRow = (CustomDividerRow)item;

            // A divider that has a header item also shows a caption, with alpha 0.4 on the
            // container. Its icon comes from getType() when that value is above -1, and tag 0
            // marks the case with no icon.
            if (customDividerRow.getHeaderItem() != null) {
                headerContainer.setVisibility(View.VISIBLE);

                headerContainer.setAlpha(0.4f);

                ExtendedHeaderItem headerItem = (ExtendedHeaderItem) customDividerRow.getHeaderItem();
                ImageView headerIconTop = (ImageView) itemView.findViewById(R.id.header_icon);
                if (headerItem.getType() > -1) {
                    headerIconTop.setVisibility(View.VISIBLE);
                    headerIconTop.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), headerItem.getType()));
                    headerIconTop.setTag(headerItem.getType());
                } else {
                    headerIconTop.setVisibility(View.GONE);
                    headerIconTop.setTag(0);
                }
                TextView headerLabelTop = (TextView) itemView.findViewById(R.id.header_label);
                headerLabelTop.setText(headerItem.getName());
                ViewStyler.applyDefault(headerLabelTop);
            }
        }
        else if (item instanceof DividerRow) {
            itemView.setFocusable(false);
            headerContainer.setVisibility(View.GONE);
            delimeter.setVisibility(View.VISIBLE);
        }
        else if (item instanceof PageRow) {
            // The item is saved both in the field and on the view under the header_container key.
            // The focus listener reads the view tag, since the field changes with every bind.
            currentHeaderItem = (ExtendedHeaderItem) ((PageRow) item).getHeaderItem();
            itemView.setTag(R.id.header_container, currentHeaderItem);
            // Reset on each bind. The rules below lower it to 0.4 or raise it back to 1.0 in turn,
            // so the last rule that fires decides the value.
            itemAlpha = 1.0f;

            itemView.setFocusable(true);
            itemView.setFocusable(true);

            headerContainer.setVisibility(View.VISIBLE);
            delimeter.setVisibility(View.GONE);

            // A selected item also shows the delimiter line under its header.
            if (currentHeaderItem.selected) delimeter.setVisibility(View.VISIBLE);

            headerContainer.setAlpha(1.0f);
            TextView headerLabel = itemView.findViewById(R.id.header_label);
            headerLabel.setText(currentHeaderItem.getName());
            // Clears paint flags left on this recycled label by an earlier bind, including
            // strike-through.
            headerLabel.setPaintFlags(0);

            // dim headers whose target is disabled
            if (currentHeaderItem.getId() == 0L && !MainBrowseFragment.hasVisibleContent(itemView.getContext())
                    || currentHeaderItem.getId() == 50L && !SettingsRowsFragment.isEnabled(itemView.getContext())
                    || currentHeaderItem.getId() == 60L && !HomeSettingsFragment.isEnabled(itemView.getContext())
                    || currentHeaderItem.getId() == 70L && !HomeRowsFragment2.isEnabledA(itemView.getContext())
                    || currentHeaderItem.getId() == 71L && !HomeRowsFragment2.isEnabled(itemView.getContext())
            ) {
                // Each id is paired with its own check, and only the check belonging to the
                // current id counts. The flags are cleared again, so a header dimmed here carries
                // no strike-through yet.
                itemAlpha = 0.4f;
                headerLabel.setPaintFlags(0);
            }
            // Id 50 is also dimmed when DeviceInfo.isUnlocked() holds and none of the seven listed
            // settings is active. A single active setting keeps it at full alpha.
            if (currentHeaderItem.getId() == 50L && DeviceInfo.isUnlocked()
                    && !PrefHelper.isSettingActive(headerContainer.getContext(), 100000L)
                    && !PrefHelper.isSettingActive(headerContainer.getContext(), 100013L)
                    && !PrefHelper.isSettingActive(headerContainer.getContext(), 100010L)
                    && !PrefHelper.isSettingActive(headerContainer.getContext(), 100011L)
                    && !PrefHelper.isSettingActive(headerContainer.getContext(), 100012L)
                    && !PrefHelper.isSettingActive(headerContainer.getContext(), 100005L)
                    && !PrefHelper.isSettingActive(headerContainer.getContext(), 100016L)
            ) {
                itemAlpha = 0.4f;
                headerLabel.setPaintFlags(0);
            }

            // strike through the label of sections that are not available
            if ( (ActivityMain.currentSection == 100024 && currentHeaderItem.getId() == 70L && !AppConfig2.isSectionA())
                    || (ActivityMain.currentSection == 100021 && currentHeaderItem.getId() == 70L && !AppConfig2.isSectionB())
                    || (ActivityMain.currentSection == 100026 && currentHeaderItem.getId() == 70L && !AppConfig2.isSectionC())
                    || (ActivityMain.currentSection == 100032 && currentHeaderItem.getId() == 70L && !AppConfig2.isSectionD())
                    || (ActivityMain.currentSection == 100025 && currentHeaderItem.getId() == 70L && !AppConfig2.isSectionE())
                    || (currentHeaderItem.getId() == 71L && !AppConfig2.isSectionF())
            )
            {
                // A struck-through header gets alpha 1.0 even if an earlier rule dimmed it. Id 70
                // is tested only against the section matching ActivityMain.currentSection, while
                // id 71 is tested whatever the current section is.
                itemAlpha = 1.0f;
                headerLabel.setPaintFlags(headerLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // A second strike-through rule pairs each listed id with one entry checked by
            // PrefHelper.isEntryMarked, and an unmarked entry strikes the label. For example, id
            // 50 dimmed above but unmarked here ends at alpha 1.0 with a struck label.
            if (currentHeaderItem.getId() == 10L && !PrefHelper.isEntryMarked(headerLabel.getContext(), 100021)
                    || currentHeaderItem.getId() == 40L && !PrefHelper.isEntryMarked(headerLabel.getContext(), 100026)
                    || currentHeaderItem.getId() == 80L && !PrefHelper.isEntryMarked(headerLabel.getContext(), 100032)
                    || currentHeaderItem.getId() == 20L && !PrefHelper.isEntryMarked(headerLabel.getContext(), 100024)
                    || currentHeaderItem.getId() == 30L && !PrefHelper.isEntryMarked(headerLabel.getContext(), 100025)
                    || currentHeaderItem.getId() == 50L && !PrefHelper.isEntryMarked(headerLabel.getContext(), 100027)
            ) {
                itemAlpha = 1.0f;
                headerLabel.setPaintFlags(headerLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // Repeats the app and channel preference check from the focus listener. It runs last,
            // so a disabled app or channel ends at 0.4 even after a strike-through rule reset the
            // alpha to 1.0.
            final long id = currentHeaderItem.getId();
            final String name = currentHeaderItem.getName().toLowerCase();
            final String idStr = String.valueOf(id);
            final boolean isApp;
            final boolean isChannel;
            boolean enabled = true;

            isApp = id == -3L || id == -2L || id == -1L
                    || id == 22L || id == 24L
                    || id == 23L;
            isChannel = id == 10L;

            if (isApp) {
                enabled = PrefHelper.isItemEnabled(itemView.getContext(), "app_" + idStr);
            } else if (isChannel) {
                enabled = PrefHelper.isItemEnabled(itemView.getContext(), "ch_" + idStr + "_" + name); // for channels
            }

            if (currentHeaderItem.getData() instanceof Pair) {
                if (isApp) {
                    enabled = PrefHelper.isItemEnabled(itemView.getContext(), "app_" + ((Pair) (currentHeaderItem.getData())).second);
                } else if (isChannel) {
                    enabled = PrefHelper.isItemEnabled(itemView.getContext(), "ch_" + ((Pair)(currentHeaderItem.getData())).first + "_"+ name);
                }
            }

            if (!enabled) {
                itemAlpha = 0.4f;
            }

            // Applied to the whole item view, whereas divider captions set alpha on
            // header_container only.
            itemView.setAlpha(itemAlpha);

            if (currentHeaderItem.getType() == R.drawable.ic_menu_empty &&
                    currentHeaderItem.getType() == R.drawable.ic_menu_empty &&
                    currentHeaderItem.getExpandIcon() == R.drawable.ic_menu_empty) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0); //left, top, right, bottom
            }

            View headerDelimeterTop = itemView.findViewById(R.id.delimeter_top);
            // The top delimiter is hidden for every page header.
            headerDelimeterTop.setVisibility(View.GONE);

            ImageView headerIcon = (ImageView) itemView.findViewById(R.id.header_icon);
            // Type and expand icon are drawable resource ids. When one is above 0, its icon is
            // shown and the id is stored as the tag the focus listener reads. Otherwise the icon
            // is hidden with tag 0, which replaces any id left on a recycled view.
            if (currentHeaderItem.getType() > 0) {
                headerIcon.setVisibility(View.VISIBLE);
                headerIcon.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), currentHeaderItem.getType()));
                headerIcon.setTag(currentHeaderItem.getType());
            }
            else {
                headerIcon.setVisibility(View.GONE);
                headerIcon.setImageDrawable(null);
                headerIcon.setTag(0);
            }
            ImageView headerIconNext = (ImageView) itemView.findViewById(R.id.header_icon_next);
            if (currentHeaderItem.getExpandIcon() > 0) {
                headerIconNext.setVisibility(View.VISIBLE);
                headerIconNext.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), currentHeaderItem.getExpandIcon()));
                headerIconNext.setTag(currentHeaderItem.getExpandIcon());
            }
            else {
                headerIconNext.setVisibility(View.GONE);
                headerIconNext.setImageDrawable(null);
                headerIconNext.setTag(0);
            }
            // header_icon_prev shows the same drawable as header_icon, and the branches below
            // decide whether it is visible.
            ImageView headerIconPrev = (ImageView) itemView.findViewById(R.id.header_icon_prev);
            headerIconPrev.setVisibility(View.VISIBLE);
            if (currentHeaderItem.getType() > 0) {
                headerIconPrev.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), currentHeaderItem.getType()));
                headerIconPrev.setTag(currentHeaderItem.getType());
            }
            else {
                headerIconPrev.setImageDrawable(null);
                headerIconPrev.setTag(0);
            }

            // When type and expand icon are both ic_menu_empty, header_prev and the expand icon
            // are shown and both type icons are hidden. When neither holds a real icon, only the
            // prev icon is hidden. An empty or zero type with some other expand icon shows
            // header_prev in place of the prev icon. A real type icon shows the prev icon and
            // hides header_prev.
            if (currentHeaderItem.getType() == R.drawable.ic_menu_empty &&
                    currentHeaderItem.getType() == R.drawable.ic_menu_empty &&
                    currentHeaderItem.getExpandIcon() == R.drawable.ic_menu_empty) {
                itemView.findViewById(R.id.header_prev).setVisibility(View.VISIBLE);
                headerIconPrev.setVisibility(View.GONE);
                headerIcon.setVisibility(View.GONE);
                headerIconNext.setVisibility(View.VISIBLE);
            } else if (
                    (currentHeaderItem.getType() == R.drawable.ic_menu_empty || currentHeaderItem.getType() == 0)
                            && (currentHeaderItem.getType() == R.drawable.ic_menu_empty || currentHeaderItem.getType() == 0 || currentHeaderItem.getType() == R.drawable.ic_less_menu || currentHeaderItem.getType() == R.drawable.ic_more_menu)
                            && (currentHeaderItem.getExpandIcon() == R.drawable.ic_menu_empty || currentHeaderItem.getExpandIcon() == 0)) {
                headerIconPrev.setVisibility(View.GONE);
            } else if (
                    (currentHeaderItem.getType() == R.drawable.ic_menu_empty || currentHeaderItem.getType() == 0)
                            && (currentHeaderItem.getType() == R.drawable.ic_menu_empty || currentHeaderItem.getType() == 0 || currentHeaderItem.getType() == R.drawable.ic_less_menu || currentHeaderItem.getType() == R.drawable.ic_more_menu)) {
                itemView.findViewById(R.id.header_prev).setVisibility(View.VISIBLE);
                headerIconPrev.setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.header_prev).setVisibility(View.GONE);
                headerIconPrev.setVisibility(View.VISIBLE);
            }

            // The more indicator appears only for items whose order is 1.
            if (currentHeaderItem.getOrder() == 1)
                itemView.findViewById(R.id.header_more).setVisibility(View.VISIBLE);
            else
                itemView.findViewById(R.id.header_more).setVisibility(View.GONE);


            // The label gets header_item_width while the expand icon is shown, and
            // header_item_width_big otherwise. It gets the big width again when all three icons
            // hold drawables. For example, a type icon with no expand icon gives the big width.
            int widthSelected;
            if (headerIconNext.getVisibility() == View.VISIBLE) {
                widthSelected = headerLabel.getContext().getResources().getDimensionPixelOffset(R.dimen.header_item_width);
            } else {
                widthSelected = headerLabel.getContext().getResources().getDimensionPixelOffset(R.dimen.header_item_width_big);
            }

            if (headerIcon.getDrawable() != null && headerIconPrev.getDrawable() != null && headerIconNext.getDrawable() != null)
                widthSelected = headerLabel.getContext().getResources().getDimensionPixelOffset(R.dimen.header_item_width_big);
            // The width goes into both the layout params and TextView.setWidth, so the measured
            // label and its layout slot agree.
            headerLabel.getLayoutParams().width = widthSelected;
            headerLabel.setWidth(widthSelected);
            headerLabel.invalidate();
            // An empty name collapses the row to 1 pixel high by writing the height into the
            // view's own layout params.
            if (currentHeaderItem.getName().isEmpty())
                itemView.getLayoutParams().height = 1;
        }
    }

    /**
     * Empty override, so nothing is cleared or detached when a row is unbound. The listeners and
     * tags stay on the view until the next bind replaces them.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    /**
     * Empty override, so the base class does nothing here when the select level changes. Header
     * alpha and colors come only from bind and the focus listener.
     */
    @Override
    public void onSelectLevelChanged(ViewHolder holder) {
    }
}
