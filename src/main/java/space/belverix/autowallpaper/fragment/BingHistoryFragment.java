/*
 * Shows one page of ten history wallpapers fetched over HTTP, with a horizontal page-number bar
 * below it and a list, grid or staggered layout the user can switch. The view is inflated in
 * onAttach and bound and wired in onCreateView. onActivityCreated fills it: it loads the stored
 * start page, requests that page's items, builds the page bar and requests the total count.
 * Network work runs on background threads, and each result moves to the UI thread before the
 * adapter lists change. The start page, page count, last-page flag and layout type live in shared
 * preferences; page_start is read back at startup and bing_history_last_page on each next-page
 * click.
 */
package space.belverix.autowallpaper.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.adapter.BingAdapter;
import space.belverix.autowallpaper.adapter.OnItemClickListener;
import space.belverix.autowallpaper.adapter.PageIndexAdapter;
import space.belverix.autowallpaper.bean.BingBean;
import space.belverix.autowallpaper.bean.CountBean;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.util.NetworkUtil;

public class BingHistoryFragment extends Fragment {
    private static final String TAG = "BingHistoryFragment";

    @BindView(R.id.bing_history_top_bar_relative)
    RelativeLayout bingHistoryTopBarRelative;
    @BindView(R.id.bing_history_recycler_view)
    RecyclerView bingHistoryRecyclerView;
    @BindView(R.id.page_bottom_bar_recycler_view)
    RecyclerView pageBottomBarRecyclerView;
    @BindView(R.id.bing_history_swipe_layout)
    SwipeRefreshLayout bingHistorySwipeLayout;
    /**
     * Holds the binding from onCreateView; onDestroyView releases it, which nulls the bound view
     * fields.
     */
    private Unbinder unbinder;

    private Context context;
    private LinearLayout topBarLinearLayout;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private LinearLayoutManager linearLayoutManagerPageBottomBar;
    private LinearLayoutManager linearLayoutManagerShow;
    private GridLayoutManager gridLayoutManager;
    private List<String> mPageData;
    private PageIndexAdapter pageIndexAdapter;
    private List<BingBean.DataBean> mBingData;
    private BingAdapter bingAdapter;
    private AppCompatActivity activity;
    /**
     * Inflated once in onAttach with no parent, so the container's layout params are not applied
     * at inflate time, and the same object is returned from onCreateView.
     */
    private View view;

    private int baseColor;
    /**
     * Copy of the stored is_bing_history_last_page flag, refreshed in initPageBottomBar; when true
     * the page bar shows only the last page number.
     */
    private boolean isLastPage = false;
    /**
     * Total item count from the count request; stays 0 until that request answers.
     */
    private int count = 0;
    /**
     * 1-based page now shown, which is also the first number in the page bar.
     */
    private int startPage = 1;
    /**
     * Page count, count divided by ten and rounded up; stays 0 until updateCount answers, and the
     * next-page button reloads it from preferences.
     */
    private int lastPage;

    public BingHistoryFragment() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Inflated here rather than in onCreateView because onCreateView binds fields to this view
        // before returning it.
        view = LayoutInflater.from(context).inflate(R.layout.frag_bing_history, null, false);
        activity = (AppCompatActivity) getActivity();
        this.context = getContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fills the @BindView fields and wires the @OnClick handler on the inflated view; every
        // later use of those fields depends on this running first.
        unbinder = ButterKnife.bind(this, view);

        // The title container is nested inside the bound top-bar layout, so it is looked up from
        // there.
        topBarLinearLayout = bingHistoryTopBarRelative.findViewById(R.id.bing_history_top_bar);

        // 获取基础色
        getBaseColor();
        // 更改 topBar 标题和背景色
        changeTopBar(baseColor);

        // RecyclerView 初始化
        linearLayoutManagerPageBottomBar = new LinearLayoutManager(context);
        linearLayoutManagerPageBottomBar.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManagerShow = new LinearLayoutManager(context);
        linearLayoutManagerShow.setOrientation(LinearLayoutManager.VERTICAL);
        // Two vertical columns, like the grid manager below.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager = new GridLayoutManager(context, 2);
        // 数据初始化
        mPageData = new ArrayList<>();
        // page bottom bar
        pageIndexAdapter = new PageIndexAdapter(mPageData);
        // The adapter holds this same list object, so later code clears and refills it in place
        // rather than replacing it.
        pageBottomBarRecyclerView.setAdapter(pageIndexAdapter);
        pageBottomBarRecyclerView.setLayoutManager(linearLayoutManagerPageBottomBar);

