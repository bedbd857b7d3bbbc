/*
 * Connects BingHistoryFragment to its layout. The constructor looks up four required views by id
 * into the fragment's fields and attaches click listeners to eight views, each forwarding to
 * onViewClicked. Each clicked view is also kept in a field of its own, so unbind can remove its
 * listener without looking it up again. unbind nulls the fragment's four view fields as well and
 * may run only once.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import space.belverix.autowallpaper.R;

public class BingHistoryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor; null after unbind, which is how a second unbind is detected.
   */
  private BingHistoryFragment target;

  /**
   * This and the seven fields below each hold one clicked view until unbind, so its listener can
   * be removed.
   */
  private View view7f0801ab;

  private View view7f0801a9;

  private View view7f0801aa;

  private View view7f0800eb;

  private View view7f080121;

  private View view7f080089;

  private View view7f0801a0;

  private View view7f08017e;

  /**
   * A required view that cannot be found makes the lookup throw, naming the field or method in the
   * message.
   */
  @UiThread
  public BingHistoryFragment_ViewBinding(final BingHistoryFragment target, View source) {
    this.target = target;

    // Reused for each lookup; the per-view fields keep the references that unbind needs.
    View view;
    target.bingHistoryTopBarRelative = Utils.findRequiredViewAsType(source, R.id.bing_history_top_bar_relative, "field 'bingHistoryTopBarRelative'", RelativeLayout.class);
    target.bingHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.bing_history_recycler_view, "field 'bingHistoryRecyclerView'", RecyclerView.class);
    target.pageBottomBarRecyclerView = Utils.findRequiredViewAsType(source, R.id.page_bottom_bar_recycler_view, "field 'pageBottomBarRecyclerView'", RecyclerView.class);
    target.bingHistorySwipeLayout = Utils.findRequiredViewAsType(source, R.id.bing_history_swipe_layout, "field 'bingHistorySwipeLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.recycler_view_waterfall, "method 'onViewClicked'");
    view7f0801ab = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.recycler_view_grid, "method 'onViewClicked'");
    view7f0801a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.recycler_view_vertical, "method 'onViewClicked'");
    view7f0801aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_page, "method 'onViewClicked'");
    view7f0800eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_page, "method 'onViewClicked'");
    view7f080121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onViewClicked'");
    view7f080089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_page, "method 'onViewClicked'");
    view7f0801a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_page, "method 'onViewClicked'");
    view7f08017e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BingHistoryFragment target = this.target;
    // A null target means the bindings were already released, so a second call throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the fragment is no longer referenced from here even while the steps below
    // run.
    this.target = null;

    target.bingHistoryTopBarRelative = null;
    target.bingHistoryRecyclerView = null;
    target.pageBottomBarRecyclerView = null;
    target.bingHistorySwipeLayout = null;

    // Removing each listener drops the anonymous class that holds the fragment, so the views no
    // longer reference it.
    view7f0801ab.setOnClickListener(null);
    view7f0801ab = null;
    view7f0801a9.setOnClickListener(null);
    view7f0801a9 = null;
    view7f0801aa.setOnClickListener(null);
    view7f0801aa = null;
    view7f0800eb.setOnClickListener(null);
    view7f0800eb = null;
    view7f080121.setOnClickListener(null);
    view7f080121 = null;
    view7f080089.setOnClickListener(null);
    view7f080089 = null;
    view7f0801a0.setOnClickListener(null);
    view7f0801a0 = null;
    view7f08017e.setOnClickListener(null);
    view7f08017e = null;
  }
}
