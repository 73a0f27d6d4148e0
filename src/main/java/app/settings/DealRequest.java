/*
 * Content item of type DEAL that wraps a PageCard. open and execute both set the pending-poster
 * flag on ApplicationBase, then hand the card to ActivityOptions; the three card getters return
 * the same object.
 */
package app.settings;

import android.app.Activity;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityOptions;

public class DealRequest extends ContentItem2 implements Serializable {

    public PageCard pageCard;

    public DealRequest(PageCard pageCard) {
        super(ContentType.DEAL);
        this.pageCard = pageCard;
    }

    /**
     * There is no null check: a DealRequest built with a null card passes null to
     * ActivityOptions.open.
     */
    public void open(Activity act) {
        ApplicationBase.setPosterPending(true);
        ActivityOptions.open(act, pageCard);
    }

    public PageCard getPageCard() {
        return pageCard;
    }

    public PageCard getPage() {
        return pageCard;
    }

    public PageCard getInfo() {
        return pageCard;
    }

    /**
     * Key of the card's enable and code preferences
     */
    public long getKey() {
        return getItemId();
    }

    public void execute(Activity act) {
        open(act);
    }
}