        // show Recycler View
        mBingData = new ArrayList<>();
        // Same sharing as the page bar: mBingData is the adapter's list and must only be changed
        // on the UI thread before a notify.
        bingAdapter = new BingAdapter(mBingData);
        bingHistoryRecyclerView.setAdapter(bingAdapter);
        // 获得上一次布局样式
        int layoutType = BaseUtil.getSharePreferences().getInt("recycler_bing_type", RandomBingPicturesFragment.RECYCLER_VERTICAL); // 默认是竖直布局
        // The stored value picks one of the three managers built above; with nothing stored, the
        // vertical list is used.
        switch (layoutType) {
            case RandomBingPicturesFragment.RECYCLER_VERTICAL: {
                bingHistoryRecyclerView.setLayoutManager(linearLayoutManagerShow);
                break;
            }
            case RandomBingPicturesFragment.RECYCLER_GRID: {
                bingHistoryRecyclerView.setLayoutManager(gridLayoutManager);
                break;
            }
            case RandomBingPicturesFragment.RECYCLER_WATERFALL: {
                bingHistoryRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                break;
            }
        }

        // 添加点击事件
        addClickListenerPageBottomBar();
        // Both listeners need the adapters created above, so they are set after them.
        addClickListenerShowRecyclerView();

        // 刷新表头
        setSwipeRefreshLayout();

