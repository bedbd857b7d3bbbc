/*
 * Draws grouped-list decorations for a RecyclerView backed by ItemAdapter: a titled header band
 * above each row the adapter marks as a group start, one-pixel gray lines between other rows, and
 * a header pinned at the top of the list. getItemOffsets reserves the space first: header height
 * above header rows, one pixel above other rows, and one more pixel below end rows. onDraw paints
 * into that space beneath the rows, and onDrawOver paints the pinned header above them. Each
 * header is inflated from layout_header, filled with its group's icon and title, measured and
 * turned into a bitmap on every draw pass.
 */
package space.belverix.autowallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import space.belverix.autowallpaper.adapter.ItemAdapter;
import space.belverix.autowallpaper.bean.ToolsBean;
import space.belverix.autowallpaper.util.BaseUtil;
import space.belverix.systemer.util.ImageUtil;

public class ItemDecoration extends RecyclerView.ItemDecoration{

    /**
     * 分割线画笔
     */
    private Paint mLinePaint;
    /**
     * header高度
     */
    private int mItemHeaderHeight;
    /**
     * Group titles are read once from application resources when the decoration is built, so
     * MyApplication.getContext() must already return a context by then.
     */
    private String widgetCurrentWallpaper = MyApplication.getContext().getString(R.string.choose_wallpaper);
    private String widgetAutoWallpaper = MyApplication.getContext().getString(R.string.widget_auto_wallpaper);
    private String widgetMore = MyApplication.getContext().getString(R.string.widget_more);
    private String widgetBing = MyApplication.getContext().getString(R.string.widget_bing_wallpaper);

    /**
     * Fill paint for header backgrounds, both inline and pinned; mLinePaint is used only for the
     * one-pixel separators.
     */
    private Paint paint ;
    private int primaryColor;
    public ItemDecoration (){
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(Color.GRAY);
        // 30 dp in pixels; the same value is the top offset getItemOffsets gives header rows and
        // the height of every header band, so the three callbacks stay in step through this one
        // field.
        mItemHeaderHeight = dp2px( 30);

        paint = new Paint();
        //设置画笔色值
        paint.setColor(Color.parseColor("#B3ADAD"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 绘制header和item的分割线, 随RecyclerView的滚动而移动.
     *
     * @param c      canvas
     * @param parent recyclerView
     * @param state  state
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Header and end checks need ItemAdapter's data, so any other adapter gets no decoration
        // at all.
        if (!(parent.getAdapter() instanceof ItemAdapter)) {
            return;
        }

        final ItemAdapter adapter = (ItemAdapter) parent.getAdapter();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = parent.getChildAt(i);
            // Layout position is used so the checks here match the offsets getItemOffsets chose
            // for the same view.
            final int position = parent.getChildLayoutPosition(view);
            boolean isEnd = adapter.isEnd(position);
            //如果是header
            if (adapter.isItemHeader(position)) {
                //绘制header布局
                View headerView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.layout_header,null);
                ImageView iconView = headerView.findViewById(R.id.title_icon);
                TextView titleTextView = headerView.findViewById(R.id.title_text);
                // The row at a header position is itself the group's first item, and its group id
                // picks the icon and title.
                ToolsBean currentBean = adapter.getmData().get(position);

                int iconColor = Color.parseColor("#ffffff");
                // Group ids other than 0 to 3 leave the icon and text as the layout defines them.
                switch(currentBean.getGroupId()) {
                    case 0:
                        BaseUtil.changeSvgColor(new ImageView[]{iconView}, iconColor, new int[]{R.drawable.ic_now});
                        titleTextView.setText(widgetCurrentWallpaper);
                        break;
                    case 1:
                        BaseUtil.changeSvgColor(new ImageView[]{iconView}, iconColor, new int[]{R.drawable.ic_auto});
                        titleTextView.setText(widgetAutoWallpaper);
                        break;
                    case 2:
                        BaseUtil.changeSvgColor(new ImageView[]{iconView}, iconColor, new int[]{R.drawable.ic_bing});
                        titleTextView.setText(widgetBing);
                        break;
                    case 3:
                        BaseUtil.changeSvgColor(new ImageView[]{iconView}, iconColor, new int[]{R.drawable.ic_more});
                        titleTextView.setText(widgetMore);
                        break;
                }
                //需要进行Measure过程
                headerView.measure(0, 0);
                // The header was measured just above with (0, 0), which is UNSPECIFIED in both
                // directions, so its size comes from its own content.
                Bitmap b = ImageUtil.getBitmapFromView(headerView);
                // The band fills the gap getItemOffsets left above the row: a row whose top is at
                // 200 with an 83 px header gets its band from y = 117 to 200.
                c.drawRect(0, view.getTop() - mItemHeaderHeight, parent.getWidth(), view.getTop(), paint);
                c.drawBitmap(b, 0, view.getTop() - mItemHeaderHeight, null);

            } else if(isEnd){
                // End rows of a group get a line in both one-pixel gaps, above their top and below
                // their bottom, matching their two offsets.
                c.drawRect(0, view.getTop() - 1, parent.getWidth(), view.getTop(), mLinePaint);
                c.drawRect(0, view.getBottom(), parent.getWidth(), view.getBottom() + 1, mLinePaint);
            }else{
                //绘制item的分割线
                c.drawRect(0, view.getTop() - 1, parent.getWidth(), view.getTop(), mLinePaint);
            }
        }
    }

