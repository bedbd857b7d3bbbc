/*
 * Fills the two view fields of FeaturedAdapter.ViewHolder from a row view, and clears them again
 * on unbind. ButterKnife.bind in the holder's constructor creates it. Each lookup throws an
 * exception naming the field if the id is absent from the row.
 */
package space.belverix.autowallpaper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import space.belverix.autowallpaper.R;

public class FeaturedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeaturedAdapter.ViewHolder target;

  @UiThread
  public FeaturedAdapter$ViewHolder_ViewBinding(FeaturedAdapter.ViewHolder target, View source) {
    this.target = target;

    target.featuredImage = Utils.findRequiredViewAsType(source, R.id.featured_image, "field 'featuredImage'", ImageView.class);
    target.featuredProvider = Utils.findRequiredViewAsType(source, R.id.featured_provider, "field 'featuredProvider'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturedAdapter.ViewHolder target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featuredImage = null;
    target.featuredProvider = null;
  }
}
