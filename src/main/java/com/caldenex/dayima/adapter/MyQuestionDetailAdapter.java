/*
 * Feeds a chat-style list for one question thread. Row 0 shows the question itself, and each later
 * row p shows entry p-1 of a QuestionDetailDatasource, either as a doctor reply or as a user
 * follow-up, chosen by that entry's type. getView inflates and caches one of three holder classes
 * per row type, then fills in text, dates, avatars and up to three pictures, and wires long-press
 * copy dialogs, a follow-up button and a resend icon. While a message is being sent, the host sets
 * showPicIndex and the upload flags; getView then stores that row's progress bar, percentage text
 * and failure icon in fields the host reads back through getters. setDatasource must be called
 * before the list is drawn, since getCount and getView read mDatasource without a null check.
 */
package com.caldenex.dayima.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.activitys.AskDoctorDetailActivity;
import com.caldenex.dayima.datasource.GetAskDoctorInfoDatasource;
import com.caldenex.dayima.datasource.QuestionDetailDatasource;
import com.caldenex.dayima.view.CircleImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The adapter holds per-thread state besides the views: the pending-send row, upload flags and the
 * reply chosen for a follow-up, all shared between getView, its click listeners and the host.
 */
public class MyQuestionDetailAdapter extends BaseAdapter {
	/**
	 * These point at views inside the row currently being sent; getView assigns them when it binds
	 * the row at showPicIndex and sets them to null when showPicIndex is -1, so the host gets null
	 * while no send is pending.
	 */
	private ProgressBar postpic_progress, msg_progress;
	private TextView progressNum;
	private ImageView selectFailure;

	/**
	 * Filled by the follow-up button of a doctor reply and read back by the host through the
	 * getters; until a button is tapped they stay empty or 0.
	 */
	private String replyID = "";
	private String replyUserID = "";
	private String replyUserName = "";
	private int complaint = 0;
	private int good = 0;

	/**
	 * One shared loader instance serves every image in the list.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片下载配置
	DisplayImageOptions options;
	/**
	 * options is used for doctor avatars with the doctor photo as placeholder, options1 for
	 * message pictures with the loading icon as placeholder; both cache in memory and on disc.
	 */
	DisplayImageOptions options1;

	/**
	 * Shared by every displayImage call here, so a picture fades in only the first time its URI
	 * loads.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * A list position, not a data index, so data lookups use showPicIndex - 1; -1 means no send is
	 * in progress, and the resend icon only acts in that state.
	 */
	private int showPicIndex = -1;
	private boolean isUpLoadPic = false;
	private boolean isSendMsg = false;

	/**
	 * ListView uses the view type as an index into its recycle bins, so these must stay 0, 1 and 2
	 * to match getViewTypeCount returning 3.
	 */
	public final int COME_MSG = 0;
	final int TO_MSG = 1;
	final int QUESTION = 2;

	LayoutInflater vi;
	QuestionDetailDatasource mDatasource;
	GetAskDoctorInfoDatasource docDatasource;

	/**
	 * The follow-up input panel, which lives in the activity layout rather than in any row; the
	 * follow-up button makes it visible.
	 */
	View zhuiwen_layout;

	public void setDatasource(QuestionDetailDatasource datasource) {
		mDatasource = datasource;
	}

	/**
	 * sid is a list position, so entry sid - 1 is updated; for example sid 3 marks entry 2. Status
	 * 0 counts as sent, because getView only treats status 1 as failed.
	 */
	public void setStatToSucce(int sid) {
		mDatasource.setStatus(sid - 1, 0);
	}

	/**
	 * Replaces the pictures of the row still recorded in showPicIndex, so it must run before the
	 * host resets that index to -1.
	 */
	public void setSucceedPicPath(String path) {
		mDatasource.setPictures(showPicIndex - 1, path);
	}

	Context context;

	// 新建BaseAdapter对象
	public MyQuestionDetailAdapter(Activity activity) {
		context = activity;
		// Kept for getView, which inflates every new row through it.
		vi = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Looked up once here, so the activity must already have set its content view when it
		// builds this adapter.
		zhuiwen_layout = activity.findViewById(R.id.zhuiwen_layout);
		// Avatar options: the doctor photo is shown while loading, for an empty URI and on
		// failure.
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				// 设置图片Uri为空或是错误的时候显示的图片
				.showStubImage(R.drawable.doctor_photo)
				.showImageForEmptyUri(R.drawable.doctor_photo)
				.showImageOnFail(R.drawable.doctor_photo)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory()
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc()
				// 设置成圆角图片
				.displayer(new RoundedBitmapDisplayer(2))
				.build();
		options1 = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				// 设置图片Uri为空或是错误的时候显示的图片

				.showStubImage(R.drawable.apploading_icon)
				.showImageForEmptyUri(R.drawable.apploading_icon)
				.showImageOnFail(R.drawable.apploading_icon)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory()
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc()
				// 设置成圆角图片
				.displayer(new RoundedBitmapDisplayer(2))
				.build();
	}

