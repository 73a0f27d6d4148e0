/*
 * Styles each row of a leanback guided-step action list according to per-action-id state kept on
 * the stylist. The state lives in id sets and maps: plain titles, wide font, strike-through,
 * dimmed, toggle, chevron index and fallback description. Callers fill these through the setter
 * methods, and onBindViewHolder reads them on every bind to set alpha, fonts, chevron, text
 * colors, focusability and status badges. onCreateView must run before any key reaches a row,
 * because it creates the Handler the row listeners post to. onCreateViewHolder appends the divider
 * that bind later shows or hides. After changing state, refreshAction or setSelectedAction makes
 * the affected rows rebind.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class GuidedActionStylist extends GuidedActionsStylist {

	/**
	 * Indexes stored in iconMap and defaultChevron select an entry here, so valid values are 0 to
	 * 15; a larger index throws ArrayIndexOutOfBoundsException during bind. Indexes 13 and 15 also
	 * act as markers: hasLockIcon and bind's half-alpha dimming test for them.
	 */
	public static int[] chevronIcons = {
		R.drawable.ic_chevron_nextlevel,
		R.drawable.ic_chevron_edit,
		R.drawable.ic_chevron_info,
		R.drawable.ic_chevron_action,
		R.drawable.ic_chevron_url,
		R.drawable.ic_chevron_rightdown,
		R.drawable.ic_chevron_rightup,
		R.drawable.ic_chevron_expand,
		R.drawable.ic_chevron_action3row,
		R.drawable.ic_chevron_sort,
		R.drawable.ic_chevron_sort_active,
        R.drawable.ic_action_player_qrcode,
        R.drawable.ic_action_lock,
        R.drawable.ic_action_block,
        R.drawable.ic_empty,
        R.drawable.ic_action_block
    };

	public static int nextChevron = R.drawable.ic_chevron_nextlevel;
	public static int lockIcon = R.drawable.ic_action_lock;

	/**
	 * Created in onCreateView; the key listener set in onBindViewHolder dereferences it on every
	 * key event.
	 */
	public Handler handler;

	public HashSet<Long> plainTitleIds;
	public HashSet<Long> wideIds;
	public HashSet<Long> strikeIds;

	/**
	 * Ids whose rows start out dimmed in bind; setHiddenIds and setActionEnabled(false) add to it,
	 * and isChecked reads it.
	 */
	public HashSet<Long> checkedIds;
	/**
	 * For these ids the dimming follows only the description text: it dims when the text equals
	 * the off string.
	 */
	public HashSet<Long> toggleIds;
	/**
	 * Index into chevronIcons used when no other chevron rule applies; null leaves such rows
	 * without a chevron.
	 */
	public Integer defaultChevron;
	public HashMap<Long, Integer> iconMap;
	public HashMap<Long, String> descriptions;

	public int chevronSize;
	/**
	 * When non-null, bind colors this id's texts with highlightColor and every other row with
	 * normalColor; while null, text colors are left untouched.
	 */
	public Long selectedId;
	public int normalColor, highlightColor;
	public boolean uppercaseEnabled;
	public int layoutRes = 0;
	public boolean bottomActions = false;
	public String closeText = "";

	/**
	 * Both guards start true, so a center or enter release in the first 700 ms after onCreateView
	 * is ignored; the runnables clear the guards when the handler runs them.
	 */
	public boolean longPressActive = true;
	public Runnable resetLongPress = () -> longPressActive = false;
	public boolean keyHandled = true;
	public Runnable resetKeyHandled = () -> keyHandled = false;

	public MarqueeController marquee;

	public ContentViewCreator contentViewCreator = null;

	public View contentView;

	public BaseCardPresenter.OnCardLongClickListener longClickListener;

	/**
	 * No view exists yet, so the application context resolves the 18 dp chevron size and both
	 * colors once for the stylist's lifetime.
	 */
	public GuidedActionStylist() {
		marquee = new MarqueeController();
		Context context = ApplicationBase.getAppContext();
		plainTitleIds = new HashSet<>();
		wideIds = new HashSet<>();
		strikeIds = new HashSet<>();
		checkedIds = new HashSet<>();
		toggleIds = new HashSet<>();
		iconMap = new HashMap<>();
		descriptions = new HashMap<>();

		chevronSize = AppUtils.dpToPx(context, 18);

		normalColor = context.getResources().getColor(R.color.guideaction_normal);
		highlightColor = context.getResources().getColor(R.color.guideaction_highlight);
	}

	/**
	 * Besides the stock focus animation, runs a marquee on the R.id.title_real view while the row
	 * holds focus and stops it on focus loss; the leanback title view itself is also forced to a
	 * single line.
	 */
	@Override
	public void onAnimateItemFocused(ViewHolder viewHolder, boolean focused) {

		super.onAnimateItemFocused(viewHolder, focused);

		// The constructor always creates marquee, so this path runs only if the field was set to
		// null from outside.
		if (marquee == null) {
			marquee = new MarqueeController(viewHolder.getTitleView());
		}

		TextView view = viewHolder.getTitleView();
		view.setMarqueeRepeatLimit(3);
		if (!(view instanceof EditText)) // leanback's action title is an EditText, which refuses the marquee
		view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		view.setSelected(focused);
		view.setSingleLine();
		view.setMaxLines(1);

		marquee.setView((TextView) viewHolder.itemView.findViewById(R.id.title_real));
		if (focused) {
			marquee.start();
		} else {
			marquee.stop();
		}
	}

	/**
	 * Holders are recycled across actions, so every property set here is also reset on the other
	 * branch; otherwise a row would keep the look of the action it showed before.
	 */
	@Override
	public void onBindViewHolder(final ViewHolder vh, GuidedAction action) {
		super.onBindViewHolder(vh, action);
		vh.getTitleView().setVisibility(View.VISIBLE); // a holder that showed an empty-titled divider hid its title

		ViewGroup parent = (ViewGroup) vh.getTitleView().getParent();
		Context context = parent.getContext();

		// A description given to the stylist shows while the action has none of its own
		String defaultDescription = descriptions.get(action.getId());
		if (!TextUtils.isEmpty(defaultDescription) && TextUtils.isEmpty(action.getDescription())) {
			vh.getDescriptionView().setText(defaultDescription);
			vh.getDescriptionView().setVisibility(View.VISIBLE);
		}

		// Titles or descriptions that match an email address skip formatting and upper-casing
		// below, so the address keeps its case.
		boolean isEmailAddressTitle = false;
		if (!TextUtils.isEmpty(vh.getTitleView().getText())) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			isEmailAddressTitle = emailPattern.matcher(vh.getTitleView().getText()).matches();
		}

		boolean isEmailAddressDesc = false;
		if (!TextUtils.isEmpty(vh.getDescriptionView().getText())) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			isEmailAddressDesc = emailPattern.matcher(vh.getDescriptionView().getText()).matches();
		}

		if (DeviceInfo.isTvDevice()) {
			vh.getCheckmarkView().setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.guidestep_action_selector));
		}

		// Titles in plainTitleIds keep their text as given; the others go through TextFormatter
		// with the upper-case preference read in onCreateView.
		if (!plainTitleIds.contains(action.getId()) && !isEmailAddressTitle) {
			TextFormatter.formatTitle(vh.getTitleView(), uppercaseEnabled);
		}

		if (!wideIds.contains(action.getId())) {
			ViewStyler.applyStyle(vh.getTitleView(), ViewStyler.FontStyle.regular, true);
		} else {
			ViewStyler.applyStyle(vh.getTitleView(), ViewStyler.FontStyle.wide_regular, true);
		}

		// Compares the raw input type with a fixed constant; a match bypasses every PrefHelper
		// lookup for this id below.
		boolean isSecretField = action.getInputType() == -2147483643;

		// Secret fields carry no saved password and skip the per-action preference checks
		String password = !isSecretField ? PrefHelper.getCode(context, action.getId()) : "";
		// A non-empty stored code shows the lock chevron and makes center/enter open
		// showInputDialog instead of clicking the row.
		boolean isEmptyPassword = password.isEmpty();

		// Bind only ever disables the action here; nothing in this method sets it back to enabled,
		// so it stays disabled on later binds of the same GuidedAction.
		boolean isEnabled = isSecretField || PrefHelper.isAllowed(context, action.getId());
		if (!isEnabled) {
			action.setEnabled(false);
		}

		// Membership in checkedIds sets the first guess, and the description then overrides it for
		// members: the off string dims the row, the on string un-dims it. Toggle ids are decided
		// from the description alone. For example, an id in both sets with the description "on"
		// ends up not dimmed.
		boolean unchecked = checkedIds.contains(action.getId());

		if (vh.getDescriptionView() != null && vh.getDescriptionView().getText() != null && checkedIds.contains(action.getId())) {
			if (vh.getDescriptionView().getText().toString().equals(context.getString(R.string.off))) {
				unchecked = true;
			} else if (vh.getDescriptionView().getText().toString().equals(context.getString(R.string.on))) {
				unchecked = false;
			}
		}

		if (vh.getDescriptionView() != null && vh.getDescriptionView().getText() != null && toggleIds.contains(action.getId())) {
			unchecked = vh.getDescriptionView().getText().toString().equals(context.getString(R.string.off));
		}

		// Full-strength rows keep their description at half alpha; dimmed rows drop all three
		// views to 0.2.
		if (unchecked || !action.isEnabled()) {
			vh.getIconView().setAlpha(0.2f);
			vh.getTitleView().setAlpha(0.2f);
			vh.getDescriptionView().setAlpha(0.2f);
		} else {
			vh.getIconView().setAlpha(1);
			vh.getTitleView().setAlpha(1);
			vh.getDescriptionView().setAlpha(0.5f);
		}

		ViewStyler.applyStyle(vh.getDescriptionView(), ViewStyler.FontStyle.wide_regular, true);

		// Resets the height because the empty-row branch below shrinks it, and a recycled holder
		// would otherwise keep that height.
		vh.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// The last child of the title parent is the divider added in onCreateViewHolder
		View lastView = parent.getChildAt(parent.getChildCount() - 1);
		// Four fixed ids pick non-focusable row kinds. The first dims the whole row and shows the
		// divider with condensed-bold texts. The second collapses to the empty-row height with no
		// divider or chevron. The third dims the texts, shows the divider and hides the chevron.
		// The fourth does the same but also hides an empty title and leaves the title font
		// unchanged. Every other id gets a focusable, full-alpha row with the divider hidden.
		if (action.getId() == -9223372036854775807L) {
			vh.itemView.setAlpha(0.50f);
			vh.itemView.setFocusable(false);
			lastView.setAlpha(0.50f);
			lastView.setVisibility(View.VISIBLE);
			if (vh.getTitleView().getText() != null && PrefHelper.isUppercase(vh.getTitleView().getContext()) && !isEmailAddressTitle) {
				vh.getTitleView().setText(vh.getTitleView().getText().toString().toUpperCase());
			}
			if (vh.getDescriptionView().getText() != null && PrefHelper.isDescUppercase(vh.getDescriptionView().getContext()) && !isEmailAddressDesc) {
				vh.getDescriptionView().setText(vh.getDescriptionView().getText().toString().toUpperCase());
			}
			ViewStyler.applyStyle(vh.getTitleView(), ViewStyler.FontStyle.condenced_bold);
			ViewStyler.applyStyle(vh.getDescriptionView(), ViewStyler.FontStyle.condenced_bold);
		} else if (action.getId() == -9223372036854775805L) {
			vh.itemView.setFocusable(false);
			lastView.setVisibility(View.GONE);
			vh.getChevronView().setVisibility(View.GONE);
			vh.itemView.getLayoutParams().height = vh.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.guidance_action_empty_height);
		} else if (action.getId() == -9223372036854775804L) {
			vh.getTitleView().setAlpha(0.50f);
			vh.getDescriptionView().setAlpha(0.50f);
			lastView.setAlpha(0.50f);
			vh.itemView.setFocusable(false);
			lastView.setVisibility(View.VISIBLE);
			vh.getChevronView().setVisibility(View.GONE);
			if (vh.getTitleView().getText() != null && PrefHelper.isUppercase(vh.getTitleView().getContext()) && !isEmailAddressTitle) {
				vh.getTitleView().setText(vh.getTitleView().getText().toString().toUpperCase());
			}
			if (vh.getDescriptionView().getText() != null && PrefHelper.isDescUppercase(vh.getDescriptionView().getContext()) && !isEmailAddressDesc) {
				vh.getDescriptionView().setText(vh.getDescriptionView().getText().toString().toUpperCase());
			}
			ViewStyler.applyStyle(vh.getTitleView(), ViewStyler.FontStyle.condenced_bold);
			ViewStyler.applyStyle(vh.getDescriptionView(), ViewStyler.FontStyle.condenced_bold);
		} else if (action.getId() == -9223372036854775806L) {
			vh.getTitleView().setAlpha(0.50f);
			vh.getDescriptionView().setAlpha(0.50f);
			lastView.setAlpha(0.50f);
			vh.itemView.setFocusable(false);
			lastView.setVisibility(View.VISIBLE);
			if (vh.getTitleView().getText() != null && vh.getTitleView().getText().toString().isEmpty() && !isEmailAddressTitle) {
				vh.getTitleView().setVisibility(View.GONE);
			}
			if (vh.getTitleView().getText() != null && PrefHelper.isUppercase(vh.getTitleView().getContext()) && !isEmailAddressTitle) {
				vh.getTitleView().setText(vh.getTitleView().getText().toString().toUpperCase());
			}
			if (vh.getDescriptionView().getText() != null && PrefHelper.isDescUppercase(vh.getDescriptionView().getContext()) && !isEmailAddressDesc) {
				vh.getDescriptionView().setText(vh.getDescriptionView().getText().toString().toUpperCase());
			}
			ViewStyler.applyStyle(vh.getDescriptionView(), ViewStyler.FontStyle.condenced_bold);
		} else {
			Integer customIcon = iconMap.get(action.getId());
			// Rows mapped to chevron index 13 or 15 that lead to no sub-step get half-alpha texts.
			if (!action.hasNext() && customIcon != null && (customIcon == 13 || customIcon ==  15)) {
				vh.getTitleView().setAlpha(0.50f);
				vh.getDescriptionView().setAlpha(0.50f);
			}
			vh.itemView.setAlpha(1f);
			vh.itemView.setFocusable(true);
			lastView.setAlpha(1f);
			lastView.setVisibility(View.GONE);
		}

		// Chevron precedence: a stored code gives the lock icon, then index 15, then nextChevron
		// for actions with a sub-step, then any other mapped index, then defaultChevron. For
		// example, an id mapped to index 3 whose action has a sub-step shows nextChevron, while
		// one mapped to 15 shows index 15 either way.
		Integer chevron = null;

		if (!isEmptyPassword) {
			chevron = lockIcon;
		} else if (iconMap != null &&  iconMap.get(action.getId()) != null && iconMap.get(action.getId()) == 15) {
			chevron = chevronIcons[15];
		} else if (action.hasNext()) {
			chevron = nextChevron;
		} else if (iconMap.get(action.getId()) != null) {
			chevron = chevronIcons[iconMap.get(action.getId())];
		} else if (defaultChevron != null && action.getId() != -9223372036854775807L && action.getId() != -9223372036854775806L && action.getId() != -9223372036854775804L && action.getId() != -9223372036854775805L) {
			chevron = chevronIcons[defaultChevron];
		}

		// A disabled action never shows a chevron, even when a code is stored for it.
		if (action.isEnabled() && chevron != null) {
			vh.getChevronView().setVisibility(View.VISIBLE);
			vh.getChevronView().setImageDrawable(AppCompatResources.getDrawable(vh.itemView.getContext(), chevron));
		} else {
			vh.getChevronView().setVisibility(View.GONE);
		}

		if (selectedId != null) {
			if (action.getId() == selectedId) {
				vh.getTitleView().setTextColor(highlightColor);
				vh.getDescriptionView().setTextColor(highlightColor);
			} else {
				vh.getTitleView().setTextColor(normalColor);
				vh.getDescriptionView().setTextColor(normalColor);
			}
		}

		vh.getDescriptionView().setMaxLines(3);

		// The strike flag is cleared explicitly in the else branch because paint flags persist on
		// a recycled title view.
		if (strikeIds.contains(action.getId()) || action.infoOnly()) {
			vh.getTitleView().setPaintFlags(vh.getTitleView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			vh.getTitleView().setPaintFlags(vh.getTitleView().getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// Each badge appears when its PrefHelper check fails: has_archive when the menu entry is
		// off, has_visible when the entry is hidden, has_enable when the action is not allowed.
		// Either of the first two cases also forces the whole row to 0.2 alpha, overriding the
		// alphas set earlier.
		boolean noStats = isSecretField || PrefHelper.isMenuEntryEnabled(context, action.getId());
		vh.itemView.findViewById(R.id.has_archive).setVisibility(noStats ? View.GONE : View.VISIBLE);
		vh.itemView.findViewById(R.id.has_archive).setAlpha(0.20f);

		boolean visible = isSecretField || PrefHelper.isEntryVisible(context, action.getId());
		vh.itemView.findViewById(R.id.has_visible).setVisibility(visible ? View.GONE : View.VISIBLE);
		vh.itemView.findViewById(R.id.has_visible).setAlpha(0.20f);

		vh.itemView.findViewById(R.id.has_enable).setVisibility(isEnabled ? View.GONE : View.VISIBLE);
		vh.itemView.findViewById(R.id.has_enable).setAlpha(unchecked || !action.isEnabled() ?  0.20f : 1f);

		if (!noStats || !visible) {
			vh.getIconView().setAlpha(0.2f);
			vh.getTitleView().setAlpha(0.2f);
			vh.getDescriptionView().setAlpha(0.2f);
		}

		// Only an exact match of this density value swaps in the dimension-based title size; every
		// other density keeps the size from the style.
		if (context.getResources().getDisplayMetrics().density == 1.3312501f) {
			vh.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guideaction_text_size));
		}

		// Sets longPressActive and restarts its 700 ms reset around the callback, so the center
		// release that ends the long press does not also click the row.
		if (longClickListener != null) {
			vh.itemView.setOnLongClickListener(v -> {
				longPressActive = true;
				handler.removeCallbacks(resetLongPress);
				longClickListener.onLongClick(v, action);
				handler.postDelayed(resetLongPress, 700);
				return true;
			});
		}

		// Acts only on the release of center or enter while the row is focused and neither guard
		// is set. keyHandled then blocks further releases for 700 ms. Every other event returns
		// false and passes on.
		vh.itemView.setOnKeyListener((v, keyCode, event) -> {
			if (!longPressActive) handler.removeCallbacks(resetLongPress);
			if (!keyHandled) handler.removeCallbacks(resetKeyHandled);
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && !longPressActive && !keyHandled && v.isFocused()) {
					keyHandled = true;
					handler.removeCallbacks(resetKeyHandled);
					if (!isEmptyPassword) {
						showInputDialog(context, action, password, v);
					} else if (isEnabled && action.isEnabled()) {
						vh.itemView.callOnClick();
					}
					handler.postDelayed(resetKeyHandled, 700);
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Asks for a numeric code titled with the action. validate accepts only an exact string match
	 * with the stored code and shows a toast on a mismatch; an empty stored code accepts anything.
	 * onInput clicks the row view for any non-empty value it receives.
	 */
	public final void showInputDialog(Context context, GuidedAction action, String password, View v) {
		DialogHelper.showInputDialog(context,  context.getString(R.string.input_code), action.getTitle().toString(), "", context.getResources().getString(R.string.ok), context.getResources().getString(R.string.cancel), "", InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {

			@Override
			public void onInput(String value) {
				if (!value.isEmpty()) {
					v.callOnClick();
				}
			}

			@Override
			public boolean validate(String value) {
				if (!password.isEmpty()) {
					if (!value.equals(password)) {
						ToastUtils.showToast(context, R.string.toast_notvalid_code);
					}
					return value.equals(password);
				} else {
					return true;
				}
			}
			@Override
			public void onCancel() {}
		});
	}

	/**
	 * Besides the stock view, reads the upper-case preference used by later binds and arms both
	 * 700 ms guard resets. It optionally adds a content view that slides down from 400 px above
	 * its place after a 700 ms delay. It also inflates layoutRes into the bottom container or the
	 * root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container) {
		ViewGroup root = (ViewGroup) super.onCreateView(inflater, container);

		uppercaseEnabled = PrefHelper.isUppercase(root.getContext());

		handler = new Handler();
		handler.postDelayed(resetLongPress, 700);
		handler.postDelayed(resetKeyHandled, 700);

		if (contentViewCreator != null) {
			contentView = contentViewCreator.createView(inflater, container);
			contentView.setTranslationY(-400);
			ViewGroup viewGroup = (ViewGroup) root.findViewById(androidx.leanback.app.R.id.guidedactions_root);
			viewGroup.addView(contentView);
			contentView.animate().translationY(0).setStartDelay(700).start();
		}

		if (layoutRes != 0) {
			View view;
			if (bottomActions){
				view = inflater.inflate(layoutRes, (ViewGroup) root.findViewById(R.id.guidedactions_bottom), true);
			} else {
				view = inflater.inflate(layoutRes, root, true);
			}
			// Only this layout gets the extra setup: shadows flipped for bottom placement, a
			// theme-colored line, and a back label using closeText or, when that is empty, the
			// default close string.
			if (layoutRes == R.layout.title_right_actions) {
				if (bottomActions) {
					view.findViewById(R.id.shadow_top).setVisibility(View.VISIBLE);
					view.findViewById(R.id.shadow_bottom).setVisibility(View.GONE);
				}
				TextView back = (TextView) view.findViewById(R.id.back);
				View line = view.findViewById(R.id.line);
				line.setBackgroundColor(ThemeColors.interfaceMain3(line.getContext()));
				back.setText(!TextUtils.isEmpty(closeText) ? closeText : view.getContext().getText(R.string.close));
				ViewStyler.applyStyle(back, ViewStyler.FontStyle.condenced_bold);
			}
		}
		return root;
	}

	/**
	 * The 1 px white divider is added as the last child of the title's parent, which is where
	 * onBindViewHolder looks it up; it starts hidden. The chevron view is sized to a square of
	 * chevronSize pixels.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		ViewHolder vh = super.onCreateViewHolder(parent);
		View divider = new View(parent.getContext());
		divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		divider.setBackgroundColor(Color.WHITE);
		divider.setVisibility(View.GONE);
		((ViewGroup) vh.getTitleView().getParent()).addView(divider);

		ViewGroup.LayoutParams params = vh.getChevronView().getLayoutParams();
		params.width = chevronSize;
		params.height = chevronSize;

		return vh;
	}

	/**
	 * The 100 ms delay moves the caret to the end of the editable title only after the
	 * editing-mode switch has been handled.
	 */
	@Override
	public void onEditingModeChange(ViewHolder vh, boolean editing, boolean withTransition) {
		super.onEditingModeChange(vh, editing, withTransition);
		EditText view = vh.getEditableTitleView();
		if (view != null) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setSelection(view.getText().length());
				}
			}, 100);
		}
	}

	/**
	 * Adds ids to checkedIds, so these rows bind dimmed; the Long overload below does the same.
	 */
	public void setHiddenIds(int... actions) {
		for (int action : actions) {
			checkedIds.add((long) action);
		}
	}

	/**
	 * Clears only the three title-style sets; checked, toggle, icon and description state stay.
	 */
	public void clearFlags() {
		plainTitleIds.clear();
		wideIds.clear();
		strikeIds.clear();
	}

	public boolean isChecked(long id) {
		return checkedIds.contains(id);
	}

	public void addToggle(int... actions) {
		for (int action : actions) {
			toggleIds.add((long) action);
		}
	}

	public void setHiddenIds(Long... actions) {
		checkedIds.addAll(Arrays.asList(actions));
	}

	public void removeChecked(Long action) {
		checkedIds.remove(action);
	}

	/**
	 * The value is an index into chevronIcons, stored as defaultChevron.
	 */
	public void setLayoutMode(int icon) {
		this.defaultChevron = icon;
	}

	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	public void clearChecked() {
		checkedIds.clear();
		toggleIds.clear();
	}

	/**
	 * Maps each id to a chevronIcons index; a later call for the same id replaces the earlier
	 * index.
	 */
	public void setActionGroup(int icon, int... actions) {
		for (int action : actions) {
			iconMap.put((long) action, icon);
		}
	}

	/**
	 * Each id joins both plainTitleIds and wideIds, so its title keeps its text and uses the wide
	 * font; selectedId is not touched.
	 */
	public void addSelected(Long... ids) {
		for (Long id : ids) {
			plainTitleIds.add(id);
			wideIds.add(id);
		}
	}

	public boolean hasLockIcon(long id) {
		Integer customIcon = iconMap.get(id);
		return customIcon != null && (customIcon == 13 || customIcon ==  15);
	}

	public void clearIcons() {
		iconMap.clear();
	}

	/**
	 * Notifies the old and the new selected position so each row rebinds and picks up its normal
	 * or highlight color.
	 */
	public void setSelectedAction(long id, GuidedStepSupportFragment fragment) {
		if (selectedId != null) {
			refreshAction(selectedId, fragment);
		}
		selectedId = id;
		refreshAction(selectedId, fragment);
	}

	public void removeIcons(Integer... keys) {
		for (Integer key : keys) {
			iconMap.remove((long) key);
		}
	}

	/**
	 * Adds every item to strikeIds only when isChecked is false; strikes are never removed here,
	 * only by clearFlags. A null element throws when it is unboxed.
	 */
	public void addStrike(boolean isChecked, Integer... items) {
		for (long item : items) {
			if (!isChecked) {
				strikeIds.add(item);
			}
		}
	}

	public void addStrike(int id, boolean isChecked) {
		if (!isChecked) {
			strikeIds.add((long) id);
		}
	}

	public void addStrike(Long id, boolean isChecked) {
		if (!isChecked) {
			strikeIds.add((long) id);
		}
	}

	public void setBottomActions(boolean bottomActions) {
		this.bottomActions = bottomActions;
	}

	public void setCloseText(String closeText) {
		this.closeText = closeText;
	}

	public interface ContentViewCreator {
		View createView(LayoutInflater inflater, ViewGroup container);
	}

	/**
	 * An id not found in the fragment gives a negative position and is ignored.
	 */
	public void refreshAction(long id, GuidedStepSupportFragment fragment) {
		int index = fragment.findActionPositionById(id);
		if (index >= 0) {
			fragment.notifyActionChanged(index);
		}
	}

	public void setLongClickListener(BaseCardPresenter.OnCardLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	// Disabled (module off) actions are dimmed like unchecked ones; isChecked(id) tells them apart
	public void setActionEnabled(long id, boolean enabled) {
		if (enabled) {
			checkedIds.remove(id);
		} else {
			checkedIds.add(id);
		}
	}

	/**
	 * Each Integer id is unboxed and widened to the long key used by the sets.
	 */
	public void setActionsEnabled(boolean enabled, Integer... ids) {
		for (Integer id : ids) {
			setActionEnabled(id, enabled);
		}
	}

	// A locked action carries the block chevron (see hasLockIcon)
	public void setLocked(long id, boolean locked) {
		// Unlocking removes the id's whole iconMap entry, including any index set through
		// setActionGroup.
		if (locked) {
			iconMap.put(id, 13);
		} else {
			iconMap.remove(id);
		}
	}

	// A setting the build leaves off (its title carries the "(DEV) " prefix) is struck through
	public void setMarked(long id, boolean marked) {
		// Adds a strike only when marked is false, and never removes an existing strike.
		addStrike(id, marked);
	}

	/**
	 * The stored text shows only while the action's own description is empty.
	 */
	public void setActionDescription(long id, String description) {
		descriptions.put(id, description);
	}

	/**
	 * Clears all per-id state, but leaves selectedId, defaultChevron, layoutRes and the other view
	 * options as they are.
	 */
	public void resetActions() {
		clearChecked();
		clearFlags();
		clearIcons();
		descriptions.clear();
	}

}
