/*
 * Connects PreferencesFragment to its inflated layout. The constructor fills the toolbar and list
 * fields and sends cancel-button taps to onViewClicked, and unbind undoes all of it.
 */
package space.belverix.autowallpaper.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.MaterialToolbar;

import space.belverix.autowallpaper.R;

public class PreferencesFragment_ViewBinding implements Unbinder {
  private PreferencesFragment target;

  private View view7f080089;

  public PreferencesFragment_ViewBinding(final PreferencesFragment target, View source) {
    this.target = target;

    View view;
    target.materialToolbar = Utils.findRequiredViewAsType(source, R.id.material_toolbar, "field 'materialToolbar'", MaterialToolbar.class);
    target.toolsRecyclerView = Utils.findRequiredViewAsType(source, R.id.tools_recycler_view, "field 'toolsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onViewClicked'");
    // The view is kept so that unbind can remove the listener from this same view.
    view7f080089 = view;
    // DebouncingOnClickListener drops repeated taps that come in quick succession before it calls
    // the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesFragment target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.materialToolbar = null;
    target.toolsRecyclerView = null;

    view7f080089.setOnClickListener(null);
    view7f080089 = null;
  }
}
