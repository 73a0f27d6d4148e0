/*
 * Builds a PageSource from a JSON document that has a block_technical object and a block_main
 * object. Text fields are read through JsonUtils with the device language as key, and the three
 * image URLs are then passed through AppConfig.resolveUrl. Each entry of page-source_cards goes
 * through PageCard.parse, and only cards with a title are kept. Any exception shows a toast naming
 * the source title and URL, and parse returns null.
 */
package app.settings;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class PageSource {

	public String title;
	public String subtitle;
	public Long id;
	public String faviconUrl;
	public String iconUrl;
	public String bannerUrl;
	public Integer order;
	public ArrayList<PageCard> cards;
	public long updatePeriod = 0;
	public SourceConfig config;

	public static PageSource parse(Context ctx, String jsonData, String sourceTitle, String sourceUrl) {
		PageSource source = new PageSource();
		try {
			// Passed as the third argument to every JsonUtils.getString call below.
			String pageId = DeviceInfo.getLanguage(ctx);
			JSONObject json = new JSONObject(jsonData);
			JSONObject technicalRoot = json.getJSONObject("block_technical");
			JSONObject mainRoot = json.getJSONObject("block_main");

			String attr = "page-source_version";
			String version = JsonUtils.getString(technicalRoot, attr, pageId, null);
			attr = "page-source_date";
			String lastUpdateDate = JsonUtils.getString(technicalRoot, attr, pageId, null);
			attr = "page-source_period_update";
			source.updatePeriod = JsonUtils.getLong(technicalRoot, attr, 0);

			attr = "page-source_title";
			source.title = JsonUtils.getString(mainRoot, attr, pageId, null);
			attr = "page-source_title_description";
			source.subtitle = JsonUtils.getString(mainRoot, attr, pageId, null);
			attr = "page-source_content_description";
			String contentDescription = JsonUtils.getString(mainRoot, attr, pageId, null);
			attr = "page-source_favicon_url";
			source.faviconUrl = JsonUtils.getString(mainRoot, attr, pageId, null);
			attr = "page-source_icon_url";
			source.iconUrl = JsonUtils.getString(mainRoot, attr, pageId, null);
			attr = "page-source_banner_url";
			source.bannerUrl = JsonUtils.getString(mainRoot, attr, pageId, null);
			attr = "page-source_badge";
			String badge = JsonUtils.getString(mainRoot, attr, pageId, null);

			// Resolved only after all fields are read, so each URL is resolved once, whatever the
			// JSON held.
			source.faviconUrl = AppConfig.resolveUrl(source.faviconUrl);
			source.iconUrl = AppConfig.resolveUrl(source.iconUrl);
			source.bannerUrl = AppConfig.resolveUrl(source.bannerUrl);

			if (mainRoot.has("page-source_cards")) {
				// Created as soon as the key exists, so an empty array still leaves a non-null,
				// empty list.
				source.cards = new ArrayList<PageCard>();
				JSONArray cardsArray =
						mainRoot.getJSONArray("page-source_cards");
				if (cardsArray != null && cardsArray.length() > 0) {
					for (int i = 0; i < cardsArray.length(); i++) {
						JSONObject cardsObj = cardsArray.getJSONObject(i);
						PageCard card = PageCard.parse(ctx, cardsObj);
						// Null results and cards without a title are skipped rather than failing
						// the whole parse.
						if (card != null && card.hasTitle()) {
							source.cards.add(card);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on any failure, for example a missing block_main. Callers must handle the
			// null return.
			String toastDealError =
					ToastUtils.formatMessage(ctx.getString(R.string.toast_deal_error_processing),
							sourceTitle, sourceUrl);
			ToastUtils.showToast(ctx, toastDealError);
			source = null;
		}
		return source;
	}

	/**
	 * True whenever page-source_cards was present, even with zero usable cards. False if the key
	 * was absent or parsing failed.
	 */
	public boolean hasCards() {
		return this.cards != null;
	}
}
