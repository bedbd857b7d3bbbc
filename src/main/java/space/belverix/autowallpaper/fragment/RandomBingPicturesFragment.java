/*
 * Shows a list of random Bing pictures in a RecyclerView, laid out as a vertical list, a
 * two-column grid or a two-column staggered grid, as the user chose and as kept in shared
 * preferences. On start it fills the shared list mData from four comma-joined preference strings
 * cached by an earlier fetch, or, when no URLs are cached, from a network request; pulling to
 * refresh always fetches again. Network answers arrive on a background callback thread, so
 * updateData posts the list change to the main thread before the caller posts
 * notifyDataSetChanged, and the main thread runs them in that order. Tapping a picture stores its
 * position and switches to the fragment tagged main_frag.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.LitePal;

import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.adapter.BingAdapter;
import space.belverix.autowallpaper.adapter.OnItemClickListener;
import space.belverix.autowallpaper.bean.BingBean;
import space.belverix.autowallpaper.bean.BooleanParams;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.util.NetworkUtil;

public class RandomBingPicturesFragment extends Fragment {

  /**
   * Values stored under the recycler_bing_type preference; onActivityCreated maps each one to one
   * of the three layout managers.
   */
  public static final int RECYCLER_VERTICAL = 0;
  public static final int RECYCLER_GRID = 1;
  public static final int RECYCLER_WATERFALL = 2;
  private static final String TAG = "RandomBingPicturesFragm";
  @BindView(R.id.cancel_button)
  ImageButton cancelButton;
  @BindView(R.id.recycler_view_waterfall)
  ImageButton recyclerViewWaterfall;
  @BindView(R.id.recycler_view_grid)
  ImageButton recyclerViewGrid;
  @BindView(R.id.recycler_view_vertical)
  ImageButton recyclerViewVertical;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  private Unbinder unbinder;
  @BindView(R.id.random_bing_recycler_view)
  RecyclerView randomBingRecyclerView;
  @BindView(R.id.material_toolbar)
  MaterialToolbar randomBingToolbar;
  @BindView(R.id.bar_title)
  TextView barTitle;
  @BindView(R.id.random_bing_top_bar_relative)
  RelativeLayout randomBingTopBarRelative;
  /**
   * Found inside randomBingTopBarRelative rather than bound directly; changeTopBar writes the
   * title into it.
   */
  private LinearLayout topBarLinearLayout;
  /**
   * Inflated once in onAttach and returned from every onCreateView, so the same view object is
   * bound again each time.
   */
  private View view;
  private BingBean bingBean;
  /**
   * Raw body of the last network answer, set by a callback just before updateData parses it.
   */
  private String responseContent;
  private AppCompatActivity activity;
  /**
   * The list the adapter was built with; it is only cleared and refilled, never reassigned, so the
   * adapter always sees the current pictures.
   */
  private List<BingBean.DataBean> mData;
  private Context context;
  private BingAdapter bingAdapter;
  /**
   * Filled only when loading from the cache, from the split preference strings; entries at the
   * same position describe one picture.
   */
  private List<String> paths, des, index, dates;
  private LinearLayoutManager linearLayoutManager;
  private GridLayoutManager gridLayoutManager;
  private StaggeredGridLayoutManager staggeredGridLayoutManager;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Inflated with no parent, before onCreateView runs.
    view = LayoutInflater.from(context).inflate(R.layout.frag_bing_random_pictures, null, false);
    activity = (AppCompatActivity) getActivity();
    this.context = getContext();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Sets the @BindView fields, which stay null until here and are nulled again by unbind in
    // onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    topBarLinearLayout = randomBingTopBarRelative.findViewById(R.id.bing_top_bar);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mData = new ArrayList<>();

    // A saved main color equal to colorGray is replaced by the default as well, so neither the top
    // bar nor the refresh spinner takes that gray.
    int color = BaseUtil.getSharePreferences().getInt("mainColor", Color.parseColor("#008577"));
    if (color == ResourcesCompat.getColor(getResources(), R.color.colorGray, null)) {
      color = Color.parseColor("#008577");
    }

    //初始化布局
    staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    gridLayoutManager = new GridLayoutManager(context, 2);
    linearLayoutManager = new LinearLayoutManager(context);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    //修改顶部状态栏内容
    changeTopBar(color);

    bingAdapter = new BingAdapter(mData);
    randomBingRecyclerView.setAdapter(bingAdapter);

    // With no saved choice the default is RECYCLER_VERTICAL.
    int recyclerType = BaseUtil.getSharePreferences().getInt("recycler_bing_type", RECYCLER_VERTICAL);
    // A saved value other than 0, 1 or 2 matches no case and sets no layout manager here.
    switch (recyclerType) {
      case RECYCLER_WATERFALL:
        randomBingRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        break;
      case RECYCLER_GRID:
        randomBingRecyclerView.setLayoutManager(gridLayoutManager);
        break;
      case RECYCLER_VERTICAL:
        randomBingRecyclerView.setLayoutManager(linearLayoutManager);
        break;
    }

    // The listener is set once; bingAdapter is assigned only in this method, so the listener stays
    // through every refresh.
    addClickListener();

    //当缓存有数据，则加载缓存的数据，如果没有则加载网络的数据
    if ("".equals(BaseUtil.getSharePreferences().getString("random_bing_urls", ""))) {
      //初始化数据
      new Thread(new Runnable() {
        @Override
        public void run() {
          String url = NetworkUtil.BING_RANDOM_PICTURES;
          NetworkUtil.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              // OkHttp calls back off the main thread, so the toast is posted to the activity's UI
              // thread.
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  Toast.makeText(context, context.getString(R.string.response_error), Toast.LENGTH_SHORT).show();
                }
              });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
              // The body string can be read only once. updateData both fills mData and rewrites
              // the cache from it; an answer that is no list of pictures counts as a failure.
              responseContent = response.body().string();
              if (!response.isSuccessful() || !updateData()) {
                // An HTTP error status and an unparsable or data-less body both end in the same
                // toast.
                onFailure(call, new IOException("No pictures in the answer."));
                return;
              }
              Log.d(TAG, "onActivityCreated: " + String.valueOf(randomBingRecyclerView == null));
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // Runs after the list change that updateData posted, because both were posted to
                  // the same main-thread queue in that order.
                  bingAdapter.notifyDataSetChanged();
                }
              });
            }
          });
        }
      }).start();
    } else {
      //通过缓存加载数据
      new Thread(new Runnable() {
        @Override
        public void run() {
          BaseUtil.initBooleanParams("is_show_random_bing_pic");
          // Each preference is one comma-joined string, so split gives one entry per picture, and
          // split drops trailing empty entries.
          List<String> url = Arrays.asList(BaseUtil.getSharePreferences().getString("random_bing_urls", "").split(","));
          List<String> date = Arrays.asList(BaseUtil.getSharePreferences().getString("random_bing_dates", "").split(","));
          List<String> des = Arrays.asList(BaseUtil.getSharePreferences().getString("random_bing_des", "").split(","));
          List<String> index = Arrays.asList(BaseUtil.getSharePreferences().getString("random_bing_index", "").split(","));
          paths = new ArrayList<>(url);
          dates = new ArrayList<>(date);
          RandomBingPicturesFragment.this.des = new ArrayList<>(des);
          RandomBingPicturesFragment.this.index = new ArrayList<>(index);
          // mData is the list the adapter holds, so it is cleared and refilled in place rather
          // than reassigned, on the main thread where the RecyclerView reads it.
          final List<BingBean.DataBean> cached = generateDataBeans(paths, dates, RandomBingPicturesFragment.this.des, RandomBingPicturesFragment.this.index);
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              mData.clear();
              mData.addAll(cached);
              bingAdapter.notifyDataSetChanged();
            }
          });
        }
      }).start();
    }

    // The spinner takes the same main color as the top bar.
    swipeRefreshLayout.setColorSchemeColors(color);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Repeats the first fetch, and also stops the spinner on both success and failure.
        new Thread(new Runnable() {
              @Override
              public void run() {
                String url = NetworkUtil.BING_RANDOM_PICTURES;
                NetworkUtil.sendOkHttpRequest(url, new Callback() {
                  @Override
                  public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure: Response Error.");
                    activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        // The views are gone when the user left before the answer.
                        if (swipeRefreshLayout != null) {
                          swipeRefreshLayout.setRefreshing(false);
                        }
                        Toast.makeText(context, context.getString(R.string.response_error), Toast.LENGTH_SHORT).show();
                      }
                    });
                  }

                  @Override
                  public void onResponse(Call call, Response response) throws IOException {
                    responseContent = response.body().string();
                    if (!response.isSuccessful() || !updateData()) {
                      onFailure(call, new IOException("No pictures in the answer."));
                      return;
                    }

                    //更新bing banner的标签
                    BaseUtil.initBooleanParams("is_update_bing_banner");
                    Log.d(TAG, "onActivityCreated: " + String.valueOf(randomBingRecyclerView == null));
                    activity.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        bingAdapter.notifyDataSetChanged();
                        // The views are gone when the user left before the answer.
                        if (swipeRefreshLayout != null) {
                          swipeRefreshLayout.setRefreshing(false);
                        }
                      }
                    });
                  }
                });
              }
            }
        ).start();
      }
    });
  }

  @Override
  public void onDestroyView() {
    // Nulls the bound fields; this is why the late network callbacks check swipeRefreshLayout for
    // null.
    unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Uses topBarLinearLayout and randomBingTopBarRelative, so it may run only after onCreateView
   * has bound the views.
   */
  private void changeTopBar(int mainColor) {
    BaseUtil.changeTopBarTitle(topBarLinearLayout, getString(R.string.widget_random_bing));
    randomBingTopBarRelative.setBackgroundColor(mainColor);
  }

  //更新缓存数据; false when the answer is no list of pictures
  private boolean updateData() {
    try {
      // Gson throws JsonParseException or a subclass for malformed text, and returns null for an
      // empty body; both cases reach the null check below.
      bingBean = new Gson().fromJson(responseContent, BingBean.class);
    } catch (JsonParseException e) {
      bingBean = null;
    }
    if (bingBean == null || bingBean.getData() == null) {
      return false;
    }
    // The adapter's list changes on the main thread, where the RecyclerView reads it.
    final List<BingBean.DataBean> data = bingBean.getData();
    // Posted rather than run here because this method is called on the network callback thread;
    // the caller posts notifyDataSetChanged afterwards, so the refresh runs after this change.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mData.clear();
        mData.addAll(data);
      }
    });

    // The four strings are written together so that the cache branch of onActivityCreated can pair
    // entries by position; commit writes them synchronously before the flags are set.
    SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
    editor.putString("random_bing_urls", BaseUtil.getBingUrls(bingBean.getData()));
    editor.putString("random_bing_dates", BaseUtil.getBingDates(bingBean.getData()));
    editor.putString("random_bing_des", BaseUtil.getBingDes(bingBean.getData()));
    editor.putString("random_bing_index", BaseUtil.getBingIndex(bingBean.getData()));
    editor.commit();
    BaseUtil.initBooleanParams("is_show_random_bing_pic");
    BaseUtil.initBooleanParams("is_update_bing_banner");
    return true;
  }

  /**
   * Logs the date of each bean, then a separator line.
   */
  private void showDataBean(List<BingBean.DataBean> data) {
    for (int i = 0; i < data.size(); i++) {
      Log.d(TAG, "showDataBean: " + data.get(i).getDate());
    }
    Log.d(TAG, "showDataBean: **************************");
  }

  /**
   * path sets the count: for each position i a bean is built from entry i of all four lists, so
   * each other list needs at least path.size() entries or get throws IndexOutOfBoundsException. In
   * descriptions, %2C is turned back first: a stored "%252C" contains no "%2C", becomes "%2C"
   * after the second replace, and stays literal text rather than a comma.
   */
  private List<BingBean.DataBean> generateDataBeans(
          List<String> path, List<String> dates, List<String> des, List<String> index) {
    List<BingBean.DataBean> dataBeans = new ArrayList<>();
    for (int i = 0; i < path.size(); i++) {
      BingBean.DataBean dataBean = new BingBean.DataBean();
      dataBean.setIndex(index.get(i));
      dataBean.setUrl(path.get(i));
      dataBean.setDate(dates.get(i));
      // getBingDes escapes the commas of a description, which would split it here.
      dataBean.setDescription(des.get(i).replace("%2C", ",").replace("%25", "%"));

      dataBeans.add(dataBean);
    }

    return dataBeans;
  }

  //给每个列表项添加点击功能
  private void addClickListener() {
    // position is written under random_bing_pos with commit, so it is stored before the fragment
    // switch.
    bingAdapter.setClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        //更改bing banner显示的position
        SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
        editor.putInt("random_bing_pos", position);
        editor.commit();
        BaseUtil.initBooleanParams("is_show_random_bing_pic");

        //返回主界面
        MainFragment mainFragment = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main_frag");
        // Uses the existing instance found by its tag, main_frag, rather than creating a new one.
        BaseUtil.replaceFragment(activity.getSupportFragmentManager(), mainFragment, "main_frag");
      }
    });
  }

  /**
   * Sets the stored is_update_bing_banner flag to true, updating the row when exactly one matches
   * and otherwise saving a new row.
   */
  private void initUpdateBingBannerParams() {
    List<BooleanParams> booleanParams = LitePal.where("tag = ?", "is_update_bing_banner").find(BooleanParams.class);
    if (booleanParams.size() == 1) {
      booleanParams.get(0).setBooleanValue(true);
      booleanParams.get(0).save();
    } else {
      BooleanParams params = new BooleanParams();
      params.setTag("is_update_bing_banner");
      params.setBooleanValue(true);
      params.save();
    }
  }

  /**
   * Resets every stored flag to false, then sets is_show_random_bing_pic to true with the same
   * rule: update the row if exactly one matches, otherwise save a new one.
   */
  private void initBooleanParams() {
    List<BooleanParams> booleanParams = LitePal.findAll(BooleanParams.class);

    if (booleanParams != null && booleanParams.size() >= 1) {
      for (int i = 0; i < booleanParams.size(); i++) {
        booleanParams.get(i).setBooleanValue(false);
        booleanParams.get(i).save();
      }
    }

    List<BooleanParams> bools = LitePal.where("tag = ?", "is_show_random_bing_pic").find(BooleanParams.class);
    if (bools.size() == 1) {
      Log.d(TAG, "initBooleanParams: Step 1");
      bools.get(0).setBooleanValue(true);
      bools.get(0).save();
    } else {
      Log.d(TAG, "initBooleanParams: Step 2");
      BooleanParams params = new BooleanParams();
      params.setTag("is_show_random_bing_pic");
      params.setBooleanValue(true);
      params.save();
    }
  }

  /**
   * The layout buttons swap the manager on the same adapter and save the choice, so the next
   * onActivityCreated starts with it; cancel hands over to the activity's back handling.
   */
  @OnClick({R.id.cancel_button, R.id.recycler_view_waterfall, R.id.recycler_view_grid, R.id.recycler_view_vertical})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.cancel_button:
        activity.onBackPressed();
        break;
      case R.id.recycler_view_vertical:
        randomBingRecyclerView.setLayoutManager(linearLayoutManager);
        bingAdapter.notifyDataSetChanged();
        randomBingRecyclerView.setAdapter(bingAdapter);
        updateBingRecyclerType(RECYCLER_VERTICAL);
        break;
      case R.id.recycler_view_grid:
        randomBingRecyclerView.setLayoutManager(gridLayoutManager);
        bingAdapter.notifyDataSetChanged();
        updateBingRecyclerType(RECYCLER_GRID);
        break;
      case R.id.recycler_view_waterfall:
        randomBingRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        bingAdapter.notifyDataSetChanged();
        updateBingRecyclerType(RECYCLER_WATERFALL);
        break;
    }
  }

  /**
   * Static, so it needs no fragment instance; onActivityCreated reads the value back under the
   * same key.
   */
  public static void updateBingRecyclerType(int type) {
    SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
    editor.putInt("recycler_bing_type", type);
    editor.commit();
  }
}
