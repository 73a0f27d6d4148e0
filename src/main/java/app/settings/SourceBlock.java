/*
 * Builds a source of app cards from a JSON document and hands out the cards as filtered, sorted
 * lists of RecommendedApp. parse fills the name, icon and card list once, and the getters then
 * read the stored cards on each call. The block id and operator flag given to parse are later used
 * to look up per-card sort indexes saved in preferences.
 */
package app.settings;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceBlock {
    public String name;
    public String iconUrl;
    public String favicon;
    public Long id;
    public ArrayList<AppCard> apps;
    public boolean isOperator;
    public Integer order;

    public SourceBlock(Long id, int order, boolean isOperator) {
        this.id = id;
        this.isOperator = isOperator;
        this.order = order;
    }

    /**
     * Returns a block even when parsing fails, so callers never get null. Any fields set before
     * the failure stay filled, and the user sees a toast naming the source.
     */
    public static SourceBlock parse(final Context context, long id, int order, boolean isOperator, String jsonText, String sourceName, String sourceUrl) {
        SourceBlock result = new SourceBlock(id, order, isOperator);
        try {

            String lang = DeviceInfo.getLanguage(context);
            JSONObject json = new JSONObject(jsonText);
            // Text fields and cards are read only when both block_technical and block_main are
            // present; otherwise the block keeps only its id, order and flag.
            if (json.has("block_technical")) {
                JSONObject technicalBlock = json.getJSONObject("block_technical");
                if (json.has("block_main")) {
                    JSONObject block = json.getJSONObject("block_main");
                    JsonUtils.getLong(technicalBlock, "app-source_period_update", 0);
                    result.name = JsonUtils.getString(block, "app-source_title", lang, null);
                    result.favicon = JsonUtils.getString(block, "app-source_favicon_url", lang, null);
                    result.iconUrl = JsonUtils.getString(block, "app-source_icon_url", lang, null);

                    // The raw icon URL is passed through AppConfig.resolveUrl after reading, so
                    // iconUrl holds the resolved form while favicon keeps its raw value.
                    result.iconUrl = (AppConfig.resolveUrl(result.iconUrl));

                    if (block.has("app-source_cards")) {
                        // The list is created whenever the cards key exists, even if the array is
                        // empty, which is what hasApps checks.
                        result.apps = new ArrayList<>();
                        JSONArray pkgsArr = block.getJSONArray("app-source_cards");
                        if (null != pkgsArr && pkgsArr.length() > 0) {
                            for (int i = 0; i < pkgsArr.length(); i++) {
                                AppCard app = AppCard.fromJson(context, pkgsArr.getJSONObject(i));
                                // Null or invalid cards are dropped. The operator flag is set on
                                // the same object after adding, so kept cards carry it too.
                                if (null != app && app.isValid()) result.apps.add(app);
                                if (null != app) app.isOperator = isOperator;
                            }

                            if (!result.apps.isEmpty()) {
                                Collections.sort(result.apps, (o1, o2) -> o1.order - o2.order);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_deal_apps_processing), sourceName, sourceUrl));
        }
        return result;
    }

    /**
     * Is true for an empty card list, as long as the cards key was present.
     */
    public boolean hasApps() {
        return apps != null;
    }

    /**
     * Keeps the order set in parse and filters only by isShown, with no locale check.
     */
    public ArrayList<RecommendedApp> getItems() {
        ArrayList<RecommendedApp> result = new ArrayList<>();
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                AppCard app = apps.get(i);
                RecommendedApp recommendedApp = new RecommendedApp(app);
                if (recommendedApp.isShown()) {
                    result.add(recommendedApp);
                }
            }
        }
        return result;
    }

    public ArrayList<RecommendedApp> getApps() {
        ArrayList<RecommendedApp> result = new ArrayList<>();
        if (apps != null) {

            for (int i = 0; i < apps.size(); i++) {
                AppCard app = apps.get(i);
                RecommendedApp recommendedApp = new RecommendedApp(app);
                // When the device uses the primary locale, a card needs forRussian; on any other
                // locale it needs forOther.
                if (recommendedApp.isShown() && ((DeviceInfo.isPrimaryLocale() && app.forRussian) || (!DeviceInfo.isPrimaryLocale() && app.forOther))) {
                    result.add(recommendedApp);
                }
            }


            if (!result.isEmpty()) {
                Collections.sort(result, (o1, o2) -> {
                    int order1 = o1.app.order;
                    int order2 = o2.app.order;

                    if (ApplicationBase.getAppContext() != null) {
                        // Operator cards use the key "(c_" plus the card id. Other cards use
                        // "(m_", the block id, ")_" and the card id, so only their saved indexes
                        // are separate for each block.
                        order1 = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), (o1.app.isOperator ? "(c_" : "(m_" + id + ")_") + o1.getId());
                        order2 = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), (o2.app.isOperator ? "(c_" : "(m_" + id + ")_") + o2.getId());
                    }

                    // A saved index of zero or less falls back to the card's own order. For
                    // example, index 0 with card order 5 sorts as 5, after a card saved at 3.
                    if (order1 <= 0)
                        order1 = o1.app.order;
                    if (order2 <= 0)
                        order2 = o2.app.order;

                    return order1 - order2;
                });
            }
        }
        return result;
    }
}
