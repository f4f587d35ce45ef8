/*
 * Builds the news list screen for one category: the constructor inflates the layout, wires a
 * NewsAdapter to a GetNewsDatasource and starts a first load. Each load runs a new GetNewsTask,
 * which fetches JSON off the UI thread from cache, server or the next page, then on the UI thread
 * hands it to the data source, refreshes the adapter and toggles load-more or the failure view.
 * The havenew flag, shared with the task, picks cache or server for first-page loads. Tapping a
 * row opens NewsDetailActivity with that item.
 */
package com.caldenex.dayima.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.android.util.Errors;
import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.NewsDetailActivity;
import com.caldenex.dayima.adapter.NewsAdapter;
import com.caldenex.dayima.datasource.GetNewsDatasource;
import com.caldenex.dayima.view.CustomListView;

import org.json.JSONObject;

/** 
* 
* 资讯类
*
*/

@SuppressLint("NewApi")
public class NewsView {
    private Activity context;
    private NewsAdapter adapter;
    private GetNewsDatasource mDataSource;
    private CustomListView list;
    private View failding;
    /**
     * Starts false, so the first page comes from the cache; refresh sets it true and nothing
     * resets it, so every later first-page load, including failure-view retries, goes to the
     * server.
     */
    private boolean havenew = false;
    String mCategoryId;
    protected View moreView = null;
    private Button bt_load = null;
    private ProgressBar pg = null;
    private TextView bt_text;
    
    private View view;
    
    public View getView () {
    	return view;
    }
    
    public void notifyDataSetChanged()
    {
    	adapter.notifyDataSetChanged();
    }

    public NewsView (Activity context, String categoryId) {
        this.context = context;
        mCategoryId = categoryId;
        this.mDataSource = new GetNewsDatasource(context, categoryId);
        adapter = new NewsAdapter(context);    
        adapter.setDatasource(mDataSource);
        view = LayoutInflater.from(context).inflate(R.layout.news_list, null);
        list = (CustomListView)view.findViewById(R.id.listView);
        failding = view.findViewById(R.id.failding);
        // Retry from the failure view: shows the list again in its refreshing state and starts a
        // first-page load, read from cache or server depending on havenew.
        failding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                failding.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                list.showRrfreshState();
                new GetNewsTask().execute("");
            }
        });
        if (Integer.parseInt(Build.VERSION.SDK) >= 10) {
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        list.setCanRefresh(true);
        list.setCanLoadMore(false);
        list.setAutoLoadMore(true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new MyItemClickListener());
        list.setOnRefreshListener(new CustomListView.OnRefreshListener() {
        	@Override
            public void onRefresh()
            {
                refresh();
            }
        });
        list.setOnLoadListener(new CustomListView.OnLoadMoreListener()
        {
        	@Override
            public void onLoadMore()
            {
                new GetNewsTask().execute("more");
            }
        });
        list.showRrfreshState();
        new GetNewsTask().execute("");
    }
    
    /**
     * Without a connection, ends the refreshing state at once, shows a centered toast and loads
     * nothing. With one, it sets havenew before starting the task so doInBackground reads from the
     * server.
     */
    public void refresh ()
    {
        if (!(new ConnectivityUtil(context).hasConnectNetwork())) {
            list.onRefreshComplete();
            Toast toast = Toast.makeText(context, R.string.Dialog_net, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        list.showRrfreshState();
        havenew = true;
        new GetNewsTask().execute("");
    }
	
	/**
	 * Inflates a fresh footer on each call but adds it only when the list has no footer; the
	 * button, progress bar and text start hidden, and a button click hides the button, shows the
	 * other two and starts a "more" load.
	 */
	public void loadmoreButton () {
		moreView = context.getLayoutInflater().inflate(R.layout.moredata, null);
		if(list.getFooterViewsCount() == 0 ){
			list.addFooterView(moreView,null, false);
		}
		bt_load = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt_text = (TextView) moreView.findViewById(R.id.bt_text);
		pg.setVisibility(View.GONE);
		bt_load.setVisibility(View.GONE);
		bt_text.setVisibility(View.GONE);
		
		bt_load.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bt_load.setVisibility(View.GONE);
				pg.setVisibility(View.VISIBLE);
				bt_text.setVisibility(View.VISIBLE);
				new GetNewsTask().execute("more");
				
			}
		});
	}    
    
    /*
     * 获取新闻数据异步类
     */
    private class GetNewsTask extends AsyncTask<String, Integer, String> {

        boolean bFirstSearch = false;
        /**
         * Written in doInBackground and read in onPostExecute, which runs after it, so the JSON
         * result travels through this field; doInBackground itself always returns null.
         */
        JSONObject content = null;

        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected String doInBackground (String... params) {
            
            // params[0] must be non-null: "more" loads the next page, and any other value, such as
            // the empty string passed by the other calls here, loads the first page.
            if (params[0].equals("more")) {
                content = mDataSource.loadMore();
            }
            else {
                bFirstSearch = true;
                if(havenew)
                {
                	content = mDataSource.getNewsFromServer();
                }
				else
				{
					content = mDataSource.getNewsFromCache();
				}
            }
            return null;
        }

        @Override
        protected void onPostExecute (String result) {
            if (bFirstSearch) {
                list.onRefreshComplete();
            }
            else {
                list.onLoadMoreComplete();
            }
            // On success, the list is shown, the data source parses the JSON with bFirstSearch
            // telling it whether this was a first-page or "more" load, and a first page scrolls
            // back to row 0. Load-more is then enabled exactly when isEof is false.
            if (content != null) {
                list.setVisibility(View.VISIBLE);
                failding.setVisibility(View.GONE);
                mDataSource.parseNewsList(content, bFirstSearch);
                adapter.notifyDataSetChanged();
                if (bFirstSearch) {
                    list.setSelection(0);
                }
                if (mDataSource.isEof()) {
                    list.setCanLoadMore(false);
                }
                else {
                    list.setCanLoadMore(true);
                }
            }
            else {
                // On failure, a first-page load switches load-more off and a "more" load shows a
                // network toast; the isEof check below runs next and sets load-more again, so its
                // result is what remains.
                if (bFirstSearch) {
                    list.setCanLoadMore(false);
                }
                else {
                	Toast.makeText(context, context.getString(R.string.Dialog_net),
							Toast.LENGTH_SHORT).show();
                }
                if (mDataSource.isEof()) {
                    list.setCanLoadMore(false);
                }
                else {
                    list.setCanLoadMore(true);
                }
                // Only a first-page failure whose error is NETWORK_NOT_CONNECT_ERROR hides the
                // list and shows the failure view, whose click handler retries.
                if (mDataSource.getError() == Errors.NETWORK_NOT_CONNECT_ERROR) {
                    if (bFirstSearch) {
                        list.setVisibility(View.GONE);
                        failding.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /*
     * 点击条目打开资讯详情
     */

    public class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            Bundle mBundle = new Bundle();
            // Looks up position - 1, so clicked position 1 opens news item 0. The item goes into
            // the bundle as a Parcelable under this key string, and the receiving activity must
            // read it under the same key.
            mBundle.putParcelable("com.caldenex.newslib.model.news", mDataSource.getNews(position - 1));
            intent.putExtras(mBundle);
            context.startActivity(intent);
        }
    }
    
    
}
