/*
 * Shows one doctor's profile and their list of bookable times, then passes a chosen time on to
 * PlusAskActivity. onCreate reads the doctor's fields from the launching Intent and fills the
 * header views. It then starts GetPlusList, which queries the datasource off the UI thread and
 * afterwards shows the list, an empty message or a tap-to-retry failure view. The mAsyncTask field
 * limits loading to one task at a time, both for the first load and for retry clicks. Tapping a
 * row stores that row's date and ids in the "plus" preferences before PlusAskActivity starts, so
 * the choice travels through preferences, not Intent extras.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.adapter.ExpertPlusTimeAdapter;
import com.caldenex.dayima.doc.datasource.ExpertPlusTimeDatasource;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 预约时间列表
 */
public class ExpertPlusTimeActivity extends Activity {

	private TextView mDoctorName, mDoctorInfo, mHospitalInfo, ExpertAsked,
			ExpertPlused, mDoctorDepartment;
	private ImageView mDoctorPhoto;
	private ListView pluslist;

	private ExpertPlusTimeAdapter mAdapter;

	private ExpertPlusTimeDatasource mDatasource;

	private GetPlusList mAsyncTask;
	private View loadingLayout;
	private View noDataLayout;
	private View faildLayout;
	private TextView noDataText;

	/**
	 * Filled in getIntentInfo; docID falls back to 0 when the "docID" extra is absent, and each
	 * string field is null when its extra is absent.
	 */
	private long docID;
	private String docName;
	private String docTitle;
	private String docHospital;
	private String docDepartment;

	
	private String docEduHistory;
	private String docAsk_num;
	private String docPlus_num;
	private String docPhoto;
	/**
	 * Built in onCreate before initView, which passes it to both displayImage calls.
	 */
	DisplayImageOptions options1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plustimelist);

		// Every fallback (while loading, empty URI, failed load) shows the doctor_photo drawable;
		// results are cached in memory and on disk and drawn with 2-pixel rounded corners.
		options1 = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.doctor_photo)
		.showImageForEmptyUri(R.drawable.doctor_photo)
		.showImageOnFail(R.drawable.doctor_photo).cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(2)).build();
		
		new TitleUtil(this, R.id.timeText, "预约专家");

		// Order matters: the extras must be read before initView and initTitle put them into
		// views. mDatasource is created after initView, which works because the row listener
		// dereferences it only when a row is tapped.
		getIntentInfo();
		initView();
		initTitle();

		mDatasource = new ExpertPlusTimeDatasource(this);

		runTask(docID);
	}

	private void getIntentInfo() {
		docID = getIntent().getLongExtra("docID", 0);
		docName = getIntent().getStringExtra("docName");
		docTitle = getIntent().getStringExtra("docTitle");
		docHospital = getIntent().getStringExtra("docHospital");
		docDepartment = getIntent().getStringExtra("docDepartment");
		docEduHistory = getIntent().getStringExtra("docEduHistory");
		docAsk_num = getIntent().getStringExtra("docAsk_num");
		docPlus_num = getIntent().getStringExtra("docPlus_num");
		docPhoto = getIntent().getStringExtra("docPhoto");

	}

	private void initTitle() {
		new TitleUtil(this, R.id.titleText, docName + "医生");
		new BackButtonUtil(this, R.id.backBtn);
	}

	private void initView() {
		loadingLayout = findViewById(R.id.plustimelist_loadingLayout);
		noDataLayout = findViewById(R.id.plustimelist_noDataLayout);
		faildLayout = findViewById(R.id.plustimelist_faildLayout);
		noDataText = (TextView) findViewById(R.id.noDateText);
		noDataText.setText("该医生没有预约时间");
		// Tapping the failure view retries the load; runTask ignores the tap while a load is still
		// running.
		faildLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runTask(docID);
			}
		});

		mDoctorPhoto = (ImageView) findViewById(R.id.plustimelist_doctorphoto);
		
		imageLoader.displayImage(docPhoto, mDoctorPhoto,
                options1, animateFirstListener);
		
		
		
		mDoctorName = (TextView) findViewById(R.id.plustimelist_doctortitle);
		mDoctorInfo = (TextView) findViewById(R.id.plustimelist_doctorinfo);
		mHospitalInfo = (TextView) findViewById(R.id.plustimelist_doctorHospitalInfo);
		
		ExpertAsked = (TextView) findViewById(R.id.plustimelist_askednum);
		ExpertPlused = (TextView) findViewById(R.id.plustimelist_plusednum);
		pluslist = (ListView) findViewById(R.id.plustimelist_timelist);
		mDoctorDepartment = (TextView) findViewById(R.id.plustimelist_doctorDepartmentInfo);

		mAdapter = new ExpertPlusTimeAdapter(this);
		pluslist.setAdapter(mAdapter);
		pluslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row position indexes straight into mDatasource, the same object handed to
				// the adapter in onPostExecute; commit() writes synchronously, so the values are
				// stored before PlusAskActivity starts.
				getSharedPreferences("plus", 0)
						.edit()
						.putString("todate",
								mDatasource.getDate(position))
						.putLong("pdid", mDatasource.getPdid(position))
						.putLong("plusid",
								mDatasource.getPlusid(position))
						.putLong("expid", mDatasource.getExpid(position))
						.putString("docName", docName).commit();

				startActivity(new Intent(ExpertPlusTimeActivity.this,
						PlusAskActivity.class));

			}
		});
		// SetColorNum colors everything after the fixed four-character label, so only the count is
		// colored.
		ExpertAsked.setText(SetColorNum("已解答：" + docAsk_num));
		ExpertPlused.setText(SetColorNum("已预约："+ docPlus_num));

		mDoctorName.setText(docName);
		mDoctorInfo.setText(docTitle);
		mHospitalInfo.setText(docHospital);

		mDoctorDepartment.setText(docDepartment);
		
		 imageLoader.displayImage(docPhoto, mDoctorPhoto,
                 options1, animateFirstListener);

		
		
		
		
	}

	/**
	 * Starts a load only when none is running; GetPlusList clears mAsyncTask in onPostExecute, so
	 * a later call from the retry click can start a new one.
	 */
	private void runTask(long docID) {
		if (mAsyncTask == null) {

			mAsyncTask = new GetPlusList();
			mAsyncTask.execute(docID);
		}
	}

	private class GetPlusList extends AsyncTask<Long, Object, Object> {

		private boolean isOk;

		@Override
		protected Object doInBackground(Long... params) {
			// Runs on a worker thread; the returned data is not used by onPostExecute, which reads
			// mDatasource and isOk directly.
			isOk = mDatasource.getExpertPlusTime(params[0]);
			return mDatasource.getData();
		}

		@Override
		protected void onPreExecute() {
			loadingLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			faildLayout.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			loadingLayout.setVisibility(View.GONE);
			// Three outcomes: success with rows shows the list, success with zero rows shows the
			// "no times" message, and failure shows the retry view; the loading view is hidden in
			// all three.
			if (isOk) {
				if (mDatasource.getCount() > 0) {
					mAdapter.setDataSource(mDatasource);
					mAdapter.notifyDataSetChanged();

					pluslist.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				faildLayout.setVisibility(View.VISIBLE);

			}
			// Cleared in every outcome so the retry click can start another task.
			mAsyncTask = null;

			super.onPostExecute(result);
		}

	}

	/**
	 * Colors the text from index 4 to the end in the title_background color; for "已预约：3" (length
	 * 5) only "3" is colored. The input must be at least four characters long, which both callers'
	 * labels ensure.
	 */
	private SpannableStringBuilder SetColorNum(String string) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
				string);
		ForegroundColorSpan ForegroundColorSpan1 = new ForegroundColorSpan(
				getResources().getColor(R.color.title_background));
		stringBuilder.setSpan(ForegroundColorSpan1, 4, string.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return stringBuilder;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Field initializers run at construction, before onCreate, so imageLoader and
	 * animateFirstListener are ready when initView uses them.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading through this
	 * listener; later completions for the same URI show without animation. Null bitmaps are
	 * skipped and not recorded, so a later successful load still fades in.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
