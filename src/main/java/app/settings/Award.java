/*
 * Holds a fixed table of award names, each with alias strings and an icon resource. It resolves a
 * raw award name to its entry case-insensitively and inflates a small icon-and-number view for
 * that entry. Lookup and view building are separate steps: find picks the entry, then createView
 * on that entry uses its icon.
 */
package app.settings;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class Award {
    public String name;
    public int iconRes;
    public String[] aliases;

    /**
     * find searches this array in order. Every alias array here is empty, so only names can match,
     * and just one entry has its own icon while the rest share the default.
     */
    public static Award[] awards = new Award[]{
            new Award("MTV Movie Awards", new String[]{}, R.drawable.ic_award_default),
            new Award("MTV Russia Movie Awards", new String[]{}, R.drawable.ic_award_default),
            new Award("Британская академия", new String[]{}, R.drawable.ic_award_default),
            new Award("Оскар", new String[]{}, R.drawable.ic_award_oscar),
            new Award("Эмми", new String[]{}, R.drawable.ic_award_default),
            new Award("Берлинский кинофестиваль", new String[]{}, R.drawable.ic_award_default),
            new Award("Ника", new String[]{}, R.drawable.ic_award_default),
            new Award("Кинотавр", new String[]{}, R.drawable.ic_award_default),
            new Award("Золотой глобус", new String[]{}, R.drawable.ic_award_default),
            new Award("Премия Гильдии актеров", new String[]{}, R.drawable.ic_award_default),
            new Award("Жорж", new String[]{}, R.drawable.ic_award_default),
            new Award("Золотой орёл", new String[]{}, R.drawable.ic_award_default),
            new Award("Сатурн", new String[]{}, R.drawable.ic_award_default),
            new Award("Сезар", new String[]{}, R.drawable.ic_award_default)
    };

    public View createView(Context context, String number) {
        // The view is inflated with no parent, so the caller must attach it. The number string is
        // shown exactly as passed, without formatting.
        View v = LayoutInflater.from(context).inflate(R.layout.part_award, null);
        ((ImageView) v.findViewById(R.id.icon)).setImageDrawable(AppCompatResources.getDrawable(context, iconRes));

        ((TextView) v.findViewById(R.id.award_number)).setText(number);
        return v;
    }

    public Award(String name, String[] aliases, int iconRes) {
        this.name = name;
        this.aliases = aliases;
        this.iconRes = iconRes;
    }

    /**
     * Scans entries in array order, checking each name and then its aliases, and returns the first
     * hit. A null or unknown value falls through to null, because equalsIgnoreCase(null) is false.
     */
    public static Award find(String value) {
        for (Award award : awards) {
            if (award.name.equalsIgnoreCase(value))
                return award;
            for (String alias : award.aliases) {
                if (alias.equalsIgnoreCase(value))
                    return award;
            }
        }
        return null;
    }
}
