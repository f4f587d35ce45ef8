/*
 * Drives a speech-recognition popup that appends the recognized text to a given EditText. The
 * constructor checks for an installed engine and creates the SpeechRecognizer. Its init callback
 * then moves needLoad from 0 to 1 when the engine is ready, or to -1 with a download url when it
 * is not. showView then either shows a toast, offers the download, or inflates the popup and
 * starts listening. Recognizer events reach mAsrListeniner and are forwarded as messages to
 * mMsgHandler, which updates the wave image, buttons and text; a final result dismisses the popup,
 * and the dismissal is reported to the registered OnVoiceViewDissmissListener.
 */
package com.caldenex.dayima.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechRecognizer;
import com.iflytek.speech.SpeechUtility;
import com.caldenex.dayima.R;

public class VoiceUtil implements View.OnClickListener {
	protected static final String TAG = "Demo_MainActivity";

	/**
	 * Only activity results that carry this request code reach the branch in onActivityResult that
	 * updates mCheckResult.
	 */
	private final static int CHECK_TTS_REQUEST_CODE = 0x000C9;
	private Button mBtnAbort;
	private Button mBtnStop;

	private ImageView mImageWav;
	private ProgressBar mProgressWait;
	private TextView text_msg;
	private EditText mTextMsg;
	/**
	 * Four wave frames indexed 0 to 3 by onWolumeChange; the order matters because a louder level
	 * picks a higher index.
	 */
	private int[] mWaveDrawableIds = {
	        R.drawable.dlg_wave0, R.drawable.dlg_wave1, R.drawable.dlg_wave2, 
	        R.drawable.dlg_wave3
	};

	private boolean mCheckResult = false;

	protected static final int NEED_LOAD = 0;

	/**
	 * The what codes posted by mAsrListeniner and switched on by mMsgHandler must stay distinct
	 * from each other; MSG_INIT_OK shares the value 0 with NEED_LOAD, and the switch handles
	 * neither.
	 */
	protected static final int MSG_VOLUME_CHANGE = 0x01;

	protected static final int MSG_INIT_OK = 0x00;
	protected static final int MSG_HAVE_ERROR = 0x03;

	protected static final int MSG_SPEECH_START = 0x04;

	protected static final int MSG_SPEECH_END= 0x05;

	protected static final int MSG_HAVE_ASR_RESULT = 0x06;



	/**
	 * Built with the no-arg constructor during field initialization, so it binds to the Looper of
	 * the thread that constructs VoiceUtil; every widget update runs there, whatever thread the
	 * recognizer calls back on. Unknown what codes fall through and are ignored.
	 */
	private Handler mMsgHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case MSG_VOLUME_CHANGE:
				onWolumeChange(msg.arg1);
				break;

			case MSG_SPEECH_START:
				onSpeechStart();
				break;

			case MSG_SPEECH_END:
				onSpeechEnd();
				break;