        return view;
    }

    /**
     * Runs after onCreateView, so the views and adapters exist when the loads start; startPage is
     * read first because the page request and the page bar both use it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // 获取起始页面
        startPage = BaseUtil.getSharePreferences().getInt("page_start", startPage);

        // 更新显示
        // 更新 show RecyclerView
        updateShowRecyclerView();
        // 更新 page bottom bar
        initPageBottomBar();
        // 总数
        updateCount();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound fields and click listeners; calling it a second time would throw.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取总共的数量
     */
    private void updateCount() {
        // Runs the count request on a new thread. On success it turns the count into a page count,
        // stores it under bing_history_last_page and rebuilds the page bar, so the bar fills only
        // after this answer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = NetworkUtil.MAIN + NetworkUtil.COUNT;
                // 获取count
                NetworkUtil.sendOkHttpRequest(address, new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-success status goes through onFailure, so the user sees the same
                        // toast as for a network error.
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        String responseData = response.body().string();
                        CountBean countBean = new Gson().fromJson(responseData, CountBean.class);
                        count = countBean.getCount();
                        // Pages hold ten items, matching the number=10 used by the page request.
                        lastPage = calculateLastPage(count, 10);
                        // 储存 lastPage
                        storeBingHistoryIndex(lastPage, "bing_history_last_page");
                        // 更新 bottom bar
                        initPageBottomBar();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The OkHttp callback is off the UI thread, so the toast is posted to it.
                        activity.runOnUiThread(() -> Toast.makeText(context, R.string.response_error, Toast.LENGTH_SHORT).show());
                    }
                });

            }
        }).start();
    }

    /**
     * 更新 page bottom bar
     */
    private void updatePageIndexRecyclerView() {
        // Adapter notifications must run on the UI thread, and this may be called from other
        // threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageIndexAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 计算最后一页
     */
    private int calculateLastPage(int count, int size) {
        // Ceiling division. Example: count 25, size 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages;
        // count 20 gives 2; count 0 gives 0.
        int tmp;
        // 判断是否能除开
        if (count % size == 0) tmp = count / size;
        else tmp = count / size + 1;

        return tmp;
    }

    /**
     * 初始化 page bottom bar
     */
    private void initPageBottomBar() {
        // 判断是否是most last page
        isLastPage = BaseUtil.getNormalBooleanParamsValue("is_bing_history_last_page");

        // The list is cleared, refilled and notified on the UI thread, where the bar lays it out.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilt from scratch each time, so repeated calls never duplicate entries.
                mPageData.clear();
                // Example: startPage 3, lastPage 20 is not within the last five, so the bar is 3 4
                // 5 6 7 ··· 20; startPage 17 gives 17 18 19 20.
                if (!isLastPage) { // 不是最后一页
                    // 计算该添加的数据
                    if (isLast5Page()) {
                        // Before the count arrives lastPage is 0, so isLast5Page is true, this
                        // loop adds nothing and the bar stays empty.
                        for (int i = startPage; i <= lastPage; i++)
                            mPageData.add(String.valueOf(i));
                    } else {
                        // 前五页、省略号和最后一页
                        for (int i = startPage; i < startPage + 5; i++)
                            mPageData.add(String.valueOf(i));
                        // The ellipsis sits at position 5 and the last page at position 6; the
                        // bar's click listener depends on these positions.
                        mPageData.add("···");
                        mPageData.add(String.valueOf(lastPage));
                    }
                } else { // 是最后一页
                    // Last-page mode shows a single entry at position 0.
                    mPageData.add(String.valueOf(lastPage));
                }
                // 更新数据
                pageIndexAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 更新 show RecyclerView
     */
    private void updateShowRecyclerView() {
        // Requests ten items of page startPage on a new thread. Example: startPage 4 appends
        // "number=10&page=4" to the base and path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.sendOkHttpRequest(
                        NetworkUtil.MAIN + NetworkUtil.ACCORDING_PAGE + String.format("number=%s&page=%s", 10, startPage),
                        new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (!response.isSuccessful()) {
                                    onFailure(call, new IOException("HTTP " + response.code()));
                                    return;
                                }
                                String responseData = response.body().string();
                                BingBean bingBean = new Gson().fromJson(responseData, BingBean.class);
                                // recycler view 更新数据: the adapter's own list is cleared and
                                // refilled in place on the UI thread, before it is notified.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBingData.clear();
                                        mBingData.addAll(bingBean.getData());
                                        // 存储当前显示
                                        storeCurrentPage();

                                        Log.d(TAG, "onResponse: " + String.valueOf(mBingData));
                                        bingAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                activity.runOnUiThread(() -> Toast.makeText(context, R.string.response_error, Toast.LENGTH_SHORT).show());
                            }
                        });

            }
        }).start();
    }

    /**
     * 刷新表头
     */
    private void setSwipeRefreshLayout() {
        // The spinner uses the same base color as the top bar.
        bingHistorySwipeLayout.setColorSchemeColors(baseColor);
        bingHistorySwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 更新 show RecyclerView
                updateShowRecyclerView();
                // 置空
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops at once, not when the reload answers, because
                        // updateShowRecyclerView only starts a thread and returns.
                        bingHistorySwipeLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * page bottom bar 点击事件
     */
    private void addClickListenerPageBottomBar() {
        pageIndexAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0 to 4 are page numbers startPage + position; position 5 is the
                // ellipsis, which also jumps to startPage + 5. Example: startPage 3 and a tap on
                // "5" at position 2 calls simpleJump(5).
                if(position <= 5) { // 不是最后一页
                    simpleJump(startPage + position);
                    // 记录此时false
                    BaseUtil.initNormalBooleanParams("is_bing_history_last_page", false);
                }else { // 是最后一页
                    // Only the last-page entry at position 6 lands here, and jumpToLastPage reads
                    // that number back from the bar.
                    jumpToLastPage();
                    // 记录此时true
                    BaseUtil.initNormalBooleanParams("is_bing_history_last_page", true);
                }
            }
        });
    }

    /**
     * show RecyclerView 点击事件
     */
    private void addClickListenerShowRecyclerView() {
        // Sets a flag, stores the tapped position within the current page under
        // bing_history_index, then hands over to the main fragment; the index points into the page
        // that storeCurrentPage saved.
        bingAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 标记
                BaseUtil.initBooleanParams("is_show_bing_history_pic");
                // 记录位置
                storeBingHistoryIndex(position, "bing_history_index");
                // 显示
                BaseUtil.showMainFrag(activity);
            }
        });
    }

    /**
     * commit writes synchronously, so a recreated fragment reads the new page in
     * onActivityCreated.
     */
    private void updateStartPage(int start) {
        Log.d(TAG, "updateStartPage: " + start);
        startPage = start;
        // 更改储存
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putInt("page_start", startPage);
        editor.commit();
    }

    @OnClick({R.id.first_page,
            R.id.last_page,
            R.id.cancel_button,
            R.id.previous_page,
            R.id.next_page,
            R.id.recycler_view_grid,
            R.id.recycler_view_vertical,
            R.id.recycler_view_waterfall})
    public void onViewClicked(View view) {
        // Page-moving cases set the stored last-page flag before jumping, because
        // initPageBottomBar reads it to choose the bar's shape.
        switch (view.getId()) {
            case R.id.first_page: { // 到第一页
                // 记录此时false
                BaseUtil.initNormalBooleanParams("is_bing_history_last_page", false);
                // 跳转
                simpleJump(1);
                break;
            }
            case R.id.last_page: { // 到最后一页
                // The bar is empty until the count has answered: there is no last page yet.
                if (mPageData.isEmpty()) break;
                jumpToLastPage();
                // 记录此时true
                BaseUtil.initNormalBooleanParams("is_bing_history_last_page", true);
                break;
            }
            case R.id.cancel_button: { // 退出
                activity.onBackPressed();
                break;
            }
            case R.id.previous_page: { // 上一页
                // Page 1 is the lower bound; the early return leaves the stored flag unchanged.
                if(startPage == 1) return; // 锁定

                // 记录此时false
                BaseUtil.initNormalBooleanParams("is_bing_history_last_page", false);
                // 跳转
                simpleJump(startPage - 1);
                break;
            }
            case R.id.next_page: { // 下一页
                // Reloaded from preferences, defaulting to 1 when no count was ever stored, so
                // next stays blocked on page 1 until updateCount has answered once.
                lastPage = BaseUtil.getSharePreferences().getInt("bing_history_last_page", 1);
                if(startPage == lastPage) return; // 锁定
                // 记录此时是否是最后一页
                if(startPage == lastPage - 1) BaseUtil.initNormalBooleanParams("is_bing_history_last_page", true);
                else BaseUtil.initNormalBooleanParams("is_bing_history_last_page", false);
                // 跳转
                simpleJump(startPage + 1);
                break;
            }
            case R.id.recycler_view_grid: { // 网格布局
                // Swapping the manager lays out the existing items again, and the choice is stored
                // for the next onCreateView.
                bingHistoryRecyclerView.setLayoutManager(gridLayoutManager);
                // 更新数据
                bingAdapter.notifyDataSetChanged();
                // 记录
                RandomBingPicturesFragment.updateBingRecyclerType(RandomBingPicturesFragment.RECYCLER_GRID);
                break;
            }
            case R.id.recycler_view_vertical: { // 竖直布局
                bingHistoryRecyclerView.setLayoutManager(linearLayoutManagerShow);
                // 更新数据
                bingAdapter.notifyDataSetChanged();
                bingHistoryRecyclerView.setAdapter(bingAdapter);
                // 记录
                RandomBingPicturesFragment.updateBingRecyclerType(RandomBingPicturesFragment.RECYCLER_VERTICAL);
                break;
            }
            case R.id.recycler_view_waterfall: { // 瀑布布局
                bingHistoryRecyclerView.setLayoutManager(staggeredGridLayoutManager);
                // 更新数据
                bingAdapter.notifyDataSetChanged();
                // 记录
                RandomBingPicturesFragment.updateBingRecyclerType(RandomBingPicturesFragment.RECYCLER_WATERFALL);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 跳转到最后一页
     */
    private void jumpToLastPage() {
        // 更改数据
        String s = mPageData.get(mPageData.size() - 1);
        // 置空
        mPageData.clear();
        // The bar is reduced to this one entry to match last-page mode before the notify below.
        mPageData.add(s);
        // The last bar entry is lastPage in every non-empty bar initPageBottomBar builds, never
        // the ellipsis, so it parses as a number.
        updateStartPage(Integer.valueOf(s));

        // 更新数据
        updateShowRecyclerView();
        updatePageIndexRecyclerView();
    }

    /**
     * 简单跳转
     */
    private void simpleJump(int page) {
        // 更新 start page
        updateStartPage(page);
        // 更新 page bottom bar
        initPageBottomBar();
        // 刷新
        updatePageIndexRecyclerView();
        // 获取当前已经添加的图片
        updateCount();
        // 更新 show RecyclerView
        updateShowRecyclerView();
    }

    private void getBaseColor() {
        // Used when no main color is stored, and also in place of gray.
        int baseDefaultColor = Color.parseColor("#008577");
        int mainColor = BaseUtil.getSharePreferences().getInt("mainColor", baseDefaultColor);
        // A stored gray main color is replaced by the default, so the top bar and spinner are
        // never drawn in gray.
        if(mainColor == ResourcesCompat.getColor(getResources(), R.color.colorGray, null)) {
            baseColor = baseDefaultColor;
        }else baseColor = mainColor;
    }

    private void changeTopBar(int baseColor) {
        // 更改 topBar 标题
        BaseUtil.changeTopBarTitle(topBarLinearLayout, getString(R.string.widget_history_bing));
        // 更改 topbar 背景
        bingHistoryTopBarRelative.setBackgroundColor(baseColor);
    }

    /**
     * Saves the shown page's items as four strings built from mBingData and then raises the
     * is_update_bing_history_banner flag; it runs on the UI thread right after the list refill.
     */
    private void storeCurrentPage() {
        // 存储当前显示
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();

        editor.putString("bing_history_page_urls", BaseUtil.getBingUrls(mBingData));
        editor.putString("bing_history_page_dates", BaseUtil.getBingDates(mBingData));
        editor.putString("bing_history_page_des", BaseUtil.getBingDes(mBingData));
        editor.putString("bing_history_page_index", BaseUtil.getBingIndex(mBingData));

        // Written synchronously, so the strings are stored before the flag that announces them is
        // set.
        editor.commit();

        // 更新标记
        BaseUtil.initBooleanParams("is_update_bing_history_banner");
    }

    /**
     * Stores one int under the given key; used for the page count and the tapped item position.
     */
    private void storeBingHistoryIndex(int index, String key) {
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putInt(key, index);
        editor.commit();
    }

    private boolean isLast5Page() {
        // True when startPage is among the final five pages. Example: lastPage 20 gives true for
        // startPage 16 to 20.
        return startPage >= (lastPage - 4);
    }
}
