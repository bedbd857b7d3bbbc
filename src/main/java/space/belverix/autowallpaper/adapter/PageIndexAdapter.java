/*
 * Shows each string of the caller's page-label list as one cell, taking the text and the count
 * directly from that list. Taps go through ClickableAdapter, so the owner learns which label
 * position was tapped.
 */
package space.belverix.autowallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import space.belverix.autowallpaper.R;

/**
 * Shows the page bar's labels ("1", "2", "···", last page) as small cells. The list is held by
 * reference, so the owner mutates it in place and calls notifyDataSetChanged.
 */
public class PageIndexAdapter extends ClickableAdapter<PageIndexAdapter.ViewHolder> {

    private static final String TAG = "PageIndexAdapter";

    /**
     * The list is not copied. Adding or removing labels changes getItemCount at once, so the owner
     * has to notify the adapter before the next layout pass.
     */
    private List<String> pages;

    public PageIndexAdapter(List<String> pages) {
        this.pages = pages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_index_item, parent, false);
        return listenTo(new ViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The label is shown as it is. A tap reports the cell's position, not its text, so a "···"
        // cell reports its index like any other cell.
        holder.pageIndex.setText(pages.get(position));
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView pageIndex;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            pageIndex = itemView.findViewById(R.id.page_index);
        }
    }
}