			case MSG_HAVE_ASR_RESULT:
				// arg1 carries the flag set in onResult: 1 for the final result, 0 for a partial
				// one.
				RecognizerResult asr_res = (RecognizerResult)msg.obj;
				onAsrResult(asr_res, msg.arg1);
				break;
			case MSG_HAVE_ERROR:
				// The error code placed in arg1 is not read here; every error takes the same path,
				// which restarts listening only if the popup is still showing.
				onError("识别出错 ,请重试");
				break;
			}
		}
	};
	/**
	 * A nonzero code means the engine is not ready, so it asks for a component download url and
	 * posts it to handler as what 0; a zero code posts what 1. handler turns these into needLoad
	 * -1 or 1.
	 */
	private InitListener mTtsInitListener = new InitListener() {
		
		@Override
		public void onInit(ISpeechModule speechModule, int code) {
			if (code != 0) {
				// Engine not ready: ask for the component download address
				SpeechUtility.getUtility(mContext).requestComponentUrl(speechModule, new SpeechUtility.RequestComponentUrlListener() {
					
					@Override
					public void onResult(String url, int errorcode) {
						Message msg = handler.obtainMessage(0, url);
						handler.sendMessage(msg);
					}
					
				});

			} else {

				Message msg = handler.obtainMessage(1);
				handler.sendMessage(msg);

			}
		}
	};

	

	private SpeechRecognizer mAsr;

	/**
	 * These callbacks only package each event into a Message and touch no widgets, because as a
	 * Stub they can be called off the UI thread.
	 */
	private RecognizerListener mAsrListeniner = new RecognizerListener.Stub() {

		@Override
		public void onVolumeChanged(int v) throws RemoteException {
			Message msg = mMsgHandler.obtainMessage(MSG_VOLUME_CHANGE, v, 0);
			mMsgHandler.sendMessage(msg);
		}

		@Override
		public void onResult(com.iflytek.speech.RecognizerResult result, boolean isLast) throws RemoteException {
			// A null result is routed as an error rather than as an empty result.
			if(null != result){
				Message msg = mMsgHandler.obtainMessage(MSG_HAVE_ASR_RESULT);
					msg.obj = result;
					if(isLast){
						msg.arg1 = 1;
					}else{
						msg.arg1 = 0;
					}
					mMsgHandler.sendMessage(msg);
			}else{
				Message msg = mMsgHandler.obtainMessage(MSG_HAVE_ERROR);
				mMsgHandler.sendMessage(msg);
			}
		};

		@Override
		public void onError(int errorCode) throws RemoteException {
			Message msg = mMsgHandler.obtainMessage(MSG_HAVE_ERROR);
			msg.arg1 = errorCode;
			mMsgHandler.sendMessage(msg);
		};

		@Override
		public void onEndOfSpeech() throws RemoteException {
			mMsgHandler.sendEmptyMessage(MSG_SPEECH_END);
		}

		@Override
		public void onBeginOfSpeech() throws RemoteException {
			mMsgHandler.sendEmptyMessage(MSG_SPEECH_START);
		}
	};
	Context mContext;
	String url;
	/**
	 * 0 means init is pending, -1 means the engine is missing and url holds a download address, 1
	 * means ready; showView branches on exactly these three values.
	 */
	int needLoad=0;
	Handler handler;

	
	public VoiceUtil(Context context,EditText text) {
		mContext=context;
		mTextMsg=text;
		// A null or empty engine array presets the download address and needLoad -1 before the
		// init callback arrives; a later what 1 from a successful init still sets it to 1.
		if(SpeechUtility.getUtility(mContext).queryAvailableEngines()==null||
				SpeechUtility.getUtility(mContext).queryAvailableEngines().length<=0){
			url="http://download.voicecloud.cn/sdk/21010016/ViaFly_v1.0.1189_21010016_mini.apk";
			needLoad=-1;
		}
		mAsr = new SpeechRecognizer(context, mTtsInitListener);
		// Receives init outcomes: what 0 with a nonempty url switches to download mode, a null or
		// empty url only shows a toast and leaves needLoad unchanged, and what 1 marks the engine
		// ready.
		handler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(msg.obj!=null&&!TextUtils.isEmpty(msg.obj.toString())){
						needLoad=-1;
						url=msg.obj.toString();
						Log.d("url", url+"+");
					}else{
						Toast.makeText(mContext, "网络异常", Toast.LENGTH_LONG).show();
					}
					
					break;
				case 1:
					needLoad=1;
					break;
				default:
					break;
				}
			}
		};
	}

	
	PopupWindow popupWindow;
	/**
	 * Returns true only when the popup was shown and listening started. Every ready call inflates
	 * a new view and replaces popupWindow.
	 */
	public boolean showView(){
		if(needLoad==0){
			Toast.makeText(mContext, "语音初始化", Toast.LENGTH_SHORT).show();
			return false;
		}else if(needLoad==-1){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("您的手机没有安装讯飞语音组件，要使用该功能，请下载，您要下载吗？");
            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens whichever url the constructor or the init handler stored last.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
			return false;
		}else{
			View view = LayoutInflater.from(mContext).inflate(R.layout.voice_layout, null);
			mBtnAbort=(Button) view.findViewById(R.id.btn_abort);
			mBtnStop=(Button) view.findViewById(R.id.btn_stop);
			mImageWav=(ImageView)view.findViewById(R.id.image_wav);
			mProgressWait=(ProgressBar) view.findViewById(R.id.progress_wait);
			text_msg = (TextView)view.findViewById(R.id.text_msg);
			mBtnAbort.setOnClickListener(this);
			mBtnStop.setOnClickListener(this);
			mBtnAbort.setEnabled(true);
			// Stop stays disabled until onSpeechStart enables it, so it cannot be pressed before
			// speech begins.
			mBtnStop.setEnabled(false);
			mProgressWait.setVisibility(View.GONE);
			popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(false);
		    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Called without a null check, so setOnVoiceViewDissmissListener must be
					// called before any popup can be dismissed.
					onVoiceViewDissmissListener.onDissmiss();
				}
			});
			// onError sets the same two parameters before each restart, so every listening session
			// uses identical settings.
			mAsr.setParameter("vad_bos", "4600");
			mAsr.setParameter("vad_eos", "3550");
			mAsr.startListening(mAsrListeniner);
			text_msg.setText("正在录音");
			text_msg.setVisibility(View.VISIBLE);
			return true;
		}
		

	}
	


	/**
	 * Releases the recognizer; mAsr should not be used after this.
	 */
	public void onDestroy() {
		mAsr.destory();
	}
	
	public boolean isShowing(){
	    // popupWindow is null until the first ready showView, so this reports false before then.
	    return popupWindow==null?false:popupWindow.isShowing();
	}
	
	/**
	 * Cancels recognition before dismissing; popupWindow must already exist from showView, as it
	 * is used without a null check.
	 */
	public void gone(){
	    mAsr.cancel(mAsrListeniner);
	    if(popupWindow.isShowing()){
	        popupWindow.dismiss();
	    }
	}


	private void showInitUi(String msg){
		// Trims the existing text, then concatenates the new fragment: " hi " followed by "there"
		// gives "hithere". The caret then moves to the end so later results follow it.
		mTextMsg.setText(mTextMsg.getText().toString().trim()+msg);
		CharSequence text = mTextMsg.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		mProgressWait.setVisibility(View.GONE);
	}
	private void showWaitUi(){
		mImageWav.setVisibility(View.GONE);
		mProgressWait.setVisibility(View.VISIBLE);	
	}
	private void showStartUi(){
		mImageWav.setVisibility(View.VISIBLE);
		mProgressWait.setVisibility(View.GONE);	
	}

	protected void onSpeechStart(){
		mBtnStop.setEnabled(true);
		mBtnAbort.setEnabled(true);
		showStartUi();
	}
	
	protected void onSpeechEnd(){
		mBtnStop.setEnabled(false);
		mBtnAbort.setEnabled(true);
		// Stop is disabled and the spinner replaces the wave while the recognizer finishes.
		showWaitUi();
	}

	protected void onAsrResult(com.iflytek.speech.RecognizerResult res, int lastFlag) {
		// Only the final result closes the popup; partial results are still appended by the line
		// below.
		if(lastFlag>0){
			mBtnStop.setEnabled(false);
			try {
			    if(popupWindow.isShowing()){
			        popupWindow.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		showInitUi( ResultsUtil.getAsrResult(res.getResultString()));
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		//检测tts数据是否下载完整
		if(CHECK_TTS_REQUEST_CODE == requestCode){
			// data is read only when resultCode is 1.
			if(1 == resultCode){
				mCheckResult = data.getBooleanExtra("com.iflytek.cmcc.KEY_CHECK_LOCAL_TTS", false);
			}
		}
	}

	// Restarts listening only while the popup is showing; the message is not shown
	private void onError(String message) {
		// A null or hidden popup means the user or a final result ended the session, so errors
		// arriving then are dropped.
		if(popupWindow==null||!popupWindow.isShowing()){
			return;
		}
		mAsr.setParameter("vad_bos", "4600");
		mAsr.setParameter("vad_eos", "3550");
		mAsr.startListening(mAsrListeniner);
		text_msg.setText("正在录音");
		text_msg.setVisibility(View.VISIBLE);
	}
	
	protected void onWolumeChange(int arg1) {
		// Maps the level to a frame: 5 gives rid 3, which shows dlg_wave3; values outside 0 to 6
		// keep rid 0.
		int rid = 0;
		switch(arg1){
		case 0:
			rid = 0;
			break;
		case 1:
			rid = 1;
			break;
		case 2:
		case 3:
			rid = 2;
			break;
		case 4:
		case 5:
			rid = 3;
			break;
		case 6:
			rid = 3;
			break;
		}
		mImageWav.setBackgroundResource(mWaveDrawableIds[rid]);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_stop:
			text_msg.setText("正在识别");
			text_msg.setVisibility(View.GONE);
			// Asks the recognizer to finish with what it has heard; the final result then arrives
			// as MSG_HAVE_ASR_RESULT and dismisses the popup.
			mAsr.stopListening(mAsrListeniner);
			break;

		case R.id.btn_abort:
			if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
			mAsr.cancel(mAsrListeniner);
			// The popup was just dismissed, so onError finds it hidden and returns; abort
			// therefore never restarts listening.
			onError("已经取消了");
			text_msg.setVisibility(View.GONE);
	    break;
		}

	}
	public interface OnVoiceViewDissmissListener{
		void onDissmiss();
	}
	OnVoiceViewDissmissListener onVoiceViewDissmissListener;

	public void setOnVoiceViewDissmissListener(OnVoiceViewDissmissListener onVoiceViewDissmissListener) {
		this.onVoiceViewDissmissListener = onVoiceViewDissmissListener;
	}

}
