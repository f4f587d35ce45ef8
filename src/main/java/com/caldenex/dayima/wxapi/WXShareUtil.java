/*
 * Shares a web page link to WeChat through the Tencent SDK, either to a chat or to the timeline.
 * The constructor stores the page data, creates and registers the IWXAPI client and caches whether
 * timeline posts are supported. sendWebpage then builds and sends the message from those fields.
 */
package com.caldenex.dayima.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.caldenex.dayima.R;

public class WXShareUtil {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	Context context;
	
	Bitmap bitmap;
	String url = "http://mobile.example/";
	String title;
	String description;
	String imagePath;
	private IWXAPI api;
	private boolean isTimelineCb = true;

	/**
	 * Compares the installed app's supported API level with TIMELINE_SUPPORTED_VERSION. It needs
	 * api, which the constructor sets before calling this.
	 */
	public boolean checkShareToCircle(){
		//判断当前版本是否支持发送朋友圈
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			//支持，可以进行发送朋友圈代码
			return true;
		} else {
			//不支持
			return false;
		}
	}
	public WXShareUtil(Context context,String title,String url,String imagePath,String description) {
		this.context=context;
		this.url=url;
		this.title = title;
		this.imagePath = imagePath;
		this.description = description;
		api = WXAPIFactory.createWXAPI(this.context, APP_ID, false);
		
		// 将该app注册到微信
		api.registerApp(APP_ID);
		isTimelineCb = checkShareToCircle();
		
	}
	
	/**
	 * 分享网页
	 */
	public void sendWebpage(boolean isCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl=url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;

		byte[] bt = Util.getHtmlByteArray(imagePath);
		// 缩略图不超过30K时使用，否则使用应用图标
		if(bt!=null&&bt.length<=30*1024){
		msg.thumbData = bt;
		}else{
			msg.thumbData =
					Util.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(),
							R.drawable.ic_launcher), true);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Goes to the timeline only when the caller asks for it and support was detected;
		// otherwise it goes to a chat session.
		req.scene = isCircle&&isTimelineCb  ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);

	}
	private String buildTransaction(final String type) {
		// Gives the type followed by the current milliseconds, or the digits alone for a null
		// type.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
}
