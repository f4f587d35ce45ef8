/*
 * Lets the user switch between general mode and pregnancy mode; the icon checked on start comes
 * from UserInfo.getStatus(). Tapping a mode icon opens a ChangeModePopupWindow with the listener
 * for that mode. Confirming queries the user's period records and picks the next screen by whether
 * any exist, then finishes this activity. The general icon opens nothing when status is already 0,
 * while the pregnant icon always opens its popup.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilMyPregnant;
import com.caldenex.dayima.model.MyPeroid;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;
import com.caldenex.dayima.util.UserInfo;
import com.caldenex.dayima.view.ChangeModePopupWindow;

import java.util.List;

public class MyModeActivity extends Activity implements View.OnClickListener {

	private ImageView general_model_image;
	private ImageView pregnant_model_image;

	/**
	 * Shared by both popup listeners, which dismiss it on cancel or after confirming; it is
	 * replaced each time an icon is tapped.
	 */
	ChangeModePopupWindow menuWindow;
	/**
	 * Created once in init and reused by both confirm handlers, which set the target class before
	 * starting it.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymode);
		init();
		initTitle();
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

	public void init() {
		general_model_image = (ImageView) findViewById(R.id.general_model_image);
		if (general_model_image != null) {
			general_model_image.setOnClickListener(this);
		}
		pregnant_model_image = (ImageView) findViewById(R.id.pregnant_model_image);
		if (pregnant_model_image != null) {
			pregnant_model_image.setOnClickListener(this);
		}

		// Status 0 checks the general icon; any other value checks the pregnant icon.
		if (UserInfo.getStatus() == 0) {
			general_model_image
					.setImageResource(R.drawable.general_icon_chencked);
			pregnant_model_image.setImageResource(R.drawable.pregnant_icon);
		} else {
			general_model_image.setImageResource(R.drawable.general_icon);
			pregnant_model_image
					.setImageResource(R.drawable.pregnant_icon_checked);
		}
		intent = new Intent();
	}

	/** 初始化标题 */
	private void initTitle() {
		new TitleUtil(this, R.id.titleText, R.string.mine_mymode);
		new BackButtonUtil(this, R.id.backBtn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.general_model_image:
			if (UserInfo.getStatus() != 0) {
				menuWindow = new ChangeModePopupWindow(MyModeActivity.this,
						generalModelItemsOnClick, 0);
				// The popup is anchored at the bottom centre, using the pregnant_model view for
				// its window.
				menuWindow.showAtLocation(
						(View) MyModeActivity.this.findViewById(R.id.pregnant_model),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.pregnant_model_image:
			menuWindow = new ChangeModePopupWindow(MyModeActivity.this,
					pregnantModelItemsOnClick, 1);
			menuWindow.showAtLocation(
					(View) MyModeActivity.this.findViewById(R.id.pregnant_model),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener generalModelItemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			case R.id.btn_yes:
				// If period records exist, confirming deletes the user's pregnancy data, saves
				// status 0 and goes to the home tab. If none exist, it opens GeneralModelActivity
				// and leaves the status unchanged.
				SqlUtilMyPeroid sqlUtilMyPeroid = new SqlUtilMyPeroid(
						MyModeActivity.this);
				List<MyPeroid> listMyPeroids = sqlUtilMyPeroid.query(String
						.valueOf(UserToken.getUserID()));
				if (listMyPeroids.size() > 0) {
					SqlUtilMyPregnant sqlUtilMyPregnant = new SqlUtilMyPregnant(
							MyModeActivity.this);
					sqlUtilMyPregnant.deleltMyPregnant(String.valueOf(UserToken
							.getUserID()));
					UserInfo.setStatus(0);
					UserInfo.rememberPref();
					intent.setClass(MyModeActivity.this, HomeTabActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(MyModeActivity.this,
							GeneralModelActivity.class);
					startActivity(intent);
					finish();
				}
				// finish() only schedules the close, so the popup is still showing and is
				// dismissed here.
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}
	};

	// 为弹出窗口选择孕期实现监听类
	private View.OnClickListener pregnantModelItemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				menuWindow.dismiss();
				break;
			case R.id.btn_yes:
				SqlUtilMyPeroid sqlUtilMyPeroid = new SqlUtilMyPeroid(
						MyModeActivity.this);
				List<MyPeroid> listMyPeroids = sqlUtilMyPeroid.query(String
						.valueOf(UserToken.getUserID()));
				// After the loop this holds the start value of the last record in the query's
				// order; it is only passed on when at least one record exists.
				String Startperoid = "";
				if (listMyPeroids.size() > 0) {
					for (MyPeroid mPeroid : listMyPeroids) {
						Startperoid = mPeroid.getStartperoid();
					}
					intent.setClass(MyModeActivity.this,
							CalculatedExpectedDateActivity.class);
					// The chosen start goes to CalculatedExpectedDateActivity; with no records,
					// PregnantModelActivity opens without any extra.
					intent.putExtra("Startperoid", Startperoid);
					startActivity(intent);
					finish();

				} else {
					intent.setClass(MyModeActivity.this,
							PregnantModelActivity.class);
					startActivity(intent);
					finish();
				}
				menuWindow.dismiss();
				break;
			default:
				break;
			}

		}
	};

}
