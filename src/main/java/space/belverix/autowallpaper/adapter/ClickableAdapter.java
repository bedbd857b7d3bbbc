package space.belverix.autowallpaper.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows tell its OnItemClickListener which one was tapped. The position is
 * read at tap time, so it stays right after the list changes.
 */
public abstract class ClickableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Null until set, and taps before then are dropped. It can be set after holders exist, since
     * onClick reads it at tap time.
     */
    private OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /** Makes a tap on the holder's row reach the listener; returns the holder. */
    protected VH listenTo(final VH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row was removed or the data is changing, so such taps are
                // ignored.
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }
}