	@Override
	public int getCount() {
		// One extra row for the question header; for example, 4 replies give 5 rows.
		return mDatasource.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows read the datasource directly by position, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isUpLoadPic() {
		return isUpLoadPic;
	}

	// 是否在上传图片，isSendMsg
	public void setUpLoadPic(boolean isUpLoadPic, boolean isSendMsg) {
		this.isUpLoadPic = isUpLoadPic;
		Log.d("设置是否发送图片", "" + isUpLoadPic);
		this.isSendMsg = isSendMsg;
	}

	public int getShowProgressIndex() {
		return showPicIndex;
	}

	public String getPicPath() {
		// Returns the first picture of the pending row; this needs showPicIndex to point at a row
		// whose picture list is non-empty.
		return mDatasource.getPictures(showPicIndex - 1).get(0);
	}

	public void setShowProgressIndex(int index) {
		showPicIndex = index;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the question. Any other position looks up entry position - 1, and
		// only the type "doctor" gives COME_MSG; for example, position 2 with entry 1 of type
		// "user" gives TO_MSG.
		return position == 0 ? QUESTION
				: (mDatasource.getType(position - 1).equals("doctor") ? COME_MSG
						: TO_MSG);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 创建一个ViewHolder
		ChatHolderUser holderUser = null;
		ChatHolderDoctor holderDoctor = null;
		ChatHolderQuestion holderQuestion = null;

		// 先判断这个convertView为不为空
		if (convertView == null) {
			// A new row inflates the layout for its type and stores its holder as the tag, so
			// recycled rows skip the findViewById lookups.
			switch (getItemViewType(position)) {
			case COME_MSG:
				holderDoctor = new ChatHolderDoctor();
				// 用LayoutInflater读出cell的布局
				convertView = vi
						.inflate(R.layout.question_reply_cell, null);
				// 得到控件
				// 优质回答图片
				holderDoctor.new_imageView = (ImageView) convertView
						.findViewById(R.id.new_imageView);
				// 内容
				holderDoctor.messagedetail_row_text = (EditText) convertView
						.findViewById(R.id.messagedetail_row_text);
				// 日期
				holderDoctor.messagedetail_row_date = (TextView) convertView
						.findViewById(R.id.messagedetail_row_date);

				// 追问按钮
				holderDoctor.zhuiwenBtn = (Button) convertView
						.findViewById(R.id.zhuiwenBtn);
				// 医生头像
				holderDoctor.expertImage = (CircleImageView) convertView
						.findViewById(R.id.photo);
				// 医生名字
				holderDoctor.doctor_name_tv = (TextView) convertView
						.findViewById(R.id.doctor_name_tv);
				convertView.setTag(holderDoctor);

				break;
			case TO_MSG:
				// 用LayoutInflater读出cell的布局
				holderUser = new ChatHolderUser();
				convertView = vi
						.inflate(R.layout.question_user_cell, null);
				// 得到控件
				// 文字上传进度条
				holderUser.allTextprogress = (ProgressBar) convertView
						.findViewById(R.id.text_progressbar);
				// 图片上传进度条
				holderUser.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				holderUser.progressnum = (TextView) convertView
						.findViewById(R.id.progress_num);
				// 内容
				holderUser.messagedetail_row_text = (EditText) convertView
						.findViewById(R.id.messagedetail_row_text);
				// 日期
				holderUser.messagedetail_row_date = (TextView) convertView
						.findViewById(R.id.messagedetail_row_date);
				// 图片
				holderUser.message_image1 = (ImageView) convertView
						.findViewById(R.id.message_image1);
				holderUser.message_image2 = (ImageView) convertView
						.findViewById(R.id.message_image2);
				holderUser.message_image3 = (ImageView) convertView
						.findViewById(R.id.message_image3);
				// 失败图片
				holderUser.subfailure_image = (ImageView) convertView
						.findViewById(R.id.subfailure_image);
				convertView.setTag(holderUser);
				break;
			case QUESTION:
				holderQuestion = new ChatHolderQuestion();
				convertView = vi.inflate(R.layout.question_cell,
						null);
				// 得到控件 内容
				holderQuestion.messagedetail_row_text = (EditText) convertView
						.findViewById(R.id.messagedetail_row_text);
				// 日期
				holderQuestion.messagedetail_row_date = (TextView) convertView
						.findViewById(R.id.messagedetail_row_date);
				convertView.setTag(holderQuestion);
				break;
			}

		} else {
			// ListView only passes back a view built for the same view type, so the tag always
			// casts to the matching holder.
			switch (getItemViewType(position)) {
			case COME_MSG:
				holderDoctor = (ChatHolderDoctor) convertView.getTag();
				break;
			case TO_MSG:
				holderUser = (ChatHolderUser) convertView.getTag();
				break;
			case QUESTION:
				holderQuestion = (ChatHolderQuestion) convertView.getTag();
				break;
			}

		}

		// 设置resource
		switch (getItemViewType(position)) {
		// A doctor reply: quality badge, text, date, follow-up button and avatar are rebound on
		// every call, because the holder may hold another entry's data.
		case COME_MSG:
			//设置优质回答图片
			if (mDatasource.getGood(position - 1) == 1) {

				holderDoctor.new_imageView.setVisibility(View.VISIBLE);
			} else {
				holderDoctor.new_imageView.setVisibility(View.GONE);
			}
			// The reply text is shown only when it is neither null nor empty; copycontent captures
			// it at bind time for the copy dialog.
			if (mDatasource.getDetail(position - 1) != null
					&& !mDatasource.getDetail(position - 1).equals("")) {
				//设置回复内容
				holderDoctor.messagedetail_row_text.setVisibility(View.VISIBLE);
				holderDoctor.messagedetail_row_text.setText(mDatasource
						.getDetail(position - 1));
				final String copycontent = holderDoctor.messagedetail_row_text
						.getText().toString();

				holderDoctor.messagedetail_row_text
						.setOnLongClickListener(new View.OnLongClickListener() {
							// 长按文字的监听事件，用来复制文字到剪贴板
							@Override
							public boolean onLongClick(View v) {
								// A long press asks for confirmation, then puts the captured text
								// on the clipboard.
								new AlertDialog.Builder(context)
										.setTitle(
												context.getString(R.string.Dialog_copy))
										.setPositiveButton(
												context.getString(R.string.Dialog_yes),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														ClipboardManager clipboard = (ClipboardManager) context
																.getSystemService(Context.CLIPBOARD_SERVICE);
														clipboard
																.setText(copycontent);
													}
												})
										.setNegativeButton(
												context.getString(R.string.Dialog_no),
												null).show();
								// Returning true consumes the long press, so no further long-click
								// handling runs on the text.
								return true;
							}
						});
			} else {
				holderDoctor.messagedetail_row_text.setVisibility(View.GONE);
			}
			//设置回复时间
			holderDoctor.messagedetail_row_date.setText(getDateTime(mDatasource
					.getCeatetime(position - 1)));
			//判断问题是否过期
			if (!mDatasource.isEnd()) {
				// The follow-up button is made visible only while the datasource reports the
				// question as still open.
				holderDoctor.zhuiwenBtn.setVisibility(View.VISIBLE);
			}
			//追问按钮添加事件
			holderDoctor.zhuiwenBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click hides the soft keyboard, shows the follow-up panel with its extra
					// section, and then records which reply is being followed up.
					StatService.onEvent(context, "QuestionDetial", "追问按钮");
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							zhuiwen_layout.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					zhuiwen_layout.setVisibility(View.VISIBLE);
					View ques_more_layout = zhuiwen_layout
							.findViewById(R.id.ques_more_layout);

					ques_more_layout.setVisibility(View.VISIBLE);
					// These are read by position at click time, so the reply chosen is the one
					// this row showed when it was last bound.
					replyID = mDatasource.getRid(position - 1);
					replyUserID = mDatasource.getRuid(position - 1);
					replyUserName = mDatasource.getNickname(position - 1);
					good = mDatasource.getGood(position - 1);
					complaint = mDatasource.getComplaint(position - 1);
				}
			});
			//设置头像点击事件
			if (!mDatasource.getNickname(position - 1).equals("")) {

				// The avatar opens the doctor detail screen only when the reply has a nickname; it
				// passes the replier's user id and name as extras.
				holderDoctor.expertImage
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								StatService.onEvent(context, "QuestionDetial",
										"医生头像");
								Intent intent = new Intent();
								intent.setClass(context,
										AskDoctorDetailActivity.class);
								intent.putExtra("questionDocID",
										mDatasource.getRuid(position - 1));
								intent.putExtra("questionDocName",
										mDatasource.getNickname(position - 1));
								context.startActivity(intent);
							}
						});

			}
			//设置头像
			imageLoader.displayImage(mDatasource.getPhoto(position - 1),
					holderDoctor.expertImage, options, animateFirstListener);
			//设置医生姓名
			holderDoctor.doctor_name_tv.setText(mDatasource
					.getNickname(position - 1));
			break;
		case TO_MSG:
			// Every optional view starts hidden, because a recycled holder may still show another
			// entry's pictures, progress or failure icon.
			holderUser.subfailure_image.setVisibility(View.GONE);
			holderUser.message_image1.setVisibility(View.GONE);
			holderUser.message_image2.setVisibility(View.GONE);
			holderUser.message_image3.setVisibility(View.GONE);
			holderUser.allTextprogress.setVisibility(View.GONE);
			holderUser.progressBar.setVisibility(View.GONE);
			holderUser.progressnum.setVisibility(View.GONE);

			// Status 1 marks a message whose send failed; any other value is drawn as sent or
			// sending.
			int flag = mDatasource.getStatus(position - 1);

			// 文字在本方法后面才设置，复制时再读取
			final EditText copyText = holderUser.messagedetail_row_text;

			holderUser.messagedetail_row_text.setOnLongClickListener(new View.OnLongClickListener() {
				// 长按文字的监听事件，用来复制文字到剪贴板
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.Dialog_copy))
							.setPositiveButton(
									context.getString(R.string.Dialog_yes),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ClipboardManager clipboard = (ClipboardManager) context
													.getSystemService(Context.CLIPBOARD_SERVICE);
											clipboard
													.setText(copyText.getText().toString());
										}
									})
							.setNegativeButton(
									context.getString(R.string.Dialog_no),
									null).show();
					return true;
				}
			});

			if (position - 1 < mDatasource.getCount()) {

				mDatasource.getisSend(position - 1);
			}
			// This row is the one the host is sending. A picture upload shows the picture bar and
			// percentage; otherwise a text send shows the text bar once. The views are stored for
			// the host to update.
			if (position == getShowProgressIndex()) {

				if (isUpLoadPic && holderUser.progressBar != null
						&& holderUser.progressnum != null) {
					holderUser.progressBar.setVisibility(View.VISIBLE);
					holderUser.progressnum.setVisibility(View.VISIBLE);
					postpic_progress = holderUser.progressBar;
					progressNum = holderUser.progressnum;
					msg_progress = holderUser.allTextprogress;
				} else if (isSendMsg&&holderUser.allTextprogress.getVisibility()==View.GONE){
					holderUser.allTextprogress.setVisibility(View.VISIBLE);
					msg_progress = holderUser.allTextprogress;
				}
				// The failure icon is stored as well, so the host can reveal it if this send
				// fails.
				selectFailure = holderUser.subfailure_image;
			} else if (getShowProgressIndex() == -1) {
				if (holderUser.progressBar != null
						&& holderUser.progressBar.getVisibility() == View.VISIBLE) {
					holderUser.progressBar.setVisibility(View.GONE);
					if (holderUser.progressnum != null
							&& holderUser.progressnum.getVisibility() == View.VISIBLE) {
						holderUser.progressnum.setVisibility(View.GONE);
					}
					if (holderUser.allTextprogress != null
							&& holderUser.allTextprogress.getVisibility() == View.VISIBLE) {
						holderUser.allTextprogress.setVisibility(View.GONE);
					}
				}
				postpic_progress = null;
				progressNum = null;
				msg_progress = null;
				selectFailure = null;
			}

			// Final copy for the click listener, which hides the icon once a resend starts.
			final ImageView subfailure_img = holderUser.subfailure_image;
			holderUser.subfailure_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果问题过期
					if (mDatasource.isEnd()) {
						Toast.makeText(context, "问题已过期", Toast.LENGTH_SHORT).show();
					} else {
						// A resend is offered only when no other send is in progress and the
						// question is not expired.
						if (showPicIndex == -1) {
							new AlertDialog.Builder(context)
									.setMessage("确定重新发送追问?")
									.setPositiveButton(
											context.getString(R.string.Dialog_yes),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Without a network connection it only shows a toast
													// and leaves the failure icon visible.
													if (!new ConnectivityUtil(
															context)
															.hasConnectNetwork()) {
														Toast.makeText(context,
																"网络不稳定", Toast.LENGTH_SHORT)
																.show();
													} else {

														// The entry is handed back with its text, id,
														// whether it has a picture, its list position and
														// its first picture path, or "" when it has none.
														subfailure_img
																.setVisibility(View.GONE);
														if (mDatasource
																.getPictures(
																		position - 1)
																.size() > 0) {
															subListener
																	.onSub(
																			mDatasource
																					.getDetail(position - 1),
																			mDatasource
																					.getId(position - 1),
																			true,
																			position,
																			mDatasource
																					.getPictures(
																							position - 1)
																					.get(0));
														} else {
															subListener
																	.onSub(
																			mDatasource
																					.getDetail(position - 1),
																			mDatasource
																					.getId(position - 1),
																			false,
																			position,
																			"");
														}
													}
												}
											})
									.setNegativeButton(
											context.getString(R.string.Dialog_no),
											null)

									.show();

						}
					}
				}
			});

			// The entry's picture paths decide which of the three image views appear.
			List<String> imagePath = new ArrayList<String>();

			imagePath = mDatasource.getPictures(position - 1);
			// 如果发送不成功
			if (flag == 1) {
				// 显示重发按钮
				holderUser.subfailure_image.setVisibility(View.VISIBLE);
				// A failed entry shows only its first picture, decoded from a local file path; an
				// empty path shows nothing, and decoding errors are only printed.
				if (imagePath != null && imagePath.size() > 0) {

					try {
						
						if(!imagePath.get(0).equals("")){
							holderUser.message_image1.setVisibility(View.VISIBLE);
							Bitmap bm = BitmapFactory.decodeFile(imagePath.get(0));
							holderUser.message_image1.setImageBitmap(bm);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Sent or pending entries show up to three pictures; for example, a list of two
				// paths makes message_image1 and message_image2 visible.
				Log.d("显示图片时", "" + isUpLoadPic);
				if (imagePath != null && imagePath.size() > 0) {
					holderUser.message_image1.setVisibility(View.VISIBLE);
					// Paths starting with "/sdcard/" are local files decoded directly; anything
					// else goes through the image loader with caching.
					if (imagePath.get(0).startsWith("/sdcard/")) {
						Bitmap bm = BitmapFactory.decodeFile(imagePath.get(0));
						holderUser.message_image1.setImageBitmap(bm);
					} else
						imageLoader.displayImage(imagePath.get(0),
								holderUser.message_image1, options1,
								animateFirstListener);
					if (imagePath.size() > 1) {
						holderUser.message_image2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(imagePath.get(1),
								holderUser.message_image2, options1,
								animateFirstListener);
					}
					if (imagePath.size() > 2) {
						holderUser.message_image3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(imagePath.get(2),
								holderUser.message_image3, options1,
								animateFirstListener);
					}
				}
				holderUser.subfailure_image.setVisibility(View.GONE);
			}
			// As with replies, the text view is shown only for non-null, non-empty text, and is
			// hidden otherwise.
			if (mDatasource.getDetail(position - 1) != null
					&& !mDatasource.getDetail(position - 1).equals("")) {
				holderUser.messagedetail_row_text.setVisibility(View.VISIBLE);
				holderUser.messagedetail_row_text.setText(mDatasource
						.getDetail(position - 1));

			} else {
				holderUser.messagedetail_row_text.setVisibility(View.GONE);
			}

			holderUser.messagedetail_row_date.setText(getDateTime(mDatasource
					.getCeatetime(position - 1)));
			break;
		case QUESTION:
			// The header row shows the question text and its formatted creation time.
			holderQuestion.messagedetail_row_text.setText(mDatasource
					.getQuestionDetail());
			holderQuestion.messagedetail_row_date.setText(getDateTime(mDatasource
					.getQuestionCreatetime()));
			
			// The text is captured after it has been set, so the copy dialog copies this
			// question's text.
			final String copy = holderQuestion.messagedetail_row_text.getText().toString();

			holderQuestion.messagedetail_row_text.setOnLongClickListener(new View.OnLongClickListener() {
				// 长按文字的监听事件，用来复制文字到剪贴板
				@Override
				public boolean onLongClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle(context.getString(R.string.Dialog_copy))
							.setPositiveButton(
									context.getString(R.string.Dialog_yes),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ClipboardManager clipboard = (ClipboardManager) context
													.getSystemService(Context.CLIPBOARD_SERVICE);
											clipboard
													.setText(copy);
										}
									})
							.setNegativeButton(
									context.getString(R.string.Dialog_no),
									null).show();
					return true;
				}
			});
			break;
		}

		return convertView;

	}

	/**
	 * Holders cache a row's child views so rebinding avoids repeated findViewById calls.
	 */
	private class ChatHolderQuestion {

		private EditText messagedetail_row_text;

		private TextView messagedetail_row_date;
	}

	/**
	 * Besides the text and date, a user row holds two progress views, up to three pictures and the
	 * resend icon.
	 */
	private class ChatHolderUser {
		// 文字上传进度条
		private ProgressBar allTextprogress;
		// 图片上传进度条
		private ProgressBar progressBar;
		private TextView progressnum;

		private EditText messagedetail_row_text;
		private TextView messagedetail_row_date;

		private ImageView message_image1;
		private ImageView message_image2;
		private ImageView message_image3;
		private ImageView subfailure_image;

	}

	// 医生回复中的控件
	private class ChatHolderDoctor {

		private EditText messagedetail_row_text;
		private TextView messagedetail_row_date;

		private ImageView new_imageView;
		private Button zhuiwenBtn;
		private CircleImageView expertImage;
		private TextView doctor_name_tv;

	}

	/**
	 * The static list is shared by all adapter instances, so each URI fades in for 500 ms only on
	 * its first successful load in the process; failed loads (null bitmap) are not recorded.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
						boolean firstDisplay = !displayedImages
								.contains(imageUri);
						if (firstDisplay) {
							FadeInBitmapDisplayer.animate(imageView, 500);
							displayedImages.add(imageUri);
						}
			}
		}
	}

	/**
	 * These return the views stored by the last bind of the showPicIndex row, or null when none is
	 * stored.
	 */
	public ProgressBar progress() {

		return postpic_progress;

	}

	public ProgressBar getMsg_progress() {

		return msg_progress;

	}

	public TextView GetTextViewForProgress() {

		return progressNum;
	}

	public ImageView getFaildImage() {
		return selectFailure;

	}

	/**
	 * 标准时间转化成常用时间
	 */
	public String getDateTime(String time) {

		// Parses "yyyy-MM-dd HH:mm:ss" and reformats it to month, day, hour and minute. Input that
		// fails to parse, including null, is returned unchanged because the exception is
		// swallowed.
		SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd"+" HH:mm:ss");

		SimpleDateFormat newSdf = new SimpleDateFormat("MM月dd日"
				+ "     HH:mm");

		try {
			time = newSdf.format(dateSdf.parse(time));
		} catch (Exception e) {

		}

		return time;

	}

	/**
	 * Decodes a file with RGB_565 and the given sample size; for example, nSampleSize 4 gives a
	 * quarter of the width and height, which cuts memory use.
	 */
	public Bitmap readBitMap(String BitMap, int nSampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = nSampleSize;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(BitMap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return BitmapFactory.decodeStream(fis, null, opt);
	}

	/**
	 * These return the reply recorded by the last follow-up tap, or the initial empty and 0
	 * values.
	 */
	public String getReplyID() {
		return replyID;
	}

	public String getReplyUserID() {
		return replyUserID;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public int getComplaint() {
		return complaint;
	}

	public int getGood() {
		return good;
	}

	/**
	 * The setters let the host reset or override the recorded reply, for example after a follow-up
	 * has been sent.
	 */
	public void setComplaint(int complaint) {
		this.complaint = complaint;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public void setReplyID(String replyID) {
		this.replyID = replyID;
	}

	public void setReplyUserID(String replyUserID) {
		this.replyUserID = replyUserID;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	// 重发监听函数
	OnsubMessageListener subListener;

	/**
	 * Must be set before a resend is confirmed, since the resend dialog calls subListener without
	 * a null check.
	 */
	public void setOnSubMessageListener(OnsubMessageListener listener) {

		this.subListener = listener;
	}

	/**
	 * message_tage tells whether picpath holds a picture to resend; index is the list position,
	 * and mid is the entry id from the datasource.
	 */
	public interface OnsubMessageListener {
		public void onSub(String message, int mid, boolean message_tage,
				int index, String picpath);
	}

}
