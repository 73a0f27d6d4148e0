/*
 * Builds a card for one TV channel with its number, name, logo, feature icons and the programme
 * guide entries around the current moment. onCreateView reads the channel from the fragment
 * arguments and fills the static views. It shows a placeholder guide at once, then runs
 * loadPrograms on a single-thread executor and posts the result back through the handler to
 * showEpg. showEpg draws the current programme with a progress bar and time left and, when
 * multi-EPG is on, the following entries in rows two and three. The currentTime field is read on
 * the UI thread and may be rewritten by the background load.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InfoFragment extends Fragment {
	public View rootView;

	public Channel3 channel;
	public Handler handler;

	/**
	 * Programme start and end times are subtracted from this value, and the result is divided by
	 * 1000 to get seconds, so it is kept on the same millisecond scale as the guide entries.
	 */
	public Long currentTime; //время на телевизоре для в рабочем окружении

	/**
	 * This first pool is shut down unused in onCreateView, which gives each guide load its own
	 * fresh single-thread pool.
	 */
	public ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * Static, so it is shared by every instance of this fragment. onCreateView resets it to an
	 * empty program, and showEpg sets it only when the shown programme has real data.
	 */
	public static EpgProgram currentProgram;

	/**
	 * The channel travels as a Serializable in the arguments bundle, so it survives fragment
	 * recreation. onCreateView reads it back under the same "virtual_channel" key.
	 */
	public static InfoFragment newInstance(Channel3 channel) {
		InfoFragment fragment = new InfoFragment();
		Bundle args = new Bundle();
		args.putSerializable("virtual_channel", channel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = getActivity();


		// Requires the fragment to be built through newInstance, because the arguments bundle and
		// this key are only set there.
		channel = (Channel3) getArguments().getSerializable("virtual_channel");
		currentTime = ApplicationBase.getCurrentTime();
		// The no-argument Handler binds to the Looper of the thread running onCreateView, the main
		// thread, so showEpg posted from the worker runs on the UI thread.
		handler = new Handler();

		rootView = inflater.inflate(R.layout.info_channel, null);


		final ImageView img = rootView.findViewById(R.id.channel_logo);
		final CardView card = rootView.findViewById(R.id.card);


		final TextView channelName = rootView.findViewById(R.id.channel_name);
		final TextView channelNumber = rootView.findViewById(R.id.channel_number);
		final TextView playerName = rootView.findViewById(R.id.player_name);

		playerName.setBackground(
				RoundedBackground.create(
						ContextCompat.getColor(getContext(), R.color.inverseinfo_background), 2));

		View hasParentalControl;

		View hasCatchup = rootView.findViewById(R.id.has_catchup);
		View hasAudioTrack = rootView.findViewById(R.id.has_audiotrack);
		hasParentalControl = rootView.findViewById(R.id.has_parentcontrol);

		// The player label is 60 percent of the card title size in pixels. For example, a 40 px
		// title gives a 24 px label.
		playerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimensionPixelSize(R.dimen.card_inc_title) * 0.6f));

		channelNumber.setText(this.channel.getNumber(context));
		channelName.setText(this.channel.getDisplayName(context));

		if (!this.channel.isEnabled(context)) {
			channelName.setPaintFlags(channelName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// Clearing to 0 removes every paint flag, not only strike-through, so an enabled
			// channel gets plain text again when views are reused.
			channelName.setPaintFlags(0);
		}

		// The number is sized from the logo height. For example, a 130 px logo gives a 50 px
		// number.
		float numberSize = context.getResources().getDimensionPixelSize(R.dimen.card_inc_logo_height) / 2.6f;
		channelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);

		if (PrefHelper.isShowPlayer(context)) {
			String shortNameMediaPlayer = this.channel.getPlayer(context).getShortNameMediaPlayer(context);
			playerName.setText(shortNameMediaPlayer);
			playerName.setVisibility(View.VISIBLE);
		} else {
			playerName.setVisibility(View.GONE);
		}

		// getColor must return a string Color.parseColor accepts, such as #RRGGBB, or this line
		// throws IllegalArgumentException.
		channelNumber.setTextColor(Color.parseColor(this.channel.getColor()));

		hasCatchup.setVisibility((PrefHelper.hasCatchup(context, channel) ? View.VISIBLE : View.GONE));
		hasAudioTrack.setVisibility((PrefHelper.isChannelAudioTrackIconVisible(context, channel) ? View.VISIBLE : View.GONE));
		hasParentalControl.setVisibility((PrefHelper.hasParentControl(context, channel) ? View.VISIBLE : View.GONE));
		rootView.findViewById(R.id.has_subtitle).setVisibility((PrefHelper.hasSubtitle(context, channel) ? View.VISIBLE : View.GONE));
		rootView.findViewById(R.id.has_teletext).setVisibility((PrefHelper.hasTeletext(context, channel) ? View.VISIBLE : View.GONE));
		rootView.findViewById(R.id.has_action).setVisibility((PrefHelper.hasAction(context, channel) ? View.VISIBLE : View.GONE));
		rootView.findViewById(R.id.has_ads).setVisibility((PrefHelper.hasAds(context, channel) ? View.VISIBLE : View.GONE));
		rootView.findViewById(R.id.has_favor).setVisibility((FavoritesLiveData.getInstance().contains(channel) ? View.VISIBLE : View.GONE));
		// The next three icons use inverted logic: each one is shown when the channel is not
		// enabled, has no archive, or is not visible.
		rootView.findViewById(R.id.has_enable).setVisibility((channel.isEnabled(context) ? View.GONE : View.VISIBLE));
		rootView.findViewById(R.id.has_archive).setVisibility((channel.isArchiveEnabled(context) ? View.GONE : View.VISIBLE));
		rootView.findViewById(R.id.has_visible).setVisibility((channel.isVisible(context) ? View.GONE : View.VISIBLE));
		rootView.findViewById(R.id.has_code).setVisibility((channel.hasCode(context) ? View.VISIBLE : View.GONE));

		ViewStyler.applyRegular(rootView);
		ViewStyler.applyRegular(channelName);

		// The fake logo view stays on screen until a real logo finishes loading. Cancelled or
		// started loads leave it as is.
		LogoLoader.loadChannelLogo(context, img, LogoLoader.LogoTemplate.logo_icon
				, getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width), channel, 0, new ImageLoader.ImageLoadListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				rootView.findViewById(R.id.logo_fake).setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});


		final ProgressBar progress = rootView.findViewById(R.id.progress);
		final LinearLayout epg1Container = rootView.findViewById(R.id.epg_container);
		LinearLayout epg_time_container = rootView.findViewById(R.id.epg_time_container);

		// The progress bar and time-left label are shown before any guide data arrives, so the
		// placeholder guide has its full layout.
		progress.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.epg_left_text).setVisibility(View.VISIBLE);
		((TextView) rootView.findViewById(R.id.epg_left_text)).setTextColor(ThemeColors.selectText(context));
		((TextView) rootView.findViewById(R.id.epg_left)).setTextColor(ThemeColors.selectText(context));


		final LinearLayout epg2Container = rootView.findViewById(R.id.epg2_container);
		final LinearLayout epg3Container = rootView.findViewById(R.id.epg3_container);


		progress.setProgressDrawable(ThemeColors.getProgressDrawable(context));										//Drawable в зависимости от цвета
		rootView.findViewById(R.id.container).setBackgroundColor(ThemeColors.interfaceMain1(context));			//Цвет фона контейнера
		channelNumber.setBackgroundColor(ThemeColors.cardMain2(context));									//Цвет фона номера канала
		epg2Container.setBackgroundColor(ThemeColors.interfaceMain2(context));									//Цвет фона epg
		epg3Container.setBackgroundColor(ThemeColors.interfaceMain2(context));									//Цвет фона epg

		ViewStyler.applyRegular(epg1Container);
		ViewStyler.applyRegular(epg2Container);
		ViewStyler.applyRegular(epg3Container);
		ViewStyler.applyRegular(epg1Container.findViewById(R.id.epg_day));
		ViewStyler.applyRegular(epg2Container.findViewById(R.id.epg2_day));
		ViewStyler.applyRegular(epg3Container.findViewById(R.id.epg3_day));
		ViewStyler.applyLight(epg_time_container);


		// Resets the shared static program before this card loads. The local Article declared
		// below shadows this field for the rest of the method.
		currentProgram = new EpgProgram(0L);

		if (!PrefHelper.isMultiEpgEnabled(context)) {
			epg2Container.setVisibility(View.GONE);
			epg3Container.setVisibility(View.GONE);
		}

		//Если текущий канал в онлайне, то play time можно брать из канала
		ChannelsLiveData channelsLiveData = ChannelsLiveData.getInstance();
		// Only when this channel is the one now playing is the guide measured against the player
		// position instead of the TV clock.
		Article currentProgram = channelsLiveData.getCurrentProgram();
		if (currentProgram != null && channel != null && channel.getId().equals(currentProgram.getId())) {
			currentTime = channelsLiveData.getCurrentPosition();
		}

		//показать заполнитель
		showEpg(EpgListBuilder.buildPlaceholderEpg(3, currentTime));
		// Shutting down the previous pool interrupts an earlier load still running for this
		// fragment. The new task shuts its own pool down in finally once it ends, whether it
		// succeeds or fails.
		try {
			executor.shutdownNow();
			ExecutorService current = Executors.newFixedThreadPool(1);
			executor = current;
			current.execute(() -> {
				try {
					//получить передачи
					ArrayList<EpgProgram> epgPrograms = loadPrograms(channel);
					// A null or empty result posts nothing, so the placeholder guide stays. The
					// post hands the list to the UI thread, where showEpg checks isAdded before
					// touching views.
					if (handler != null && epgPrograms != null && !epgPrograms.isEmpty()) {
						handler.post(() -> showEpg(epgPrograms));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					current.shutdownNow();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Stops any guide load still running. A showEpg already posted to the handler may still
		// run, and it returns early once the fragment is no longer added.
		executor.shutdownNow();
		super.onDestroy();
	}

	/**
	 * Renders the first list entry only if it contains currentTime. Otherwise it renders a
	 * one-entry placeholder, so stale or empty lists still fill the layout. Rows two and three are
	 * filled only when multi-EPG is on.
	 */
	public final void showEpg(ArrayList<EpgProgram> epgPrograms) {
		if (rootView == null || !isAdded()) return;
		final LinearLayout epg1Container = rootView.findViewById(R.id.epg_container);
		LinearLayout epg_time_container = rootView.findViewById(R.id.epg_time_container);
		rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.epg_left_text).setVisibility(View.VISIBLE);
		Context context = rootView.getContext();

		final LinearLayout epg2Container = rootView.findViewById(R.id.epg2_container);
		final LinearLayout epg3Container = rootView.findViewById(R.id.epg3_container);

		ViewStyler.applyRegular(epg1Container);
		ViewStyler.applyRegular(epg2Container);
		ViewStyler.applyRegular(epg3Container);
		ViewStyler.applyRegular(epg1Container.findViewById(R.id.epg_day));
		ViewStyler.applyRegular(epg2Container.findViewById(R.id.epg2_day));
		ViewStyler.applyRegular(epg3Container.findViewById(R.id.epg3_day));
		ViewStyler.applyLight(epg_time_container);

		epg1Container.setVisibility(View.VISIBLE);
		epg_time_container.setVisibility(View.VISIBLE);

		final EpgProgram epgProgram;

		// For example, if the first entry ended at 10:00 and currentTime is 10:05, the list is
		// stale and a placeholder covering currentTime is used instead.
		if (epgPrograms == null || epgPrograms.size() <= 0 || !epgPrograms.get(0).containsTime(currentTime)) {
			ArrayList<EpgProgram> epg = EpgListBuilder.buildPlaceholderEpg(1, currentTime);
			epgProgram = epg.get(0);
		} else {
			epgProgram = epgPrograms.get(0);
		}

		// load must run before the getters below, which read the title, times and languages it
		// prepares.
		epgProgram.load(context);

		TextView epg_title = rootView.findViewById(R.id.epg_title);
		ProgressBar progress = rootView.findViewById(R.id.progress);
		TextView epg_start = rootView.findViewById(R.id.epg_start);
		TextView epg_end = rootView.findViewById(R.id.epg_end);
		TextView epg_left = rootView.findViewById(R.id.epg_left);

		epg_title.setText(epgProgram.getTitle());


		if (!epgProgram.isNoData()) {


			// Locked channels show only the name part extracted from the title.
			if (channel.isLocked(context)) {
				epg_title.setText(StringUtils.extractName(epgProgram.getTitle()));
			}

			if (!channel.isEnabled(context)) {
				epg_title.setPaintFlags(epg_title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				epg_title.setPaintFlags(0);
			}
		} else {
			epg_title.setPaintFlags(0);
		}

		epg_start.setText(TimeFormatter.formatTime(epgProgram.getStart()));
		epg_end.setText(TimeFormatter.formatTime(epgProgram.getEnd()));
		((TextView) rootView.findViewById(R.id.epg_day)).setText(TimeFormatter.formatDayDate(epgProgram.getStart()) + " •");


		// Placeholder programs show the no-data string and never replace the shared static current
		// program.
		if (epgProgram.isNoData()) {
			epg_title.setText(getString(R.string.nodata));
		} else {
			currentProgram = epgProgram;
		}

		// For example, a 10:00 to 11:00 programme gives a total of 3,600,000 ms. At 10:15, the
		// elapsed time is 900,000 ms, and the remaining time is (3,600,000 - 900,000) / 1000 =
		// 2,700 s. The int casts hold spans up to about 24.8 days.
		int totalTime = (int) (epgProgram.getEnd() - epgProgram.getStart());
		int leftTime = (int) (currentTime - epgProgram.getStart());

		long re_left = (totalTime - leftTime) / 1000;

		// The bar's maximum is the programme length and its progress is the elapsed part, both in
		// milliseconds.
		progress.setMax(totalTime);
		progress.setProgress(leftTime);

		epg_left.setText(TimeFormatter.formatRemaining(re_left));


		ImageView translate = rootView.findViewById(R.id.icon_translate);
		// The translation icon appears only for real programmes offering more than one language.
		if (epgProgram.getLanguages().size() > 1 && !epgProgram.isNoData()) {
			translate.setVisibility(View.VISIBLE);
		} else {
			translate.setVisibility(View.GONE);
		}


		ViewGroup ageLimitContainer = rootView.findViewById(R.id.epg_agelimit_container);

		showAgeLimit(ageLimitContainer, epgProgram);

		if (PrefHelper.isMultiEpgEnabled(requireContext())) {
			// Rows two and three change only when a second entry exists and starts after
			// currentTime. Otherwise they keep the placeholder content drawn from onCreateView.
			if (epgPrograms != null && epgPrograms.size() > 1 && epgPrograms.get(1).getStart() > currentTime) {

				final TextView epg2_time = rootView.findViewById(R.id.epg2_period);
				final TextView epg2_title = rootView.findViewById(R.id.epg2_program);
				final ImageView translate2 = rootView.findViewById(R.id.icon2_translate);
				final TextView epg2_duration = rootView.findViewById(R.id.epg2_time);

				final TextView epg3_time = rootView.findViewById(R.id.epg3_period);
				final TextView epg3_title = rootView.findViewById(R.id.epg3_program);
				final ImageView translate3 = rootView.findViewById(R.id.icon3_translate);
				final TextView epg3_duration = rootView.findViewById(R.id.epg3_time);
				//Если следующая передача начинается также
				if (epgPrograms.get(1).getStart().intValue() == epgPrograms.get(0).getEnd().intValue()) {
					EpgProgram epgProgram2 = epgPrograms.get(1);
					epgProgram2.load(rootView.getContext());


					epg2Container.setVisibility(View.VISIBLE);
					epg2_time.setText(epgProgram2.getPeriod());
					epg2_title.setText(epgProgram2.getTitle());

					if (!epgProgram2.isNoData()) {

						if (channel.isLocked(context)) {
							epg2_title.setText(StringUtils.extractName(epgProgram2.getTitle()));
						}

						if (!channel.isEnabled(context)) {
							epg2_title.setPaintFlags(epg2_title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							epg2_title.setPaintFlags(0);
						}
					} else {
						epg2_title.setPaintFlags(0);
					}
					ViewGroup ageLimitContainer2 = rootView.findViewById(R.id.epg_agelimit_container2);
					showAgeLimit(ageLimitContainer2, epgProgram2);

					if (epgProgram2.isNoData()) {
						epg2_title.setText(getString(R.string.nodata));
					}

					if (epgProgram2.getLanguages().size() > 1 && !epgProgram2.isNoData())
						translate2.setVisibility(View.VISIBLE);
					else
						translate2.setVisibility(View.GONE);

					epg2_duration.setVisibility(View.VISIBLE);
					epg2_duration.setText(TimeFormatter.formatDuration((epgProgram2.getEnd() - epgProgram2.getStart()) / 1000));

					//вывод третьей передачи


					if (epgPrograms.size() > 2 && epgPrograms.get(2).getStart() > currentTime) {
						EpgProgram epgProgram3 = epgPrograms.get(2);
						epgProgram3.load(rootView.getContext());
						if (epgProgram3.isNoData()) {
							epg3_title.setText(getString(R.string.nodata));
						}
						epg3Container.setVisibility(View.VISIBLE);
						epg3_time.setText(epgProgram3.getPeriod());
						epg3_title.setText(epgProgram3.getTitle());
						if (!epgProgram3.isNoData()) {

							if (channel.isLocked(context)) {
								epg3_title.setText(StringUtils.extractName(epgProgram3.getTitle()));
							}

							if (!channel.isEnabled(context)) {
								epg3_title.setPaintFlags(epg3_title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								epg3_title.setPaintFlags(0);
							}
						} else {
							epg3_title.setPaintFlags(0);
						}
						ViewGroup ageLimitContainer3 = rootView.findViewById(R.id.epg_agelimit_container3);
						showAgeLimit(ageLimitContainer3, epgProgram3);

						if (epgProgram3.getLanguages().size() > 1 && !epgProgram3.isNoData()) {
							translate3.setVisibility(View.VISIBLE);
						} else {
							translate3.setVisibility(View.GONE);
						}

						epg3_duration.setVisibility(View.VISIBLE);
						epg3_duration.setText(TimeFormatter.formatDuration((epgProgram3.getEnd() - epgProgram3.getStart()) / 1000));
					}
				} else {

					// When there is a gap, row two shows the first entry's time range marked as no
					// data, with its age limit and translation icon hidden, and row three shows
					// the next entry.
					EpgProgram epgProgram2 = epgPrograms.get(0);
					epg2_time.setText(TimeFormatter.formatTimeRange(epgProgram2.getStart(), epgProgram2.getEnd()));
					epg2_title.setText(getString(R.string.nodata));
					translate2.setVisibility(View.GONE);

					rootView.findViewById(R.id.epg_agelimit_container2).setVisibility(View.GONE);
					epg2_duration.setVisibility(View.VISIBLE);
					epg2_duration.setText(TimeFormatter.formatDuration((epgProgram2.getEnd() - epgProgram2.getStart()) / 1000));

					epgProgram2 = epgPrograms.get(1);
					epgProgram2.load(rootView.getContext());
					epg3_time.setText(epgProgram2.getPeriod());
					epg3_title.setText(epgProgram2.getTitle());
					if (!epgProgram2.isNoData()) {

						if (channel.isLocked(context)) {
							epg3_title.setText(StringUtils.extractName(epgProgram2.getTitle()));
						}

						if (!channel.isEnabled(context)) {
							epg3_title.setPaintFlags(epg3_title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							epg3_title.setPaintFlags(0);
						}
					} else {
						epg3_title.setPaintFlags(0);
					}

					ViewGroup ageLimitContainer3 = rootView.findViewById(R.id.epg_agelimit_container3);
					showAgeLimit(ageLimitContainer3, epgProgram2);

					if (epgProgram2.isNoData()) {
						epg3_title.setText(getString(R.string.nodata));
					}

					// In the gap layout the third row's translation icon is hidden whatever
					// languages the entry has.
					translate3.setVisibility(View.GONE);

					epg3_duration.setVisibility(View.VISIBLE);
					epg3_duration.setText(TimeFormatter.formatDuration((epgProgram2.getEnd() - epgProgram2.getStart()) / 1000));
				}


			}
		} else {
			// With multi-EPG off, only the current programme row stays visible.
			epg2Container.setVisibility(View.GONE);
			epg3Container.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at once when the fragment has no activity. It clears the container first, so
	 * repeated calls on the same row do not stack age badges. The container is hidden when the
	 * program builds no rating view.
	 */
	public final void showAgeLimit(ViewGroup viewGroup, EpgProgram program) {
		Context context = getActivity();
		if (context == null) return;

		viewGroup.removeAllViews();
		int textSize = context.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle);

		View textView = program.buildAgeRatingView(context, viewGroup, textSize);

		if (textView != null) {
			viewGroup.setVisibility(View.VISIBLE);
			viewGroup.addView(textView);
		} else {
			viewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the worker thread and writes the shared currentTime field as a side effect. It asks
	 * for three entries from currentTime onward and returns an empty list when the channel or
	 * application context is null, which the caller treats as nothing to show.
	 */
	public final ArrayList<EpgProgram> loadPrograms(Channel3 channel) {
		ArrayList<EpgProgram> epgProgramList = new ArrayList<>();

		// This language is used only when no application context exists. Otherwise the language
		// comes from the stored guide-language preference.
		String language = "ru";

		if (ApplicationBase.getAppContext() != null) {
			language = PrefHelper.getLocalEpgLang(ApplicationBase.getAppContext());
		}

		//Если текущий канал в онлайне, то play time можно брать из канала
		ChannelsLiveData channelsLiveData = ChannelsLiveData.getInstance();
		Article currentProgram = channelsLiveData.getCurrentProgram();
		if (currentProgram != null && channel != null && channel.getId().equals(currentProgram.getId())) {
			currentTime = channelsLiveData.getCurrentPosition();
		}
		// The fallback to the TV clock covers the case where currentTime is still null when the
		// load starts.
		if (currentTime == null) {
			currentTime = ApplicationBase.getCurrentTime();
		}

		if (channel != null && ApplicationBase.getAppContext() != null) {
			epgProgramList = EpgListBuilder.getEntries(currentTime, channel, language, 3);
		}

		return epgProgramList;
	}

}
