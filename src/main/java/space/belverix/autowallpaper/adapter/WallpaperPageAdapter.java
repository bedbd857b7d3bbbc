package space.belverix.autowallpaper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.io.File;
import java.util.List;

import space.belverix.autowallpaper.R;

/**
 * One banner page per local picture path. The list is held by reference, so the owner mutates it
 * in place and calls notifyDataSetChanged.
 */
public class WallpaperPageAdapter extends BannerAdapter<String, WallpaperPageAdapter.ViewHolder> {

    private static final String TAG = "WallpaperPageAdapter";

    public WallpaperPageAdapter(List<String> paths) {
        super(paths);
        // BannerAdapter copies the list it is given; share the owner's list instead.
        mDatas = paths;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the page keeps match_parent, which ViewPager2 requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_page_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, String path, int position, int size) {
        // Entries split from a ", "-joined string carry a leading space.
        Glide.with(holder.imageView)
                .load(new File(path == null ? "" : path.trim()))
                .into(holder.imageView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }
}
