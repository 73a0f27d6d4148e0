/*
 * Runs as a background WorkManager job that loads a contact source from a URL or a local file
 * path, writes the raw text to contacts.json, parses it into a ContactSource and posts it to
 * RecordLiveData. enqueue cancels any earlier contact job and queues a new one with the URL as
 * input, and doWork then does the loading. A source whose URL equals the stored last source URL is
 * tagged "CN", any other "CNO". Every run, even a failed one, ends by scheduling a
 * SourceCheckerWork check after a delay that is clamped to a minimum.
 */
package team.anterra.player.contacts;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.FileStore;
import app.settings.ToastUtils;
import app.settings.AppUtils;
import app.settings.SourceCache;
import app.settings.AppConfig;
import app.settings.PrefHelper;
import app.settings.StringUtils;
import app.settings.ContactSource;
import app.settings.RecordLiveData;
import app.settings.HttpResult;
import app.settings.HttpHelper;
import app.settings.RecentSearchLiveData;

import team.anterra.player.works.loader.SourceCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ContactWork extends Worker {
	public static String CONTACT_TAG = "contact";
	/**
	 * Default delay before the next source check, and the value used when the computed delay is
	 * zero.
	 */
	public static int DEFAULT_DELAY_SECONDS = 86400; // 24 hour
	/**
	 * Lower bound for the next-check delay: any smaller positive or negative delay is raised to
	 * this.
	 */
	public static int MIN_DELAY_SECONDS = 3 * 60 * 60; // 3 hour
	public static String INPUT_URL_KEY = "url_source";

	public ContactWork(@NonNull Context context, @NonNull WorkerParameters params) {
		super(context, params);
	}

	/**
	 * Cancelling by tag first keeps at most one pending contact load, so a newer URL replaces any
	 * queued run.
	 */
	public static void enqueue(String url) {
		// remove previous work
		WorkManager.getInstance().cancelAllWorkByTag(CONTACT_TAG);

		// build the contacts loading request
		OneTimeWorkRequest.Builder contactWorkRequest = new OneTimeWorkRequest.Builder(ContactWork.class);
		contactWorkRequest.addTag(CONTACT_TAG);
		contactWorkRequest.addTag("work_deleteonexit");
		contactWorkRequest.addTag("work_loadsource");
		contactWorkRequest.setInputData(new Data.Builder()
				.putString(INPUT_URL_KEY, url)
				.build());
		contactWorkRequest.setInitialDelay(0, TimeUnit.SECONDS);
		OneTimeWorkRequest workRequestCleaner = contactWorkRequest.build();

		// enqueue work request
		WorkManager.getInstance().enqueue(workRequestCleaner);
	}

	@NonNull
	@Override
	public Result doWork() {
		// The tag is added to RecentSearchLiveData for the whole run and removed before the next
		// check is scheduled.
		RecentSearchLiveData.getInstance().addQuery(CONTACT_TAG);
		Context context = getApplicationContext();
		String url = getInputData().getString(INPUT_URL_KEY);
		long delay = DEFAULT_DELAY_SECONDS;
		boolean debug = PrefHelper.isDebugEnabled(context);
		if (!TextUtils.isEmpty(url)) {
			if (debug) {
					ToastUtils.showDebugToast(context, ToastUtils.formatMessage(
							context.getString(R.string.toast_debug_start_loading_contacts), "", url));
			}
			ContactSource record = null;
			// download or get internal text file
			try {
				String content;
				// Input that is not a URL is read as a file; a failed HTTP response gives an empty
				// string rather than an exception.
				if (TextUtils.isEmpty(url) || !AppUtils.isUrl(url)) {
					content = StringUtils.readFile(url);
				} else {
					HttpResult result = HttpHelper.get(url);
					if (result.isSuccess()) {
						SourceCache.save(context, url, result.lastModified);
						content = result.body;
					} else {
						content = "";
					}
				}
				// save record to file
                FileStore.writeFile("contacts.json", content);
				if (!TextUtils.isEmpty(content)) {
					record = ContactSource.parse(context, content, url.equalsIgnoreCase(
							PrefHelper.getLastSourceUrl(context)) ? "CN" : "CNO");
				} else if (debug) {
					if (content == null) {
						ToastUtils.showError(context, ToastUtils.formatMessage(
							context.getString(R.string.toast_debug_error_loading_contacts), "", url));
					} else {
						ToastUtils.showError(context, ToastUtils.formatMessage(
							context.getString(R.string.toast_debug_empty_loading_contacts), "", url));
					}
				}
				// A positive update period from the parsed source replaces the default delay; zero
				// or negative keeps it.
				if (record != null) {
					if (record.updatePeriod > 0) {
						delay = record.updatePeriod;
					}
					showLocation(context, record);
					RecordLiveData.getInstance().postValue(record);
				}
				if (debug) {
					ToastUtils.showDebugToast(context, ToastUtils.formatMessage(
							context.getString(R.string.toast_debug_end_loading_contacts), "", url));
				}
			} catch (Exception e) {
				if (debug) {
					ToastUtils.showError(context, ToastUtils.formatMessage(
							context.getString(R.string.toast_debug_error_loading_contacts), "", url));
				}
				// Exceptions are only logged, so the job still schedules its next check and
				// reports success.
				e.printStackTrace();
			}
		}
		// For the last source URL, the manual refresh setting in hours overrides the source's own
		// period. For example, 1 hour gives 3600 seconds, which is then raised to 10800 below.
		if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(PrefHelper.getLastSourceUrl(context))) {
			delay = PrefHelper.getContactsManualRefresh(context) * 60 * 60;
		}

		if (delay == 0) {
			delay = DEFAULT_DELAY_SECONDS;
		} else if (delay < MIN_DELAY_SECONDS) {
			delay = MIN_DELAY_SECONDS;
		}
		RecentSearchLiveData.getInstance().removeQuery(CONTACT_TAG);
		if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(PrefHelper.getLastSourceUrl(context))) {
			SourceCheckerWork.schedule(delay, new Pair<>(url, "CN"));
		} else {
			SourceCheckerWork.schedule(delay, new Pair<>(url, "CNO"));
		}
		// Return the appropriate result.
		return Result.success();
	}

	/**
	 * The toast shows only when debug is on and the region is known or detected, and it falls back
	 * to the no-data string when the record has no location.
	 */
	public final void showLocation(Context context, ContactSource record) {
		if (PrefHelper.isDebugEnabled(context)
				&& (AppConfig.isRegionKnown() || AppConfig.isRegionDetected())) {
			ToastUtils.showDebugToast(context, ToastUtils.formatMessage(
					context.getString(R.string.toast_debug_location_contacts),
					record != null && !TextUtils.isEmpty(record.location) ? record.location : context.getString(R.string.nodata), null));
		}
	}
}
