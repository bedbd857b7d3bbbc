/*
 * Shows a settings screen: a toolbar tinted with the saved main color sits above a list of seven
 * tool entries, and tapping an entry opens another screen. onCreateView inflates the layout, binds
 * the views through ButterKnife and colors the toolbar. onActivityCreated then fills mData, sets
 * up the adapter and attaches the click handler, and onDestroyView releases the bindings. The
 * fourth entry does not open a screen; it fetches today's Bing picture over OkHttp, stores its
 * address in shared preferences, resets the BooleanParams rows so that only is_show_bing_pic is
 * true, and shows the main fragment again. The cancel button goes back.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.LitePal;

import space.belverix.autowallpaper.ItemDecoration;
import space.belverix.autowallpaper.R;
import space.belverix.autowallpaper.adapter.ItemAdapter;
import space.belverix.autowallpaper.adapter.OnItemClickListener;
import space.belverix.autowallpaper.bean.BooleanParams;
import space.belverix.autowallpaper.bean.TodayBingBean;
import space.belverix.autowallpaper.bean.ToolsBean;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.autowallpaper.util.NetworkUtil;

public class PreferencesFragment extends Fragment {

    private static final String TAG = "PreferencesFragment";

    private AppCompatActivity activity;
    private Context context;
    private Unbinder unbinder;

    /**
     * Row models for the list. An entry's index in this list is also the position the click switch
     * handles, so adding or reordering entries must be matched by the switch cases.
     */
    private List<ToolsBean> mData = null;

    @BindView(R.id.material_toolbar)
    MaterialToolbar materialToolbar;
    @BindView(R.id.tools_recycler_view)
    RecyclerView toolsRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the whole life of the view, because the click handler and the network callback
        // use it to reach the support fragment manager and the UI thread.
        activity = (AppCompatActivity) getActivity();
        context = getContext();

        // Reset here so the entries added in onActivityCreated start from an empty list each time
        // the view is built.
        mData = new ArrayList<>();

        View view = inflater.inflate(R.layout.frag_preferences,container,false);
        // Binding must come after inflation. It fills materialToolbar and toolsRecyclerView, which
        // the next lines use, and the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this,view);

        int defaultColor = Color.parseColor("#008577");
        // Reads the saved main color, and uses defaultColor when no mainColor key has been stored.
        int mainColor = BaseUtil.getSharePreferences().getInt("mainColor",defaultColor);
        // A gray main color falls back to the default toolbar color
        if(mainColor == ResourcesCompat.getColor(getResources(), R.color.colorGray,null)){
            mainColor = defaultColor;
        }
        materialToolbar.setBackgroundColor(mainColor);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each ToolsBean holds a title and a second number from 0 to 3 that goes to ItemAdapter
        // with it. The order of these seven adds sets the positions 0 to 6 that the switch below
        // handles.
        mData.add(new ToolsBean(getString(R.string.current_title),0));
        mData.add(new ToolsBean(getString(R.string.time_auto_title),1));
        mData.add(new ToolsBean(getString(R.string.lock_screen_title),1));
        mData.add(new ToolsBean(getString(R.string.widget_today_bing),2));
        mData.add(new ToolsBean(getString(R.string.widget_random_bing),2));
        mData.add(new ToolsBean(getString(R.string.widget_history_bing),2));
        mData.add(new ToolsBean(getString(R.string.widget_manual),3));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        toolsRecyclerView.setLayoutManager(mLayoutManager);

        ItemAdapter itemAdapter = new ItemAdapter(mData);
        itemAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions match the entries added above one to one. Every case except 3 creates
                // a new fragment and shows it under its own tag through BaseUtil.replaceFragment.
                switch (position){
                    case 0:
                        CurrentWallpaperFragment currentWallpaperFragment = new CurrentWallpaperFragment();
                        BaseUtil.replaceFragment(activity.getSupportFragmentManager(),currentWallpaperFragment,"current_wallpaper");
                        break;
                    case 1:
                        AutoWallpaperFragment autoWallpaperFragment = new AutoWallpaperFragment();
                        BaseUtil.replaceFragment(activity.getSupportFragmentManager(),autoWallpaperFragment,"auto_wallpaper");
                        break;
                    case 2:
                        LockScreenTriggerFragment lockScreenTriggerFragment = new LockScreenTriggerFragment();
                        BaseUtil.replaceFragment(activity.getSupportFragmentManager(),lockScreenTriggerFragment,"lock_screen_trigger");
                        break;
                    case 3:
                        String address = NetworkUtil.BING_URL;
                        // Work inside this callback that touches the UI is posted through
                        // activity.runOnUiThread, as the error toast below shows.
                        NetworkUtil.sendOkHttpRequest(address, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The body is read once into a string, and that string is used
                                // both for the log and for parsing.
                                final String responseText = response.body().string();
                                Log.d(TAG, "onResponse: "+responseText);

                                // An error status, an empty body or a body that is not JSON is
                                // told to the user, and the screen stays.
                                TodayBingBean todayBingBean = null;
                                try {
                                    // Gson returns null for an empty body and throws
                                    // JsonParseException for text that is not valid JSON. Both
                                    // cases leave todayBingBean null, so the check below catches
                                    // them.
                                    todayBingBean = new Gson().fromJson(responseText,TodayBingBean.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                }
                                if (!response.isSuccessful() || todayBingBean == null) {
                                    activity.runOnUiThread(() -> BaseUtil.makeToast(activity.getString(R.string.response_error)));
                                    return;
                                }
                                Log.d(TAG, "onResponse: TodayBingBean Object: "+(todayBingBean==null));
                                Log.d(TAG, "onResponse: TodayBingBean BingPicture: "+todayBingBean.getToday());

                                // commit writes synchronously, so today_bing is stored before the
                                // main fragment is shown again at the end of this method.
                                SharedPreferences.Editor editor = BaseUtil.getSharedPreferencesEditor();
                                editor.putString("today_bing",todayBingBean.getToday());
                                editor.commit();

                                // Every stored BooleanParams flag is cleared first, so after the
                                // next step is_show_bing_pic is the only flag set to true. The
                                // size check skips the loop when the table is empty.
                                List<BooleanParams> booleanParamsList = LitePal.findAll(BooleanParams.class);
                                if(booleanParamsList != null && booleanParamsList.size() >= 1){
                                    for(int i=0;i<booleanParamsList.size();i++){
                                        BooleanParams booleanParams = booleanParamsList.get(i);
                                        booleanParams.setBooleanValue(false);
                                        booleanParams.save();
                                    }
                                }

                                // If exactly one row has this tag, it is reused. With no rows, the
                                // else branch creates one. With two or more, the else branch also
                                // adds a new row, and the existing rows stay false from the reset
                                // above.
                                List<BooleanParams> isShowBingPicList = LitePal.where("tag = ?","is_show_bing_pic").find(BooleanParams.class);
                                if(isShowBingPicList.size() == 1){
                                    BooleanParams booleanParams = isShowBingPicList.get(0);
                                    booleanParams.setBooleanValue(true);
                                    booleanParams.save();
                                } else {
                                    BooleanParams booleanParams = new BooleanParams();
                                    booleanParams.setTag("is_show_bing_pic");
                                    booleanParams.setBooleanValue(true);
                                    booleanParams.save();
                                }

                                // Finds the main fragment already registered under main_frag and
                                // passes that same instance back to replaceFragment to show it
                                // again.
                                MainFragment mainFragment = (MainFragment)activity.getSupportFragmentManager()
                                        .findFragmentByTag("main_frag");

                                BaseUtil.replaceFragment(activity.getSupportFragmentManager(),mainFragment,"main_frag");
                            }
                        });
                        break;
                    case 4:
                        RandomBingPicturesFragment randomBingPicturesFragment = new RandomBingPicturesFragment();
                        BaseUtil.replaceFragment(activity.getSupportFragmentManager(),randomBingPicturesFragment
                                ,"random_bing_fragment");
                        break;
                    case 5:
                        BingHistoryFragment bingHistoryFragment = new BingHistoryFragment();
                        BaseUtil.replaceFragment(activity.getSupportFragmentManager(),bingHistoryFragment,
                                "bing_history_fragment");
                        break;
                    case 6:
                        ManualFragment manualFragment = new ManualFragment();
                        BaseUtil.replaceFragment(activity.getSupportFragmentManager(),manualFragment,
                                "manual_fragment");
                        break;
                }
            }
        });
        toolsRecyclerView.setAdapter(itemAdapter);
        toolsRecyclerView.addItemDecoration(new ItemDecoration());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null and removes the cancel listener, so the
        // fragment keeps no views after its view is destroyed.
        unbinder.unbind();
    }

    /**
     * ButterKnife binds this method to the cancel button. It hands the tap to the activity's back
     * handling.
     */
    @OnClick(R.id.cancel_button)
    public void onViewClicked() {
        activity.onBackPressed();
    }
}
