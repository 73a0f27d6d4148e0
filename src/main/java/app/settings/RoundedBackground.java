/*
 * Static helpers for list and card visuals. They build GradientDrawable backgrounds, turn shape
 * drawables into bitmaps with a blurred drop shadow, and inflate arrow layouts styled with
 * ViewStyler's light font. setRating fills a row with five tinted star images. The shadow helpers
 * chain createShapeDrawable, BitmapUtils.drawableToBitmap and createShadow, then wrap the result
 * in a BitmapDrawable.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class RoundedBackground {

	/**
	 * shape goes to GradientDrawable.setShape, where 0 is RECTANGLE and 1 is OVAL. Zero corner
	 * radii keep rectangle corners square. The drawable gets a fixed 200x200 intrinsic size and a
	 * 3 px dark gray stroke.
	 */
	public static Drawable createShapeDrawable(int color, int shape) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		float[] f = { 0, 0, 0, 0, 0, 0, 0, 0 };
		drawable.setCornerRadii(f);
		drawable.setColor(color);
		int rh = 200;
		drawable.setSize(rh, rh);
		drawable.setStroke(3, Color.DKGRAY);
		return drawable;
	}

	public static View createArrowRight(Context context) {
		LinearLayout v =
				(LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_arrow_right, null);
		ViewStyler.applyStyle(v, ViewStyler.FontStyle.light);
		return v;
	}

	public static RelativeLayout.LayoutParams createArrowRightParams(Context context) {
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The arrow sits centered vertically with a left margin. The back arrow below mirrors this
		// with a right margin.
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(
				context.getResources().getDimensionPixelOffset(R.dimen.arrow_padding_horizontal),
				0, 0, 0);
		return layoutParams;
	}

	public static View createArrowBack(Context context) {
		LinearLayout v =
				(LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_arrow_back, null);
		ViewStyler.applyStyle(v, ViewStyler.FontStyle.light);
		return v;
	}

	public static RelativeLayout.LayoutParams createArrowBackParams(Context context) {
		RelativeLayout.LayoutParams layoutParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0, 0,
				context.getResources().getDimensionPixelOffset(R.dimen.arrow_padding_horizontal),
				0);
		return layoutParams;
	}

	public static GradientDrawable create(int color) {
		// The default corner radius is a dimension resource read through the application context.
		return create(color, ApplicationBase.getAppContext().getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius));
	}

	public static GradientDrawable create(int color, int radius) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		// All eight values equal, so every corner uses the same x and y radius. For example,
		// radius 8 gives four 8 px round corners.
		gradientDrawable.setCornerRadii(new float[]{
				radius, radius, radius, radius,
				radius, radius, radius, radius});
		gradientDrawable.setColor(color);
		return gradientDrawable;
	}

	public static Drawable createShadowRect(int color) {
		// Shape 0 gives a rectangle, drawn with a black shadow, blur radius 5 and an offset of 1
		// px right and 3 px down.
		Bitmap b = BitmapUtils.drawableToBitmap(RoundedBackground.createShapeDrawable(color, 0));
		Bitmap b2 = createShadow(b, b.getHeight(), b.getWidth(), 0xff000000, 5, 1, 3);
		return new BitmapDrawable(ApplicationBase.getInstance().getResources(), b2);
	}

	public static GradientDrawable createOval(int color, int radius) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.OVAL);
		gradientDrawable.setCornerRadii(new float[]{
				radius, radius, radius, radius,
				radius, radius, radius, radius});
		gradientDrawable.setColor(color);
		return gradientDrawable;
	}

	public static Drawable createShadowOval(int color) {
		// Same as createShadowRect, but shape 1 makes the base an oval.
		Bitmap b = BitmapUtils.drawableToBitmap(RoundedBackground.createShapeDrawable(color, 1));
		Bitmap b2 = createShadow(b, b.getHeight(), b.getWidth(), 0xff000000, 5, 1, 3);
		return new BitmapDrawable(ApplicationBase.getInstance().getResources(), b2);
	}

	public static Bitmap createShadow(Bitmap content, int height, int width, int color, int radius,
			float dx, float dy) {
		// Alpha-only scratch bitmap that holds the shadow mask before blurring.
		Bitmap shadow = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

		Matrix matrix = new Matrix();
		// Fits the content, keeping its aspect ratio and centered, into a box shrunk by dx and dy
		// so the offset shadow still fits. For a 200x200 content with dx 1 and dy 3, the target is
		// 199x197 and the scale is 0.985, giving 197x197 placed at x 1.
		matrix.setRectToRect(new RectF(0, 0, content.getWidth(), content.getHeight()),
				new RectF(0, 0, width - dx, height - dy), Matrix.ScaleToFit.CENTER);

		Matrix matrixShadowBox = new Matrix(matrix);
		matrixShadowBox.postTranslate(dx, dy);

		Canvas canvas = new Canvas(shadow);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(content, matrix, paint);

		// SRC_OUT keeps the shifted copy only where the first draw left no alpha. The mask becomes
		// just the sliver that sticks out past the content's bottom and right edges.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		canvas.drawBitmap(content, matrixShadowBox, paint);

		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(color);
		// An ALPHA_8 bitmap drawn with this paint is filled with the paint's color, and the mask
		// filter blurs its edges by radius.
		paint.setMaskFilter(blurMaskFilter);
		paint.setFilterBitmap(true);

		Bitmap finalShadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(finalShadowBitmap);
		canvas1.drawBitmap(shadow, 0, 0, paint);

		// Drawn last and with the same matrix, so the content covers the shadow exactly where it
		// lines up.
		canvas1.drawBitmap(content, matrix, null);

		// Only the scratch mask is recycled. content stays owned by the caller.
		shadow.recycle();
		return finalShadowBitmap;
	}

	public static View createArrowText(Context context) {
		return createArrowText(context, true);
	}

	public static View createArrowText(Context context, boolean isShown) {
		LinearLayout v =
				(LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_arrow_text, null);
		// GONE rather than INVISIBLE, so a hidden text takes no space in the row.
		v.findViewById(R.id.arrow_text).setVisibility(isShown ? View.VISIBLE : View.GONE);
		ViewStyler.applyStyle(v, ViewStyler.FontStyle.light);
		return v;
	}

	public static void setRating(LinearLayout layout, float rateValue) {
		setRating(layout, rateValue, R.color.yellow_soft);
	}

	/**
	 * color is a color resource id resolved with ContextCompat.getColor, not an ARGB value. A
	 * rateValue of 0 or less returns early, leaving the layout's visibility and children as they
	 * were.
	 */
	public static void setRating(LinearLayout layout, float rateValue, int color) {
		if (rateValue > 0) {
			Context context = layout.getContext();
			layout.setVisibility(View.VISIBLE);
			layout.removeAllViews();
			// Always builds five stars and clears the old ones first, so repeated calls do not
			// pile up views.
			for (int i = 0; i < 5; i++) {
				Drawable emptyStar =
						AppCompatResources.getDrawable(context, R.drawable.ic_star_empty);
				Drawable halfStar =
						AppCompatResources.getDrawable(context, R.drawable.ic_star_half);
				Drawable fullStar =
						AppCompatResources.getDrawable(context, R.drawable.ic_star_full);
				DrawableCompat.setTint(emptyStar, ContextCompat.getColor(context, color));
				DrawableCompat.setTint(halfStar, ContextCompat.getColor(context, color));
				DrawableCompat.setTint(fullStar, ContextCompat.getColor(context, color));

				ImageView rate = new ImageView(context);
				int p =
						rate.getResources().getDimensionPixelSize(R.dimen.base_rating_star_padding);
				rate.setPadding(p, 0, p, 0);
				rate.setMinimumWidth(
						rate.getResources().getDimensionPixelSize(R.dimen.base_rating_star_size));
				// For 3.5, stars 0 to 2 are full, star 3 is half because 3 equals (int) 3.5 and is
				// less than 3.5, and star 4 is empty. A value of 3.0 gives no half star, and any
				// value of 5 or more gives five full stars.
				if ((int) rateValue > i) {
					rate.setImageDrawable(fullStar);
				} else if ((int) rateValue == i && (int) rateValue < rateValue) {
					rate.setImageDrawable(halfStar);
				} else {
					rate.setImageDrawable(emptyStar);
				}
				layout.addView(rate);
			}
		}
	}
}
