/*
 * Shows a list of recommended apps, with rows read by position from GetMoreAppDatasource. onCreate
 * first asks the datasource for locally stored data, then starts RefreshTask to fetch the list
 * from the server in the background and refresh the adapter. Each row is an AppView whose button
 * reads "open" or "download" depending on whether the package manager has a launch intent for that
 * row's package. Tapping a row or its button either launches the installed app or shows a dialog
 * that opens the app's URL. The progress dialog is only used when no local data was found, so
 * cached rows stay visible during the refresh.
 */
package com.caldenex.dayima.activitys;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.CacheFileBase;
import com.caldenex.dayima.R;
import com.caldenex.dayima.cache.CacheImage;
import com.caldenex.dayima.datasource.GetMoreAppDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.CustomProgressDialog;
import com.caldenex.dayima.util.TitleUtil;

public class MoreAppActivity extends ListActivity implements AdapterView.OnItemClickListener {
	private boolean windowIsVisible;
	LayoutInflater inflater;
	private String moreappopen;
	private String moreappdownload;
	private AppAdpter mAdapter;
	private GetMoreAppDatasource moreAppdatasource;
	/**
	 * Set in onCreate when local data is found; RefreshTask reads it to decide whether to show and
	 * then hide the progress dialog.
	 */
	private  boolean havedataTage;
	private CustomProgressDialog progressDialog = null;// 提示对话框
	private PackageManager mPackageManager;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		initTitle();
		moreappopen = getString(R.string.moreappopen);
		moreappdownload = getString(R.string.moreappdownload);
		mPackageManager = this.getPackageManager();
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		moreAppdatasource = new GetMoreAppDatasource(this, this.getPackageName());
		mAdapter = new AppAdpter();
		mListView = this.getListView();
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		// The local load runs on the main thread before the network refresh, and the adapter is
		// already set, so rows from it can appear immediately.
		if(moreAppdatasource.getAppListFromLocal()){
			havedataTage=true;
		}
		// The "" argument is ignored by doInBackground.
		new RefreshTask().execute("");
	}
	
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		itemClick(position);
	}
	
	/**
	 * The position is used directly as the datasource index. A null launch intent (package not
	 * installed, or no launcher activity) leads to the download dialog instead of starting the
	 * app.
	 */
	private void itemClick(int position){
		// Copied into a final local so the dialog's click listener can capture it.
		final int index= position;
		Intent intent = mPackageManager
				.getLaunchIntentForPackage(moreAppdatasource.getPackageName(index));
		if (intent != null) {
			startActivity(intent);
		} else {

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.downloadtitle))
					.setMessage(moreAppdatasource.getAppIntro(index))
					.setNegativeButton(getString(R.string.download_free),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The stored URL is HTML-escaped, so "&amp;" is turned back
									// into "&". For example, "a?x=1&amp;y=2" becomes "a?x=1&y=2".
									Uri uri = Uri.parse(moreAppdatasource.getAppUrl(index)
											.replace("&amp;", "&"));
									Intent in = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(in);
									StatService.onEvent(MoreAppActivity.this,"MoreAppDownload", moreAppdatasource.getName(index));
								}
							})
					.setPositiveButton(getString(R.string.download_cancle),
							null).show();
		}
	}
	
	private class RefreshTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written on the background thread in doInBackground and read in onPostExecute, which
		 * AsyncTask runs only after doInBackground returns.
		 */
		private boolean resultTag ;
		@Override
		protected void onPostExecute(String result) {
			// Mirrors onPreExecute, which only started the dialog when there was no local data.
			if(!havedataTage){
				stopProgressDialog();
			}
            if(resultTag){
        		mAdapter.notifyDataSetChanged();
            }else{
        		Toast toast =Toast.makeText(getApplicationContext(),
        				getString(R.string.Dialog_net),
        				Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.CENTER, 0, 0);
        		toast.show();            	
            }

		}
		@Override
		protected void onPreExecute() {
			if(!havedataTage){
				startProgressDialog();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			
			resultTag=moreAppdatasource.getAppListFromServer();
			
			return null;
		}

	}
	
		
	private void initTitle() {	
		new TitleUtil(this, R.id.titleText, R.string.settings_recommended);
		new BackButtonUtil(this, R.id.backBtn);
		findViewById(R.id.homeBtn).setVisibility(View.INVISIBLE);
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			// Dismisses whenever the dialog is showing. The reference is dropped either way, so
			// the next start creates a new dialog.
			if (progressDialog.isShowing()){
				progressDialog.dismiss();
			}
				
			progressDialog = null;
		}
	}

	// 显示提示框
	private void startProgressDialog() {
		// An existing dialog is reused, so repeated starts do not stack dialogs.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}
	
	private class AppAdpter extends BaseAdapter{
		@Override
		public int getCount() {		
			return moreAppdatasource.getCount();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows read their data straight from the datasource by position, not through item
			// objects.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			AppView app;
			// The cast holds because every view this adapter returns is an AppView.
			if (arg1 == null) {
				app = new AppView(MoreAppActivity.this);
			} else {
				app = (AppView) arg1;
			}
			app.setappTitle(moreAppdatasource.getName(position));		
			app.setappIntro(moreAppdatasource.getAppIntro(position));
			app.setImage(moreAppdatasource.getIconUrl(position));
			// Also stores the position that the row button passes to itemClick. It must run on
			// every bind, or a recycled row would act on its old position.
			app.setBtnText(position);
			
			return app;
			}
	}
	
	/**
	 * Row view that inflates item_moreapp into itself and keeps references to its icon, texts and
	 * action button.
	 */
	class AppView extends LinearLayout{
		private ImageView ItemImage;
		private TextView appNameText;
		private TextView appIntroText;
		private TextView appBtn;
		private int index;
		public AppView(Context context) {
			super(context);
			// An unattached view's getRootView is the view itself, so the layout is inflated into
			// this LinearLayout. With attachToRoot true, inflate returns that root, so the lookups
			// below search this row.
			View applayout = inflater.inflate(R.layout.item_moreapp,
					(ViewGroup) this.getRootView(), true);
			ItemImage = (ImageView) applayout.findViewById(R.id.item_image);
			appNameText = (TextView)applayout.findViewById(R.id.app_name_text);
			appIntroText = (TextView)applayout.findViewById(R.id.app_intro_text);
			appBtn = (TextView)applayout.findViewById(R.id.app_btn);
			appBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					itemClick(index);
				}
			});

		}
		
		public void setappTitle(String title){
			if(appNameText!=null){
				appNameText.setText(title);
			}
		}
		
		public void setappIntro(String intro){
			if(appIntroText!=null){
				appIntroText.setText(intro);
			}
		}
		
		public void setBtnText(int index){
			this.index = index;
			if(appBtn!=null){
				Intent intent = mPackageManager
				.getLaunchIntentForPackage(moreAppdatasource.getPackageName(index));
				if (intent == null) {
					appBtn.setText(moreappdownload);
				}else{
					appBtn.setText(moreappopen);
				}
			}
		}
		
		// 设置图片
		public void setImage(String url) {
			// For a null URL or one shorter than 4 characters, the method returns early and the
			// ImageView keeps whatever it showed before.
			if (url == null || url.length() < 4)
				return;
			ItemImage.setTag(url);
			CacheImage cache = new CacheImage(MoreAppActivity.this, url);
			// When the cache finishes a download, the result is a file path, which is decoded and
			// shown.
			cache
					.setOnDownloadCompleteListener(new CacheFileBase.OnDownloadCompleteListener() {
						public void onDownloadComplete(CacheFileBase manager,
								Object result) {
							String path = (String) result;
							if (path != null) {
								Drawable draw = Drawable.createFromPath(path);
								if (draw != null) {
									ItemImage.setImageDrawable(draw);
								}
							}
						}
					});

			// If getFilePath already returns a path, the icon is decoded from it right away
			// instead of waiting for the listener.
			String path = cache.getFilePath();
			if (path != null) {
				Drawable draw = Drawable.createFromPath(path);
				if (draw != null) {
					ItemImage.setImageDrawable(draw);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		windowIsVisible = true;
		if(mAdapter!=null)
		mAdapter.notifyDataSetChanged();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		windowIsVisible = false;
		StatService.onPause(this);
	}
}
