/*
 * Shows channels passed in the fragment arguments as cards in a four-column Leanback vertical
 * grid. Clicking a channel opens a details screen when it has program guide entries, and otherwise
 * shows a toast. The selection listener keeps selectedIndex matched to the focused card, and shows
 * the header bar and animated title only while that index is in the first row. handleKeyEvent
 * reads selectedIndex, headerCount and the title orbs' focus to move the selection, focus the orbs
 * or finish the activity with result 1001.
 */
package app.settings;

import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ChannelGridFragment extends VerticalGridSupportFragment {

   public PosterTitleController titleController;

   public Channel3 channel;
   public ArrayObjectAdapter adapter;
   public String title;
   public int selectedIndex = 0;
   public int headerCount = 0;
   public boolean player;

   /**
    * Puts the title, the serialized channel list and the player flag into the arguments, so
    * onCreate can read them back after the fragment is recreated.
    */
   public static ChannelGridFragment newInstance(String title, ArrayList<Channel3> data, boolean player) {

      ChannelGridFragment fragment = new ChannelGridFragment();
      Bundle arg = new Bundle();
      arg.putString("title", title);
      arg.putSerializable("arraylist", data);
      arg.putBoolean("player", player);
      fragment.setArguments(arg);

      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      Bundle b = getArguments();

      this.player = b.getBoolean("player");
      this.title = b.getString("title");

      CardPresenterSelector rowContext = new CardPresenterSelector(getActivity());
      rowContext.player = player;

      ArrayList<ChannelRequest> subs = new ArrayList<ChannelRequest>();

      // Keeps only Channel3 elements and wraps each one in a ChannelRequest. If the value is not a
      // list, the grid starts empty.
      if(b.getSerializable("arraylist") instanceof ArrayList<?>) {
         for (Object obj : (ArrayList<?>)b.getSerializable("arraylist")) {
            if(obj instanceof Channel3) {
               // Only the first nonzero count is stored, so calling this once per channel still
               // leaves headerCount at 4.
               setHeaderCount(4);
               ChannelRequest ch = new ChannelRequest(((Channel3)obj), true);
               subs.add(ch);
            }
         }
      }

      // Sets headerCount to 4 even when no channel was found. The same value becomes the column
      // count, so "header" indices are the first grid row; with ten channels, indices 0 to 3.
      setHeaderCount(4);
      VerticalGridPresenter gridPresenter = new VerticalGridPresenter(2, false);
      gridPresenter.setNumberOfColumns(headerCount);

      this.adapter = new ArrayObjectAdapter(rowContext);
      setAdapter(adapter);
      setGridPresenter(gridPresenter);

      adapter.addAll(0, subs);

      setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
         if(item instanceof ChannelRequest) {
            final ChannelRequest mediaItem = (ChannelRequest) item;

            // Opens details only when the guide lookup for this channel id, in the locally
            // preferred language, returns entries.
            if (!EpgListBuilder.queryEntries(mediaItem.getChannel().getId(), PrefHelper.getLocalEpgLang(getContext())).isEmpty()) {
               ObjectValue object = new ObjectValue(mediaItem.getChannel());

               DetailsActionsFragment fr = DetailsActionsFragment.newInstance(object, player);

               // The back stack entry lets back return to this grid, and committing with state
               // loss lets the replace run even after the state was saved.
               getFragmentManager().beginTransaction()
                      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                      .replace(R.id.content, fr)
                      .addToBackStack(null)
                      .commitAllowingStateLoss();

            } else {
               final String msg = getString(R.string.setting_action_show_epg) + " " + getString(R.string.missing).toLowerCase();
               ToastUtils.showToast(getContext(), msg);
            }
         }
      });

      View headerBg = null;
      if(getActivity() != null) {
         headerBg = getActivity().findViewById(R.id.header_bg);
      }
      if(headerBg != null) {
         headerBg.setVisibility(View.VISIBLE);
      }
      // Copied into a final local so the lambda below can capture it.
      final View header = headerBg;
      this.setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
         // indexOf gives -1 for an item not in the adapter, and -1 counts as first row here.
         selectedIndex = adapter.indexOf(item);
         if(header != null) {
            if(selectedIndex < headerCount) {
               final TextView back = (TextView)header.findViewById(R.id.back);
               ViewStyler.applyLightRecursive(back);
               header.setVisibility(View.VISIBLE);
               // The first card shows the back label; the other first-row cards show the toleft
               // label.
               if(selectedIndex == 0) {
                  back.setText(R.string.back);
               } else {
                  back.setText(R.string.toleft);
               }
            } else {
               header.setVisibility(View.GONE);
            }
         }

         if(selectedIndex < headerCount) {
            // Relies on titleController having been created in onInflateTitleView.
            titleController.showAnimated();
         } else {
            titleController.hideAnimated();
         }
      });

      startEntranceTransition();
   }

   @Override
   public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

      // Reuses an existing controller when the title is inflated again, but refreshes hasOvertitle
      // each time.
      if(titleController == null) {
         titleController = new PosterTitleController(getActivity(), player);
      }
      titleController.hasOvertitle = this.player;

      View titleView = titleController.createView(inflater, channel);
      parent.addView(titleView);

      if(!TextUtils.isEmpty(title)) {
         titleController.setTitle(title);
      }

      // The custom title view is added to the parent, then the superclass view is returned.
      return super.onInflateTitleView(inflater, parent, savedInstanceState);
   }

   public final void setHeaderCount(int count) {

      if (this.headerCount == 0) {
         this.headerCount = count;
      }
   }

   public boolean handleKeyEvent(KeyEvent event) {
      // -1 means no orb has focus or there is no controller.
      int focus = -1;
      if(titleController != null) {
         focus = titleController.getFocusedOrbIndex();
      }

      switch (event.getKeyCode()) {
         case KeyEvent.KEYCODE_DPAD_UP:
            // Up from the first row with no orb focused moves focus to the orbs and consumes the
            // key.
            if(focus == -1) {
               if(selectedIndex < headerCount) {
                  titleController.focusOrbs();
                  return true;
               }
            }
            break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
            if(focus == -1) {
               // Steps back one card after a 100 ms delay, for example from 5 to 4. At card 0 the
               // activity finishes instead.
               if(selectedIndex > 0) {
                  selectedIndex--;
                  new Handler().postDelayed(() -> setSelectedPosition(selectedIndex), 100);
               } else {
                  getActivity().setResult(1001);
                  getActivity().finish();
               }
               return true;
            } else if(focus == 0) {
               getActivity().setResult(1001);
               getActivity().finish();
            }
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            if(focus == -1) {
               // Stops at the last card, yet the key is consumed even when selection cannot move.
               if (selectedIndex < adapter.size() - 1) {
                  selectedIndex++;
                  new Handler().postDelayed(() -> setSelectedPosition(selectedIndex), 100);
               }
               return true;
            }
            break;
      }
      return false;
   }
}
