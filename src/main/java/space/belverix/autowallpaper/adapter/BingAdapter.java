/*
 * Binds each Bing picture entry to one row. Glide loads the picture into the row's image and shows
 * a placeholder while it loads. The date and description go to the two text views. Rows are
 * created through ClickableAdapter.listenTo, so taps reach whatever listener the owner sets. The
 * count and each row's contents are read straight from the caller's list every time a row is
 * bound.
 */
package space.belverix.autowallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.bean.BingBean;

/**
 * Shows one row per Bing picture: the picture, its date and its description. The list is held by
 * reference, so the owner mutates it in place and calls notifyDataSetChanged.
 */
public class BingAdapter extends ClickableAdapter<BingAdapter.ViewHolder> {

    private static final String TAG = "BingAdapter";

    /**
     * The list is not copied, so getItemCount follows the owner's changes as soon as they are
     * made.
     */
    private List<BingBean.DataBean> beans;

    public BingAdapter(List<BingBean.DataBean> beans) {
        this.beans = beans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bing_recycler_item, parent, false);
        // The tap is wired once per created holder. The bind step therefore does no listener work,
        // even though holders are reused for other positions.
        return listenTo(new ViewHolder(view));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BingBean.DataBean bean = beans.get(position);
        // Values rebuilt from the cached ", "-joined strings carry a leading space, hence trim.
        Glide.with(holder.bingImage)
                .load(trim(bean.getUrl()))
                .placeholder(R.drawable.ic_picture_placeholder)
                .into(holder.bingImage);
        holder.bingDate.setText(trim(bean.getDate()));
        holder.bingDescription.setText(trim(bean.getDescription()));
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Turns null into an empty string, so a bean whose JSON lacked a field shows blank text. For
     * example, null gives "" and " 20200101" gives "20200101".
     */
    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView bingImage;
        TextView bingDate;
        TextView bingDescription;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            bingImage = itemView.findViewById(R.id.bing_item_image);
            bingDate = itemView.findViewById(R.id.bing_item_date);
            bingDescription = itemView.findViewById(R.id.bing_item_description);
        }
    }
}
