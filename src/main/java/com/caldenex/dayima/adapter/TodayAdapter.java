/*
 * Fills a list with rows that each show a left image and name beside two article cards, all read
 * by position from a GetTodayDatasoure. getView builds or reuses a row through the Todayholder
 * view cache and sizes both large images from the screen width measured in the constructor. It
 * loads images through the shared ImageLoader, with one drawable for the stub, empty and failed
 * cases, and fills the texts from that position's TodayColumnInfo. Clicking either card logs an
 * analytics event and opens HomeCommonTipsDetails with that article's content, image path, title
 * and detail URL. Clicking the left image opens IntroductionColumnActivtiy with the name.
 */
package com.caldenex.dayima.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.HomeCommonTipsDetails;
import com.caldenex.dayima.activitys.IntroductionColumnActivtiy;
import com.caldenex.dayima.datasource.GetTodayDatasoure;
import com.caldenex.dayima.model.TodayColumnInfo;

public class TodayAdapter extends BaseAdapter {
    Context mContext;
    protected ImageLoader imageLoader;
    /**
     * Row data from the latest getView call; it is overwritten for each row and read only within
     * that call.
     */
    private TodayColumnInfo info;
    DisplayImageOptions options;
    /**
     * Screen width in pixels, read once here; it sizes both large images.
     */
    int width;
    GetTodayDatasoure mDatasourcce;
    /**
     * Counts getView calls over the adapter's life, for the debug log only.
     */
    int num = 0;
    /**
     * Last intents built by the two card click handlers; each click replaces its own intent.
     */
    private Intent intent;
    private Intent intent2;

