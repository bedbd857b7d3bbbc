package space.belverix.autowallpaper.adapter;

import android.view.View;

/**
 * Tells a list's owner which row was tapped.
 */
public interface OnItemClickListener {
    /**
     * position is the adapter position at tap time and is never NO_POSITION.
     */
    void onItemClick(View view, int position);
}
