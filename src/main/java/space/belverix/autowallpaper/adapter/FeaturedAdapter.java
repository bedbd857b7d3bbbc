/*
 * Shows featured wallpapers as RecyclerView rows, each an image loaded with Glide above a provider
 * caption, and passes taps on either view to one of two listeners set by the owner. The adapter
 * keeps the caller's list itself, so the owner changes that list and then notifies; getItemCount
 * and onBindViewHolder read it on each call. ButterKnife fills the ViewHolder fields when a holder
 * is created.
 */
package space.belverix.autowallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import space.belverix.autowallpaper.MyApplication;
import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.bean.FeaturedBean;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.ViewHolder> {

    /**
     * This is the owner's list object, not a copy, so clear and addAll on it show up at the next
     * notify.
     */
    private List<FeaturedBean.DataBean> beans = null;

    public FeaturedAdapter(List<FeaturedBean.DataBean> beans) {
        this.beans = beans;
    }

    /**
     * Both listeners are null until the owner sets them, and taps are ignored while they are null.
     */
    private OnItemClickListener imageClickListener;
    private OnItemClickListener providerClickListener;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The fragment clears and refills the list on the main thread, before it notifies.
        FeaturedBean.DataBean bean = beans.get(position);

        // Url and provider are trimmed before use; a field missing from the JSON shows as empty.
        Glide.with(holder.featuredImage)
                .load(bean.getUrl() == null ? null : bean.getUrl().trim())
                .into(holder.featuredImage);

        // The caption is the provider label, a colon, then the trimmed name.
        holder.featuredProvider.setText(MyApplication.getInstance().getString(R.string.provider)
                + ": " + (bean.getProvider() == null ? "" : bean.getProvider().trim()));


        // Both listeners are set again on each bind, replacing the ones left from the holder's
        // earlier row.
        holder.featuredProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (providerClickListener != null) {
                    // The position is read at tap time, so a row that moved after binding reports
                    // where it is now.
                    int position = holder.getLayoutPosition();
                    providerClickListener.onItemClick(holder.featuredProvider, position);
                }

            }
        });

        holder.featuredImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    int position = holder.getLayoutPosition();
                    imageClickListener.onItemClick(holder.featuredImage, position);
                }
            }
        });
    }


    public void setImageClickListener(OnItemClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setProviderClickListener(OnItemClickListener listener) {
        this.providerClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.featured_image)
        ImageView featuredImage;

        @BindView(R.id.featured_provider)
        TextView featuredProvider;

        /**
         * ButterKnife.bind fills featuredImage and featuredProvider before the holder is used;
         * nothing here unbinds them.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
