/*
 * Connects a RandomBingPicturesFragment to the views of an inflated layout. Each bound field is
 * looked up by id and cast to its declared type, and the four buttons get click listeners that
 * forward to onViewClicked. The four clickable views are kept in fields so that unbind can remove
 * their listeners. unbind works only once: it clears the target, the bound fields and the
 * listeners, and a second call throws.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.MaterialToolbar;

import space.belverix.autowallpaper.R;

public class RandomBingPicturesFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is what marks the bindings as cleared.
   */
  private RandomBingPicturesFragment target;

  /**
   * Kept only so that unbind can detach the click listener; each of these four fields holds one
   * clickable view.
   */
  private View view7f080089;

  private View view7f0801a9;

  private View view7f0801aa;

  private View view7f0801ab;

  public RandomBingPicturesFragment_ViewBinding(final RandomBingPicturesFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks the id, and the text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onViewClicked'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", ImageButton.class);
    view7f080089 = view;
    // A debouncing listener drops clicks that arrive right after one it has already handled, so a
    // burst of taps does not call onViewClicked each time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recycler_view_waterfall, "field 'recyclerViewWaterfall' and method 'onViewClicked'");
    target.recyclerViewWaterfall = Utils.castView(view, R.id.recycler_view_waterfall, "field 'recyclerViewWaterfall'", ImageButton.class);
    view7f0801ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recycler_view_grid, "field 'recyclerViewGrid' and method 'onViewClicked'");
    target.recyclerViewGrid = Utils.castView(view, R.id.recycler_view_grid, "field 'recyclerViewGrid'", ImageButton.class);
    view7f0801a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recycler_view_vertical, "field 'recyclerViewVertical' and method 'onViewClicked'");
    target.recyclerViewVertical = Utils.castView(view, R.id.recycler_view_vertical, "field 'recyclerViewVertical'", ImageButton.class);
    view7f0801aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are only looked up and typed; they get no listeners.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.randomBingRecyclerView = Utils.findRequiredViewAsType(source, R.id.random_bing_recycler_view, "field 'randomBingRecyclerView'", RecyclerView.class);
    target.randomBingToolbar = Utils.findRequiredViewAsType(source, R.id.material_toolbar, "field 'randomBingToolbar'", MaterialToolbar.class);
    target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'", TextView.class);
    target.randomBingTopBarRelative = Utils.findRequiredViewAsType(source, R.id.random_bing_top_bar_relative, "field 'randomBingTopBarRelative'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RandomBingPicturesFragment target = this.target;
    // Throws on a second call instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelButton = null;
    target.recyclerViewWaterfall = null;
    target.recyclerViewGrid = null;
    target.recyclerViewVertical = null;
    target.swipeRefreshLayout = null;
    target.randomBingRecyclerView = null;
    target.randomBingToolbar = null;
    target.barTitle = null;
    target.randomBingTopBarRelative = null;

    // The listeners capture target, so removing them leaves the views with no reference back to
    // the fragment.
    view7f080089.setOnClickListener(null);
    view7f080089 = null;
    view7f0801ab.setOnClickListener(null);
    view7f0801ab = null;
    view7f0801a9.setOnClickListener(null);
    view7f0801a9 = null;
    view7f0801aa.setOnClickListener(null);
    view7f0801aa = null;
  }
}
