/*
 * Shows one page of featured wallpapers from a server, with a bottom bar of page numbers for
 * moving between pages. onAttach inflates the root view. onCreateView binds it and wires the
 * adapters, layout managers and listeners. onActivityCreated restores the saved start page and
 * starts the page fetch, the bar build and the count fetch. Network work runs on new threads,
 * while list changes and adapter notifications are posted to the UI thread. startPage, lastPage,
 * pageIndexes and featuredList are shared by all these paths, and SharedPreferences carries the
 * start page, last page and last-page flag between calls.
 */
package space.belverix.autowallpaper.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.util.NetworkUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.adapter.FeaturedAdapter;
import space.belverix.autowallpaper.adapter.OnItemClickListener;
import space.belverix.autowallpaper.adapter.PageIndexAdapter;
import space.belverix.autowallpaper.bean.CountBean;
import space.belverix.autowallpaper.bean.FeaturedBean;

public class FeaturedWallpaperFragment extends Fragment {

    @BindView(R.id.bingHistoryTopBarRelative)
    RelativeLayout bingHistoryTopBarRelative;
    @BindView(R.id.bingHistoryRecyclerView)
    RecyclerView bingHistoryRecyclerView;
    @BindView(R.id.pageBottomBarRecyclerView)
    RecyclerView pageBottomBarRecyclerView;
    @BindView(R.id.bingHistorySwipeLayout)
    SwipeRefreshLayout bingHistorySwipeLayout;

    @BindView(R.id.pageBottomBar)
    RelativeLayout pageBottomBar;

    @BindView(R.id.goToCoolMarketLayout)
    FrameLayout goToCoolMarketLayout;

    @BindView(R.id.provider_url)
    EditText providerUrl;
    @BindView(R.id.go_to_cool_market_button)
    Button goToCoolMarketButton;
    @BindView(R.id.cancel_go_to)
    Button cancelGoTo;

    /**
     * These are built once in onCreateView; the saved list style and the three layout buttons pick
     * among them.
     */
    private LinearLayoutManager horizontalLayoutManager;
    private LinearLayoutManager verticalLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Inflated in onAttach without a parent; onCreateView binds views on it and returns it.
     */
    private View rootView;
    private AppCompatActivity activity;
    private Context context;
    private LinearLayout topBar;
    /**
     * 页码相关
     */
    private List<String> pageIndexes;
    /**
     * Renders pageIndexes, whose positions setPageIndexListener maps back to page numbers.
     */
    private PageIndexAdapter pageIndexAdapter;
    /**
     * The number of pages at ten wallpapers each. It stays 0 until the count request answers, and
     * the next-page button reloads it from preferences.
     */
    private int lastPage;
    /**
     * The current page, counted from 1. It is also the first number in the bar and the page that
     * fetchFeaturedPage requests.
     */
    private int startPage = 1;
    /**
     * Copied from the stored last-page flag each time buildPageIndexes runs.
     */
    private boolean isLastPage = false;
    private int wallpaperCount = 0;
    /**
     * 壁纸列表相关
     */
    private List<FeaturedBean.DataBean> featuredList;
    /**
     * Holds the same list instance as featuredList, so refills use clear and addAll rather than a
     * new list.
     */
    private FeaturedAdapter featuredAdapter;
    private Unbinder unbinder;
    /**
     * Set by loadThemeColor; both the top bar and the refresh spinner take it.
     */
    private int themeColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Saved under "featured_page_start", the key onActivityCreated reads the page back from.
     */
    private void updateStartPage(int page) {
        this.startPage = page;
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putInt("featured_page_start", this.startPage);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }

