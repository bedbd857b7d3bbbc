package space.belverix.autowallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import space.belverix.autowallpaper.R;

/**
 * One banner page per Bing picture URL. The list is held by reference, so the owner mutates it in
 * place and calls notifyDataSetChanged.
 */
public class BingPageAdapter extends BannerAdapter<String, BingPageAdapter.ViewHolder> {

    private static final String TAG = "BingPageAdapter";

    /**
     * The owner must keep this exact list and change it in place. Assigning a new list to its own
     * field leaves the banner on the old one.
     */
    public BingPageAdapter(List<String> urls) {
        super(urls);
        // BannerAdapter copies the list it is given; share the owner's list instead.
        mDatas = urls;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the page keeps match_parent, which ViewPager2 requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_page_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, String url, int position, int size) {
        // Entries split from a ", "-joined string carry a leading space. Glide takes a URL or a path.
        Glide.with(holder.imageView)
                .load(url == null ? "" : url.trim())
                .into(holder.imageView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // banner_page_item must contain an ImageView with this id, or binding fails.
            imageView = itemView.findViewById(R.id.image_view);
        }
    }
}
