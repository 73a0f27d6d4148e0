/*
 * Builds a horizontal row of SearchOrbView buttons, one per OrbItem, adds it to a parent, and
 * routes focus, clicks and D-pad keys to an OrbRowListener by each orb's Integer tag. A single
 * listener object of each kind serves all orbs and works out the orb's place from its parent when
 * the event happens. getOrb later finds an orb in the returned row by its tag.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.leanback.app.R;
import androidx.leanback.widget.SearchOrbView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class OrbRowBuilder {

   public static ViewGroup build(Context activity, ViewGroup parent, OrbRowBuilder.OrbItem[] items, OrbRowBuilder.OrbRowListener listener) {
      LinearLayout orbLayout = new LinearLayout(activity);
      // -2 is WRAP_CONTENT for both dimensions.
      android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
      orbLayout.setLayoutParams(layoutParams);
      orbLayout.setOrientation (LinearLayout.HORIZONTAL);
      // The row takes focus itself only when no orb wants it, and its focus listener below passes
      // that focus on to the first orb.
      orbLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      orbLayout.setClipToPadding(false);
      orbLayout.setClipChildren(false);
      orbLayout.setFocusable(true);
      orbLayout.setFocusableInTouchMode(true);

      View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
         public void onFocusChange(View v, boolean hasFocus) {
            SearchOrbView orbView = (SearchOrbView)v;
            View icon = v.findViewById(R.id.search_orb);
            // Recolors the orb's search_orb background, using the orb's bright color when focused
            // and its normal color otherwise. A GradientDrawable is edited in place; any other
            // background is replaced with a flat color.
            if(icon.getBackground() instanceof GradientDrawable) {
               GradientDrawable drawable = (GradientDrawable)icon.getBackground();
               SearchOrbView.Colors colors = orbView.getOrbColors();
               drawable.setColor(hasFocus?colors.brightColor:colors.color);
            } else {
               SearchOrbView.Colors colors = orbView.getOrbColors();
               icon.setBackgroundColor(hasFocus?colors.brightColor:colors.color);
            }

            // Stops the orb's color animation, leaving the color set above.
            orbView.enableOrbColorAnimation(false);
            // Tags must be Integers, as build sets them from OrbItem.tag; any other tag type
            // throws ClassCastException.
            listener.onOrbFocusChanged(((Integer)v.getTag()).intValue(), hasFocus);
         }
      };
      View.OnClickListener clickListener = new View.OnClickListener() {
         public void onClick(View v) {
            listener.onOrbClicked(((Integer)v.getTag()).intValue());
         }
      };

      View.OnKeyListener keyListener = new View.OnKeyListener() {
         public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            // Only key-down events act. Returning true consumes the key, while false leaves other
            // keys to default handling.
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
               ViewGroup parent = (ViewGroup)v.getParent();
               int position = parent.indexOfChild(v);
               int size = parent.getChildCount();
               switch(keyCode) {
                  case KeyEvent.KEYCODE_DPAD_LEFT:
                     // Moves to the neighbouring orb, or reports an edge at either end. With 3
                     // orbs, RIGHT on index 1 focuses index 2, and RIGHT on index 2 calls
                     // onRightEdge.
                     if(position > 0) {
                        View prev = parent.getChildAt(position - 1);
                        prev.requestFocus();
                     } else {
                        listener.onLeftEdge();
                     }
                     return true;
                  case KeyEvent.KEYCODE_DPAD_RIGHT:
                     if(position < size - 1) {
                        View prev = parent.getChildAt(position + 1);
                        prev.requestFocus();
                     } else {
                        listener.onRightEdge();
                     }
                     return true;
                  case KeyEvent.KEYCODE_DPAD_UP:
                     // Up and down never move focus here; the listener decides what happens.
                     listener.onUp();
                     return true;
                  case KeyEvent.KEYCODE_DPAD_DOWN:
                     listener.onDown();
                     return true;
                  default:
                     return false;
               }
            }
            return false;
         }
      };

      for(int i = 0; i < items.length; ++i) {
         SearchOrbView orbView = new SearchOrbView(activity);
         orbView.setId(View.generateViewId());
         orbView.setFocusable(true);
         orbView.setFocusableInTouchMode(true);
         LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         orbView.setLayoutParams(lp);

         // lp is already attached to the orb, so this margin still applies and spaces the orbs 15
         // dp apart.
         lp.setMarginEnd(AppUtils.dpToPx(activity, 15.0F));

         orbView.setOrbColors(new SearchOrbView.Colors(items[i].brightColor, items[i].color, 0));
         orbView.setOrbIcon(items[i].icon);
         // The tag identifies the orb to every listener callback and to getOrb.
         orbView.setTag(items[i].tag);
         orbLayout.addView(orbView);
         orbView.setOnFocusChangeListener(focusChange);
         orbView.setOnOrbClickedListener(clickListener);
         orbView.setOnKeyListener(keyListener);
      }

      orbLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            // With no orbs, getChildAt(0) is null and the row keeps the focus.
            if(hasFocus && v.getId() == orbLayout.getId() && orbLayout.getChildAt(0) != null) {
               orbLayout.getChildAt(0).requestFocus();
            }
         }
      });

      // Clipping is also turned off on the parent, so orbs drawn past their bounds are not cut
      // off.
      parent.setClipToPadding(false);
      parent.setClipChildren(false);
      parent.addView(orbLayout);
      parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      return orbLayout;
   }

   /**
    * Linear scan that returns the first orb whose tag matches, or null. Every child must be a
    * SearchOrbView with an Integer tag, as in a row from build.
    */
   public static SearchOrbView getOrb(ViewGroup parent, int tag) {
      for(int i = 0; i < parent.getChildCount(); ++i) {
         SearchOrbView orbView = (SearchOrbView)parent.getChildAt(i);
         if(tag == ((Integer)orbView.getTag()).intValue()) {
            return orbView;
         }
      }
      return null;
   }

   public static interface OrbRowListener {
      public void onOrbClicked(int tag);
      public void onOrbFocusChanged(int tag, boolean focus);
      public void onLeftEdge();
      public void onRightEdge();
      public void onUp();
      public void onDown();
   }

   public static class OrbItem {
      /**
       * Boxed because it is stored with setTag and unboxed from the view tag in callbacks.
       */
      public Integer tag;
      public int brightColor;
      public int color;
      public Drawable icon;

      public OrbItem(int tag, int brightColor, int color, Drawable icon) {
         this.tag = Integer.valueOf(tag);
         this.brightColor = brightColor;
         this.color = color;
         this.icon = icon;
      }
   }
}
