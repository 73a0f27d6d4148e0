package app.settings;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MovieCardView extends FocusableCardView {

    public ImageView banner;
    public ImageView favicon;

    public TextView titleText;
    public ViewGroup badgeContainer;

    public MovieCardView(Context context) {
        super(context);
        initViews();
        setFocusable(true);

        AppCompatResources.getDrawable(context, R.drawable.ic_menu_movie);
        context.getResources().getDimensionPixelSize(R.dimen.card_movie_width);
    }

    public void bind(ToggleItem item) {
        Context context = getContext();
        MovieCard movieCard = item.getMovie();

        banner.setImageDrawable(null);
        favicon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(movieCard.getPoster())) {
            banner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(movieCard.getPoster(), banner);
        } else {
            banner.setVisibility(View.GONE);
        }

        titleText.setText(movieCard.getTitle());


        String badgeText = movieCard.getBadgeText();
        if (!TextUtils.isEmpty(badgeText)) {
            Badge badge = movieCard.buildBadge(context);
            if (badge != null) {
                badge.style = 6;
                badge.render(context, getResources().getDimensionPixelOffset(R.dimen.card_badge_width), badgeContainer);
            }
        } else {
            badgeContainer.removeAllViews();
        }
    }

    public void initViews() {
        setCardType(2);
        setInfoVisibility(View.VISIBLE);
        LayoutInflater.from(getContext()).inflate(R.layout.card_film, this);

        banner = findViewById(R.id.banner);
        favicon = findViewById(R.id.favicon);
        titleText = findViewById(R.id.title);
        badgeContainer = findViewById(R.id.badge_container);

        ViewStyler.applyLightRecursive(titleText);

        setFocusArea(titleText, ((View) titleText.getParent()));
        configureCard();
    }
}