    public TodayAdapter(Context context, GetTodayDatasoure datasourcce) {
        mContext = context;
        mDatasourcce = datasourcce;
        imageLoader = ImageLoader.getInstance();
        // One failure drawable covers the loading stub, an empty URI and a failed load, and images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.news_load_faild_large)
                .showImageForEmptyUri(R.drawable.news_load_faild_large)
                .showImageOnFail(R.drawable.news_load_faild_large).cacheInMemory().cacheInMemory()
                .cacheOnDisc().build();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is taken from the default display only at construction, so every row uses this
        // value.
        width = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // The row count comes from the data source, and each row shows one info object with two
        // articles.
        return mDatasourcce.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetches this row's data before any view work; it may be null, and then only the card
        // click listeners are refreshed.
        info = mDatasourcce.getInfo(position);
        Todayholder todayholder;
        // A row is inflated without a parent only when there is nothing to recycle, and its child
        // lookups are cached in the tag so reused rows skip findViewById.
        if (convertView == null) {
            todayholder = new Todayholder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.today_list_item, null);
            todayholder.item_today_layout_count = (RelativeLayout) convertView
                    .findViewById(R.id.item_today_layout_count);
            todayholder.item_today_layout_count2 = (RelativeLayout) convertView.findViewById(R.id.item_today_layout_count2);
            // Both count layouts are hidden only when a row is first inflated; nothing in this
            // adapter shows them again.
            todayholder.item_today_layout_count.setVisibility(View.GONE);
            todayholder.item_today_layout_count2.setVisibility(View.GONE);
            todayholder.item_today_Period_layout_onclick1 = (LinearLayout) convertView
                    .findViewById(R.id.item_today_Period_layout_onclick1);
            todayholder.item_today_Period_layout_onclick2 = (LinearLayout) convertView
                    .findViewById(R.id.item_today_Period_layout_onclick2);
            todayholder.item_today_Period_left_image = (ImageView) convertView
                    .findViewById(R.id.item_today_Period_left_image);
            todayholder.item_today_Period_left_title = (TextView) convertView
                    .findViewById(R.id.item_today_Period_left_title);
            todayholder.item_today_Period_image1 = (ImageView) convertView
                    .findViewById(R.id.item_today_Period_image1);
            todayholder.item_today_Period_image2 = (ImageView) convertView.findViewById(R.id.item_today_Period_image2);
            todayholder.item_today_Period_Title1 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_Title1);
            todayholder.item_today_Period_date1 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_date1);
            todayholder.item_today_Period_read_count1 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_read_count1);
            todayholder.item_today_Period_content1 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_content1);
            todayholder.item_today_Period_Title2 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_Title2);
            todayholder.item_today_Period_date2 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_date2);
            todayholder.item_today_Period_read_count2 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_read_count2);
            todayholder.item_today_Period_content2 = (TextView) convertView
                    .findViewById(R.id.item_today_Period_content2);
            // Each large image is 334/480 of the screen width with a 350:640 height ratio, using
            // integer division: a 1080-pixel screen gives 1080*334/480 = 751 wide and 751*350/640
            // = 410 high.
            todayholder.item_today_Period_image1.setLayoutParams(new LinearLayout.LayoutParams(width * 334 / 480, (width * 334 / 480) * 350 / 640));// 显示大图部分
            todayholder.item_today_Period_image2.setLayoutParams(new LinearLayout.LayoutParams(width * 334 / 480, (width * 334 / 480) * 350 / 640));// 显示大图部分
            convertView.setTag(todayholder);
        } else {
            todayholder = (Todayholder) convertView.getTag();
        }
        // Logs the running getView count, then increments it.
        Log.d("num", "" + (num++));
        // Listeners are set on every call, not only on inflation, because a recycled row must open
        // the article for its new position; the final position is captured and the data source is
        // queried at click time.
        todayholder.item_today_Period_layout_onclick1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(mContext, "todayactivityclick", "专栏点击");
                intent = new Intent(mContext, HomeCommonTipsDetails.class);
                intent.putExtra("content", mDatasourcce.getInfoContent(position));
                intent.putExtra("imagePath", mDatasourcce.getInfoImagePath(position));
                intent.putExtra("title", mDatasourcce.getInfoTitle(position));
                // No separator is added before act, so the base string resource must end where a
                // query parameter can start; an id of 42 makes the URL end in
                // act=tipsContentdetail&tipscontentid=42.
                intent.putExtra("url", mContext.getString(R.string.uribasesync) + "act=tipsContentdetail&" + "tipscontentid=" + mDatasourcce.getInfoId(position));
                mContext.startActivity(intent);
            }
        });

        // Mirrors the first card but reads the second article's getters and builds intent2.
        todayholder.item_today_Period_layout_onclick2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(mContext, "todayactivityclick", "专栏点击");
                intent2 = new Intent(mContext, HomeCommonTipsDetails.class);
                intent2.putExtra("content", mDatasourcce.getInfoContent2(position));
                intent2.putExtra("imagePath", mDatasourcce.getInfoImagePath2(position));
                intent2.putExtra("title", mDatasourcce.getInfoTitle2(position));
                intent2.putExtra("url", mContext.getString(R.string.uribasesync) + "act=tipsContentdetail&" + "tipscontentid=" + mDatasourcce.getInfoId2(position));
                mContext.startActivity(intent2);
            }
        });

        // When info is null, the row keeps whatever texts, images and left-image listener it had
        // from its previous use.
        if (info != null) {
            // Images load only for non-null, non-empty URLs. Otherwise the ImageView shows the
            // empty-URI placeholder and any pending load for it is cancelled.
            if (info.getImage() != null && !info.getImage().equals("")) {
                imageLoader.displayImage(info.getImage(), todayholder.item_today_Period_left_image, options);
            } else {
                imageLoader.displayImage(null, todayholder.item_today_Period_left_image, options);
            }
            if (info.getImgurl() != null && !info.getImgurl().equals("")) {
                imageLoader.displayImage(info.getImgurl(), todayholder.item_today_Period_image1, options);
            } else {
                imageLoader.displayImage(null, todayholder.item_today_Period_image1, options);
            }
            if (info.getImgurl2() != null && !info.getImgurl2().equals("")) {
                imageLoader.displayImage(info.getImgurl2(), todayholder.item_today_Period_image2, options);
            } else {
                imageLoader.displayImage(null, todayholder.item_today_Period_image2, options);
            }
            // The name is read from the data source when the click happens, not when the row is
            // bound.
            todayholder.item_today_Period_left_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(mContext, "todayactivityclick", "专栏图标名次解释");
                    Intent intent = new Intent(mContext, IntroductionColumnActivtiy.class);
                    intent.putExtra("name", mDatasourcce.getName(position));
                    mContext.startActivity(intent);
                }
            });
            todayholder.item_today_Period_Title1.setText(info.getTitle());
            todayholder.item_today_Period_date1.setText(info.getShow_time());
            todayholder.item_today_Period_read_count1.setText(info.getRead_num());
            // Carriage returns, ASCII spaces and full-width U+3000 spaces are stripped, line feeds
            // stay, and null content becomes an empty string.
            todayholder.item_today_Period_content1.setText(info.getContent() == null ? "" : info.getContent().replaceAll("\r", "").replaceAll(" ", "").replaceAll("\\　", ""));
            todayholder.item_today_Period_Title2.setText(info.getTitle2());
            todayholder.item_today_Period_date2.setText(info.getShow_time2());
            todayholder.item_today_Period_read_count2.setText(info.getRead_num2());
            // Applies the same cleanup to the second article's content.
            todayholder.item_today_Period_content2.setText(info.getContent2() == null ? "" : info.getContent2().replaceAll("\r", "").replaceAll(" ", "").replaceAll("\\　", ""));
            todayholder.item_today_Period_left_title.setText(info.getName());
        }
        return convertView;
    }

    /**
     * Holds a row's child views; it is stored as the row's tag so that recycled rows reuse it.
     */
    class Todayholder {
        ImageView item_today_Period_image1, item_today_Period_image2, item_today_Period_left_image;
        TextView item_today_Period_Title1, item_today_Period_Title2, item_today_Period_date1, item_today_Period_date2, item_today_Period_read_count1, item_today_Period_read_count2, item_today_Period_content1, item_today_Period_content2, item_today_Period_left_title;
        RelativeLayout item_today_layout_count, item_today_layout_count2;
        LinearLayout item_today_Period_layout_onclick1, item_today_Period_layout_onclick2;
    }
}