    /**
     * Bar positions 0 to 5 go to startPage plus the position, and anything past 5 goes to the last
     * page. With the full bar 3 4 5 6 7 ··· 20, position 2 opens page 5, the ellipsis at 5 opens
     * page 8, and position 6 opens page 20.
     */
    private void setPageIndexListener() {
        pageIndexAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position > 5) {
                    jumpToLastPage();
                    BaseUtil.initNormalBooleanParams("is_featured_wallpaper_last_page", true);
                } else {
                    changePage(startPage + position);
                    BaseUtil.initNormalBooleanParams("is_featured_wallpaper_last_page", false);
                }
            }
        });
    }

    /**
     * A provider tap swaps the page bar for a panel showing the provider's profile address, and
     * rebinds the panel's two buttons each time; both buttons return to the page bar. An image tap
     * stores the row position and a show flag, then hands over to the main screen.
     */
    private void setupFeaturedClickListeners() {
        featuredAdapter.setProviderClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                switchBottomBar(0);
                /** 跳转至壁纸提供者页面 */
                String providerUrl = "https://www.coolapk.com/u/" + featuredList.get(position).getProvider();
                FeaturedWallpaperFragment.this.providerUrl.setText(providerUrl);
                goToCoolMarketButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtil.openCoolMarket(context);
                        switchBottomBar(1);
                    }
                });
                cancelGoTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchBottomBar(1);
                    }
                });
            }
        });

        featuredAdapter.setImageClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                BaseUtil.initBooleanParams("is_show_featured_wallpaper_pic");
                // The position indexes featuredList, in the same order in which
                // persistFeaturedState saved its urls.
                saveIntPreference(position, "featured_wallpaper_index");
                BaseUtil.showMainFrag(activity);
            }
        });
    }

    /**
     * Ceiling division. 95 wallpapers at 10 per page is 9 remainder 5, so 10 pages; 100 gives
     * exactly 10, and 0 gives 0.
     */
    private int pageCountFor(int count, int pageSize) {
        return count % pageSize == 0 ? count / pageSize : (count / pageSize) + 1;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView already exists from onAttach, so the bindings attach to it rather than to a
        // newly inflated view.
        unbinder = ButterKnife.bind(this, rootView);
        topBar = bingHistoryTopBarRelative.findViewById(R.id.topBar);

        // The theme color must be loaded before applyTopBarColor and setupSwipeRefresh read it.
        loadThemeColor();
        applyTopBarColor(themeColor);

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        verticalLayoutManager = new LinearLayoutManager(context);
        verticalLayoutManager.setOrientation(RecyclerView.VERTICAL);

        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(context, 2);

        pageIndexes = new ArrayList<>();
        pageIndexAdapter = new PageIndexAdapter(pageIndexes);
        pageBottomBarRecyclerView.setAdapter(pageIndexAdapter);
        pageBottomBarRecyclerView.setLayoutManager(horizontalLayoutManager);

        featuredList = new ArrayList<>();
        // Both adapters must exist before the listener setup calls below attach to them.
        featuredAdapter = new FeaturedAdapter(featuredList);
        bingHistoryRecyclerView.setAdapter(featuredAdapter);

        // The saved list style chooses the starting layout manager; its values are
        // RandomBingPicturesFragment's constants.
        int recyclerType = BaseUtil.getSharePreferences()
                .getInt("recycler_bing_type", RandomBingPicturesFragment.RECYCLER_VERTICAL);
        switch (recyclerType) {
            case RandomBingPicturesFragment.RECYCLER_VERTICAL:
                bingHistoryRecyclerView.setLayoutManager(verticalLayoutManager);
                break;
            case RandomBingPicturesFragment.RECYCLER_GRID:
                bingHistoryRecyclerView.setLayoutManager(gridLayoutManager);
                break;
            case RandomBingPicturesFragment.RECYCLER_WATERFALL:
                bingHistoryRecyclerView.setLayoutManager(staggeredLayoutManager);
                break;
        }

        setPageIndexListener();
        setupFeaturedClickListeners();
        setupSwipeRefresh();


        return rootView;
    }

    /**
     * Mode 0 shows the provider panel in place of the page bar, and mode 1 restores the bar. Any
     * other value leaves both as they are.
     */
    private void switchBottomBar(int mode) {
        if (mode == 0) {
            goToCoolMarketLayout.setVisibility(View.VISIBLE);
            pageBottomBar.setVisibility(View.GONE);
        } else if (mode == 1) {
            goToCoolMarketLayout.setVisibility(View.GONE);
            pageBottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void applyTopBarColor(int color) {
        /** 顶部工具栏设置 */
        String title = getString(R.string.bing_photo_contents);
        BaseUtil.changeTopBarTitle(topBar, title);
        bingHistoryTopBarRelative.setBackgroundColor(color);
    }

    /**
     * Falls back to the default color both when nothing is stored and when the stored value equals
     * the primary700 resource color.
     */
    private void loadThemeColor() {
        int defaultMainColor = Color.parseColor("#008577");
        int saved = BaseUtil.getSharePreferences().getInt("mainColor", defaultMainColor);
        int systemDefaultColor = ResourcesCompat.getColor(getResources(), R.color.primary700, null);
        if (saved == systemDefaultColor) {
            themeColor = defaultMainColor;
        } else {
            themeColor = saved;
        }
    }

    /**
     * The list is cleared, refilled and notified on the UI thread, where the bar lays it out.
     */
    private void buildPageIndexes() {
        // The flag is read on the calling thread, before the rebuild is posted.
        isLastPage = BaseUtil.getNormalBooleanParamsValue("is_featured_wallpaper_last_page");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageIndexes.clear();
                // The three bar shapes, shown for lastPage 20. With the flag set the bar is just
                // 20. startPage 17 is near the end and gives 17 to 20. startPage 3 gives 3 to 7,
                // an ellipsis, then 20. While lastPage is still 0 the near-end branch runs with an
                // empty loop, which leaves the bar empty.
                if (isLastPage) {
                    pageIndexes.add(String.valueOf(lastPage));
                } else if (isNearLastPage()) {
                    for (int i = startPage; i <= lastPage; i++) {
                        pageIndexes.add(String.valueOf(i));
                    }
                } else {
                    for (int i = startPage; i < startPage + 5; i++) {
                        pageIndexes.add(String.valueOf(i));
                    }
                    pageIndexes.add("···");
                    pageIndexes.add(String.valueOf(lastPage));
                }
                pageIndexAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True when at most five pages remain, counting startPage: with lastPage 20, startPage 16
     * qualifies and the bar lists 16 to 20.
     */
    private boolean isNearLastPage() {
        return startPage >= lastPage - 4;
    }

    private void jumpToLastPage() {
        // Takes the last bar entry as the target page; the last-page button checks the bar is
        // not empty.
        String last = pageIndexes.get(pageIndexes.size() - 1);
        // The bar shrinks to that one entry. buildPageIndexes is not called, so the stored flag
        // plays no part here.
        pageIndexes.clear();
        pageIndexes.add(last);
        // Integer.valueOf gets a number, because every bar shape ends with lastPage, not with the
        // ellipsis.
        updateStartPage(Integer.valueOf(last));
        // The fetch reads startPage on its own thread, so the page is stored first.
        fetchFeaturedPage();
        notifyPageIndexChanged();
    }

    /**
     * A pull refreshes the current page. The spinner stops as soon as the fetch thread has
     * started, not when the response arrives.
     */
    private void setupSwipeRefresh() {
        bingHistorySwipeLayout.setColorSchemeColors(themeColor);
        bingHistorySwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchFeaturedPage();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bingHistorySwipeLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Order matters: startPage is set before the bar is rebuilt and before the fetches read it.
     * The count request rebuilds the bar again once lastPage is known.
     */
    private void changePage(int page) {
        updateStartPage(page);
        buildPageIndexes();
        notifyPageIndexChanged();
        fetchWallpaperCount();
        fetchFeaturedPage();
    }

    /**
     * Saves the current page's urls, providers and indexes under three keys, each joined by
     * BaseUtil from featuredList in list order, then raises the banner-update flag. It runs on the
     * UI thread right after each refill.
     */
    private void persistFeaturedState() {
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putString("featured_wallpaper_page_urls", BaseUtil.joinUrls(featuredList));
        editor.putString("featured_wallpaper_page_providers", BaseUtil.joinProviders(featuredList));
        editor.putString("bing_history_page_index", BaseUtil.joinIndexes(featuredList));
        editor.commit();
        BaseUtil.initBooleanParams("is_update_bing_history_banner");
    }

    /**
     * The value comes before the key in the parameters.
     */
    private void saveIntPreference(int value, String key) {
        SharedPreferences.Editor edit = BaseUtil.getSharedPreferencesEditor();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Asks the server for the total wallpaper count, turns it into lastPage and rebuilds the bar.
     */
    private void fetchWallpaperCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = NetworkUtil.MAIN + "/api/featuredwallpapers/count";
                NetworkUtil.sendOkHttpRequest(address, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        activity.runOnUiThread(() -> Toast.makeText(context, R.string.response_error, Toast.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-success status takes the same toast path as a transport failure.
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        String body = response.body().string();
                        CountBean countBean = new Gson().fromJson(body, CountBean.class);
                        wallpaperCount = countBean.getCount();
                        // Ten per page matches the page size that fetchFeaturedPage requests. A
                        // count of 95 gives lastPage 10, which is stored for the next-page button.
                        lastPage = pageCountFor(wallpaperCount, 10);
                        saveIntPreference(lastPage, "featured_wallpaper_last_page");
                        buildPageIndexes();
                    }
                });
            }
        }).start();
    }

    private void notifyPageIndexChanged() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageIndexAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the ten wallpapers of startPage and replaces the contents of featuredList with them.
     */
    private void fetchFeaturedPage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For startPage 3 the path ends in number=10&page=3.
                String address = NetworkUtil.MAIN + "/api/featuredwallpapers/"
                        + String.format("number=%s&page=%s", 10, startPage);
                NetworkUtil.sendOkHttpRequest(address, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        activity.runOnUiThread(() -> Toast.makeText(context, R.string.response_error, Toast.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        String body = response.body().string();
                        FeaturedBean bean = new Gson().fromJson(body, FeaturedBean.class);
                        // The list changes on the main thread, where the adapter reads it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                featuredList.clear();
                                featuredList.addAll(bean.getData());
                                // The state is saved before the adapter is told; both use the
                                // refilled list.
                                persistFeaturedState();
                                featuredAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // 初始化上下文
        super.onAttach(context);
        // Inflating here means rootView exists before onCreateView, which binds to it.
        rootView = LayoutInflater.from(context).inflate(R.layout.featured_wallpaper_fragment, null, false);
        activity = (AppCompatActivity) getActivity();
        this.context = getContext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Restores the page last stored by updateStartPage, and keeps the current value if none is
        // stored.
        startPage = BaseUtil.getSharePreferences().getInt("featured_page_start", startPage);
        fetchFeaturedPage();
        // On a fresh start lastPage is 0, so this first build leaves the bar empty until the count
        // answers and rebuilds it.
        buildPageIndexes();
        fetchWallpaperCount();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the view fields and button listeners; a second unbind throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick({R.id.staggered_layout_button, R.id.grid_layout_button, R.id.linear_layout_button, R.id.first_page_button, R.id.last_page_button, R.id.featured_wallpaper_back_button, R.id.featured_previous_page, R.id.featured_next_page})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.staggered_layout_button:
                bingHistoryRecyclerView.setLayoutManager(staggeredLayoutManager);
                featuredAdapter.notifyDataSetChanged();
                RandomBingPicturesFragment.updateBingRecyclerType(RandomBingPicturesFragment.RECYCLER_WATERFALL);
                break;
            case R.id.grid_layout_button:
                bingHistoryRecyclerView.setLayoutManager(gridLayoutManager);
                featuredAdapter.notifyDataSetChanged();
                RandomBingPicturesFragment.updateBingRecyclerType(RandomBingPicturesFragment.RECYCLER_GRID);
                break;
            case R.id.linear_layout_button:
                bingHistoryRecyclerView.setLayoutManager(verticalLayoutManager);
                featuredAdapter.notifyDataSetChanged();
                bingHistoryRecyclerView.setAdapter(featuredAdapter);
                RandomBingPicturesFragment.updateBingRecyclerType(RandomBingPicturesFragment.RECYCLER_VERTICAL);
                break;
            case R.id.first_page_button:
                BaseUtil.initNormalBooleanParams("is_featured_wallpaper_last_page", false);
                changePage(1);
                break;
            case R.id.last_page_button:
                // The bar is empty until the count has answered: there is no last page yet.
                if (pageIndexes.isEmpty()) break;
                jumpToLastPage();
                BaseUtil.initNormalBooleanParams("is_featured_wallpaper_last_page", true);
                break;
            case R.id.featured_wallpaper_back_button:
                activity.onBackPressed();
                break;
            case R.id.featured_previous_page:
                // On page 1 the tap does nothing.
                if (startPage != 1) {
                    BaseUtil.initNormalBooleanParams("is_featured_wallpaper_last_page", false);
                    changePage(startPage - 1);
                }
                break;
            case R.id.featured_next_page:
                // lastPage is reloaded from preferences, where the count request stored it. It
                // defaults to 1, so before any answer page 1 counts as the last page and the tap
                // does nothing.
                lastPage = BaseUtil.getSharePreferences().getInt("featured_wallpaper_last_page", 1);
                if (startPage != lastPage) {
                    // Stepping onto the final page sets the flag, so the bar shows only that page:
                    // with lastPage 10 and startPage 9, the bar becomes just 10.
                    if (startPage == lastPage - 1){
                        BaseUtil.initNormalBooleanParams("is_featured_wallpaper_last_page", true);
                    }else {
                        BaseUtil.initNormalBooleanParams("is_featured_wallpaper_last_page", false);
                    }
                    changePage(startPage + 1);
                }
                break;
        }
    }

}
