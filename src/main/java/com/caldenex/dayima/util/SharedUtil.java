/*
 * Shares a link and text to Weibo or WeChat from an activity, showing the given loading view while
 * work runs. Weibo sharing uses a saved OAuth token when it is still valid and otherwise runs SSO
 * authorization, which on success stores the token and opens an edit dialog. The post goes out on
 * a worker thread, and its listener reports back through handler for the toasts. WX sharing stores
 * its arguments in fields and hands them to a background task.
 */
package com.caldenex.dayima.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.wxapi.WXShareUtil;

import java.io.IOException;

public class SharedUtil {

	public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private Weibo mWeibo;
	public static final String REDIRECT_URL = "http://open.weibo.com/apps/YOUR_WEIBO_APP_KEY/info/advanced";
	private SsoHandler mSsoHandler;

	private Oauth2AccessToken accessToken;
	String url;
	String content;
	AlertDialog shareToSinaDialog = null;
	String title; // 标题
	Activity mActivity;
	String imagePath; // 图片路径
	boolean isCircle = true;
View loading;
Handler handler;
	public SharedUtil(Activity activity,View loading) {
		mActivity = activity;
		this.loading=loading;
		mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
		// Read once here; sendToWeiBo checks this copy, while posting reads the keeper again.
		accessToken = AccessTokenKeeper.readAccessToken(activity);
		// Built without a Looper argument, so it runs on the constructing thread's Looper; it
		// hides loading, then toasts a network error for what 0 or success for what 1.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				SharedUtil.this.loading.setVisibility(View.GONE);
				switch (msg.what) {
				case 0:
					Toast.makeText(mActivity, R.string.Dialog_net, Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					Toast.makeText(mActivity, R.string.share_succeed,
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				return false;
			}
		});
		
	}

	/**
	 * 分享到微信
	 * 
	 * @param url
	 * @param content
	 * @param title
	 * @param imagePath
	 * @param isCircle
	 */
	public void sendToWX(String url, String content, String title,
			String imagePath, boolean isCircle) {
		this.title = title;
		this.imagePath = imagePath;
		this.url = url;
		this.content = content;
		this.isCircle = isCircle;
		// The task reads these fields rather than its argument.
		new ShareToWXTask().execute("");
	}

	/**
	 * 授权
	 */
	public void AuthorizeNow() {

		// Without a network only a toast is shown; the error, exception and cancel callbacks below
		// are empty.
		if (!new ConnectivityUtil(mActivity).hasConnectNetwork()) {
			Toast.makeText(mActivity, R.string.Dialog_net, Toast.LENGTH_SHORT)
					.show();
		} else {
			mSsoHandler = new SsoHandler(mActivity, mWeibo);
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onWeiboException(WeiboException e) {

				}

				@Override
				public void onError(WeiboDialogError e) {

				}

				@Override
				public void onComplete(Bundle values) {
					Log.d("values", String.valueOf(values.keySet()));
					String token = values.getString("access_token");
					String expires_in = values.getString("expires_in");
					Oauth2AccessToken accessToken_s = new Oauth2AccessToken(
							token, expires_in);
					// The token is saved before the dialog opens so the post, which reads the
					// keeper, uses it.
					AccessTokenKeeper.keepAccessToken(mActivity, accessToken_s);
					shareToSina();
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	private void shareToSina() {

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sharetosina, null);
		Button sina_cancleBtn = (Button) view.findViewById(R.id.sina_cancleBtn);
		Button sina_subBtn = (Button) view.findViewById(R.id.sina_subBtn);
		final EditText sina_content = (EditText) view
				.findViewById(R.id.sina_content);
		// The draft is cut to 130 characters; the counter starts at 130 minus text and URL length,
		// e.g. 100 and 20 give 10.
		if (content != null) {
			if (content.length() > 130) {
				content = content.substring(0, 130);
			}
			sina_content.setText(content);
			sina_content.setSelection(content.length());
		}
		final TextView sina_textnum = (TextView) view
				.findViewById(R.id.sina_textnum);

		sina_textnum.setText(String.valueOf(130 - (content == null ? 0 : content.length())
				- url.length()));
		sina_cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToSinaDialog.cancel();
			}

		});
		sina_subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				// The URL is appended after the edited text, and the network call runs off the UI
				// thread; results arrive through MyRequestListener.
				final String mContent = sina_content.getText().toString()
						.trim()
						+ url;
				shareToSinaDialog.cancel();
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						StatusesAPI api = new StatusesAPI(AccessTokenKeeper.readAccessToken(mActivity));
						if (!TextUtils.isEmpty(mContent)) {
							api.update(mContent, "0", "0", new MyRequestListener());
						}
					}
				});
				thread.start();

			}
		});

		sina_content.addTextChangedListener(new TextWatcher() {// 监听输入框内容，限制在130字以内

			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = sina_content.getSelectionStart();
				editEnd = sina_content.getSelectionEnd();
				// When the text is over 130, the character before the cursor is deleted and the
				// cursor restored; from then on the counter counts only the text, not the URL.
				if (temp.length() > 130) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					sina_content.setText(s);
					sina_content.setSelection(tempSelection);
				}
				sina_textnum.setText(String.valueOf(130 - s.length()));
			}
		});

		shareToSinaDialog = new AlertDialog.Builder(mActivity).create();
		shareToSinaDialog.setView(view, 0, 0, 0, 0);
		shareToSinaDialog.show();

		WindowManager m = mActivity.getWindowManager();
		Window window = shareToSinaDialog.getWindow();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		window.setAttributes(p);

	}

	/**
	 * Stores the arguments for shareToSina; a valid saved token opens the dialog directly,
	 * otherwise authorization runs first.
	 */
	public void sendToWeiBo(String url, String content) {
		this.url = url;
		this.content = content;
			if (accessToken.isSessionValid()) {
			shareToSina();
			} else {
				AuthorizeNow();
			}
	}

	/**
	 * The hosting activity must forward its results here for SSO to finish; before AuthorizeNow
	 * has run, mSsoHandler is null and results are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Turns API callbacks into handler messages, 1 for success and 0 for I/O or API errors, so the
	 * toasts run on the handler's thread.
	 */
	class MyRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			Log.d("分享返回值", response);
			Message msg = handler.obtainMessage(1);
			handler.sendMessage(msg);
		}

		@Override
		public void onIOException(IOException e) {
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
			e.printStackTrace();
		}

		@Override
		public void onError(WeiboException e) {
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * 分享到微信
	 * 
	 */
	private class ShareToWXTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; the result is unused and loading is hidden in
			// onPostExecute.
			new WXShareUtil(mActivity, title, url, imagePath, content)
					.sendWebpage(isCircle);
			return null;
		}
	}
}
