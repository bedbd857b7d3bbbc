/*
 * Connects FeaturedWallpaperFragment to its layout. The constructor fills nine view fields by id
 * and routes clicks on eight buttons to onViewClicked, and unbind undoes both. ButterKnife.bind in
 * onCreateView builds it on rootView, and the Unbinder it returns is the one onDestroyView calls.
 * Every lookup is required, so a missing id throws with the quoted field or method name in the
 * message.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import space.belverix.autowallpaper.R;

public class FeaturedWallpaperFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private FeaturedWallpaperFragment target;

  /**
   * Each button is kept so that unbind can remove its listener later.
   */
  private View staggeredLayoutButton;

  private View gridLayoutButton;

  private View linearLayoutButton;

  private View firstPageButton;

  private View lastPageButton;

  private View backButton;

  private View previousPageButton;

  private View nextPageButton;

  /**
   * Runs on the UI thread, as its annotation requires; the single view variable is reused for each
   * button in turn.
   */
  @UiThread
  public FeaturedWallpaperFragment_ViewBinding(final FeaturedWallpaperFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts to the given class, and a view of another type fails with
    // an exception naming the field.
    target.bingHistoryTopBarRelative = Utils.findRequiredViewAsType(source, R.id.bingHistoryTopBarRelative, "field 'bingHistoryTopBarRelative'", RelativeLayout.class);
    target.bingHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.bingHistoryRecyclerView, "field 'bingHistoryRecyclerView'", RecyclerView.class);
    target.pageBottomBarRecyclerView = Utils.findRequiredViewAsType(source, R.id.pageBottomBarRecyclerView, "field 'pageBottomBarRecyclerView'", RecyclerView.class);
    target.bingHistorySwipeLayout = Utils.findRequiredViewAsType(source, R.id.bingHistorySwipeLayout, "field 'bingHistorySwipeLayout'", SwipeRefreshLayout.class);
    target.goToCoolMarketLayout = Utils.findRequiredViewAsType(source, R.id.goToCoolMarketLayout, "field 'goToCoolMarketLayout'", FrameLayout.class);
    target.pageBottomBar = Utils.findRequiredViewAsType(source, R.id.pageBottomBar, "field 'pageBottomBar'", RelativeLayout.class);
    target.providerUrl = Utils.findRequiredViewAsType(source, R.id.provider_url, "field 'providerUrl'", EditText.class);
    target.goToCoolMarketButton = Utils.findRequiredViewAsType(source, R.id.go_to_cool_market_button, "field 'goToCoolMarketButton'", Button.class);
    target.cancelGoTo = Utils.findRequiredViewAsType(source, R.id.cancel_go_to, "field 'cancelGoTo'", Button.class);
    // Button lookups pass the method name as the description, since these views fill no field.
    view = Utils.findRequiredView(source, R.id.staggered_layout_button, "method 'onViewClicked'");
    staggeredLayoutButton = view;
    // The debouncing listener passes on one click and drops later clicks on any debounced view
    // until its reset is posted back to the main thread. Rapid taps therefore do not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every button leads to the same handler, which tells them apart by view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.grid_layout_button, "method 'onViewClicked'");
    gridLayoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_layout_button, "method 'onViewClicked'");
    linearLayoutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_page_button, "method 'onViewClicked'");
    firstPageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.last_page_button, "method 'onViewClicked'");
    lastPageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.featured_wallpaper_back_button, "method 'onViewClicked'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.featured_previous_page, "method 'onViewClicked'");
    previousPageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.featured_next_page, "method 'onViewClicked'");
    nextPageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Runs once per binding. It clears the fragment's fields first, then detaches each button's
   * listener and drops the stored reference.
   */
  @Override
  @CallSuper
  public void unbind() {
    FeaturedWallpaperFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bingHistoryTopBarRelative = null;
    target.bingHistoryRecyclerView = null;
    target.pageBottomBarRecyclerView = null;
    target.bingHistorySwipeLayout = null;
    target.goToCoolMarketLayout = null;
    target.pageBottomBar = null;
    target.providerUrl = null;
    target.goToCoolMarketButton = null;
    target.cancelGoTo = null;

    // Removing the listener releases the anonymous class that holds target, so the views no longer
    // reach the fragment.
    staggeredLayoutButton.setOnClickListener(null);
    staggeredLayoutButton = null;
    gridLayoutButton.setOnClickListener(null);
    gridLayoutButton = null;
    linearLayoutButton.setOnClickListener(null);
    linearLayoutButton = null;
    firstPageButton.setOnClickListener(null);
    firstPageButton = null;
    lastPageButton.setOnClickListener(null);
    lastPageButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    previousPageButton.setOnClickListener(null);
    previousPageButton = null;
    nextPageButton.setOnClickListener(null);
    nextPageButton = null;
  }
}
