package space.belverix.autowallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.bean.ToolsBean;

/**
 * Shows the settings rows, one title each. ItemDecoration asks it where each group starts and ends
 * to draw the group headers and separators.
 */
public class ItemAdapter extends ClickableAdapter<ItemAdapter.ViewHolder> {

    private static final String TAG = "ItemAdapter";

    private List<ToolsBean> mData;

    public ItemAdapter(List<ToolsBean> data) {
        this.mData = data;
    }

    /**
     * Returns the list itself, so changes made through it show after notifyDataSetChanged.
     */
    public List<ToolsBean> getmData() {
        return mData;
    }

    /**
     * True for the first row of its group: position 0, or a row whose group differs from the
     * previous row's. Positions outside the list (onDrawOver asks for first + 1) give false.
     */
    public boolean isItemHeader(int position) {
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        // For groups [0, 0, 1] this is true at positions 0 and 2. Ids are compared only with the
        // previous row, so a group split by another group gets two headers.
        return position == 0 || mData.get(position).getGroupId() != mData.get(position - 1).getGroupId();
    }

    /**
     * True for the last row of its group: the last position, or a row whose next row is in another
     * group. Positions outside the list give false.
     */
    public boolean isEnd(int position) {
        if (position < 0 || position >= mData.size()) {
            return false;
        }
        // For groups [0, 0, 1] this is true at positions 1 and 2.
        return position == mData.size() - 1
                || mData.get(position).getGroupId() != mData.get(position + 1).getGroupId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tools_recycler_item, parent, false);
        return listenTo(new ViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(mData.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tools_item_title);
        }
    }
}