    /**
     * 绘制悬停在顶部的header.
     *
     * @param c      canvas
     * @param parent recyclerView
     * @param state  state
     */
    @Override
    public void onDrawOver(@NonNull Canvas c,
                           @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {

        if (!(parent.getAdapter() instanceof ItemAdapter)) {
            return;
        }

        final ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        // The cast assumes a LinearLayoutManager, the class that provides
        // findFirstVisibleItemPosition.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        // The first row that shows, even in part: its header is pinned as the sticky one.
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        //获取某个位置的viewHolder
        final RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        //拿到viewHolder里显示的view
        View view = viewHolder.itemView;
        //确认下一个位置是否是header item
        boolean isShowHeader = adapter.isItemHeader(firstVisibleItemPosition + 1);
        //绘制header布局
        View headerView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.layout_header,null);
        ImageView iconView = headerView.findViewById(R.id.title_icon);
        TextView titleTextView = headerView.findViewById(R.id.title_text);
        ToolsBean currentBean = adapter.getmData().get(firstVisibleItemPosition);

        // The pinned header takes the icon and title of the first visible row's group, as the
        // inline header does.
        switch(currentBean.getGroupId()) {
            case 0:
                // Icons are set as backgrounds here, without the white recolouring that onDraw
                // applies through BaseUtil.changeSvgColor.
                iconView.setBackgroundResource(R.drawable.ic_now);
                titleTextView.setText(widgetCurrentWallpaper);
                break;
            case 1:
                iconView.setBackgroundResource(R.drawable.ic_auto);
                titleTextView.setText(widgetAutoWallpaper);
                break;
            case 2:
                iconView.setBackgroundResource(R.drawable.ic_bing);
                titleTextView.setText(widgetBing);
                break;
            case 3:
                iconView.setBackgroundResource(R.drawable.ic_more);
                titleTextView.setText(widgetMore);
                break;
        }
        //需要进行Measure过程
        headerView.measure(0, 0);
        Bitmap b = ImageUtil.getBitmapFromView(headerView);

        // When the next row starts a new group, the pinned header shrinks so the incoming inline
        // header appears to push it off the top.
        if (isShowHeader) {
            // The band is capped at how far the first visible row still reaches down: with an 83
            // px header and that row's bottom at 40, it ends at y = 40 instead of 83. The bitmap
            // is then scaled into that shorter rectangle, so it is squeezed vertically rather than
            // cropped.
            final int bottom = Math.min(mItemHeaderHeight, view.getBottom());

            //绘制header背景色
            c.drawRect(0, view.getTop() - mItemHeaderHeight, parent.getWidth(), bottom, paint);
            //绘制header布局
            c.drawBitmap(b, null, new Rect(0, 0, b.getWidth(), bottom), null);
        } else {
            //绘制header背景色
            c.drawRect(0, 0, parent.getWidth(), mItemHeaderHeight, paint);
            //绘制header布局
            c.drawBitmap(b, 0, 0, null);
        }
    }

    /**
     * 设置item的分割线和header的高度
     *
     * @param outRect out
     * @param view    v
     * @param parent  recyclerView
     * @param state   state
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (!(parent.getAdapter() instanceof ItemAdapter)) {
            return;
        }
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        // RecyclerView asks for these offsets before drawing, so the gaps reserved here are
        // exactly what onDraw fills.
        int position = parent.getChildLayoutPosition(view);
        boolean isShowHeader = adapter.isItemHeader(position);
        boolean isEnd = adapter.isEnd(position);
        if (isShowHeader) {
            //需要绘制头部
            outRect.top = mItemHeaderHeight;
        } else if(isEnd) {
            // One pixel above and one below an end row; onDraw draws a gray line in each.
            outRect.top = 1;
            outRect.bottom = 1;
        } else {
            //需要绘制分割线
            outRect.top = 1;
        }
    }
    /**
     * Rounds to the nearest pixel: at density 2.75, 30 dp gives 30 × 2.75 + 0.5 = 83.0, cast to
     * 83.
     */
    private int dp2px(float dpValue) {
        final float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
