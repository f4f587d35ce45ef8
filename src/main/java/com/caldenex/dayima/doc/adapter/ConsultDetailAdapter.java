/*
 * Backs a chat-style list for one consultation thread. List position 0 is always the original
 * question, and every later position p maps to datasource entry p-1, shown as a received row or a
 * sent row depending on the entry's type. Sent rows show text or up to three images. A failure
 * icon shows for status 1 and lets the user resend through OnsubMessageListener. For the sent row
 * whose list position equals showPicIndex, getView stores that row's progress bar, percentage
 * text, text spinner and failure icon in fields, so the host can drive them through the getters
 * after it sets the index and flags and refreshes the list.
 */
package com.caldenex.dayima.doc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.android.util.ConnectivityUtil;
import com.caldenex.dayima.R;
import com.caldenex.dayima.doc.datasource.GetConsultdetailDatasource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * setDatasource must be called before the list first asks for getCount, because every count and
 * bind reads mDatasource.
 */
public class ConsultDetailAdapter extends BaseAdapter {
    Context context;
    LayoutInflater vi;
    DisplayImageOptions options;
    GetConsultdetailDatasource mDatasource;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Fades an image in only the first time its URI finishes loading in this process; later binds
     * of the same URI show it at once.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * These four fields point at widgets inside whichever sent row was last bound at showPicIndex.
     * They stay null until such a row is bound, and are cleared when a sent row is bound while
     * showPicIndex is -1.
     */
    private ProgressBar postpic_progress;
    private TextView progressNum;
    private ProgressBar msg_progress;
    private ImageView subfailure_image;
    /**
     * Holds a list position, not a datasource index, so it is one higher than the matching entry,
     * and -1 means no row shows progress.
     */
    private int showPicIndex = -1;//显示进度条图片的索引
    private boolean isUpLoadPic = false;//是否上传图片,true用户点击图片上传或重新上传
    private boolean isSendMsg = false;//是否发送追问,true用户点击发送或者重新发送
    public ConsultDetailAdapter(Activity context) {
        this.context = context;
        vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loading, empty-URI and failure states all show the same placeholder drawable; images are
        // cached in memory and on disk and drawn with a corner radius of 2.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.apploading_icon)
                .showImageForEmptyUri(R.drawable.apploading_icon)
                .showImageOnFail(R.drawable.apploading_icon).cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(2)).build();
    }

    public void setDatasource(GetConsultdetailDatasource mDatasource) {
        this.mDatasource = mDatasource;
    }

    /**
     * Takes a list position and subtracts one for the entry index, so position 3 updates entry 2.
     * Status 0 is not the failure value 1 that getView checks, so the failure icon disappears on
     * the next bind.
     */
    public void setStatToSucce(int position){
        mDatasource.setStatus(position-1,0);
    }
    /**
     * Stores the path as a picture of the entry behind the progress row, so showPicIndex must
     * still hold that row's list position (at least 1) when this is called.
     */
    public void setSucceedPicPath(String s){
        mDatasource.setPictures(showPicIndex-1, s);
    }
    @Override
    public int getCount() {
        // One extra row for the question at position 0, so an empty reply list still yields a
        // count of 1.
        return mDatasource.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows read mDatasource directly by position, so no item object is needed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public boolean isUpLoadPic() {
        return isUpLoadPic;
    }

    /**
     * Both flags are set together. getView tests isUpLoadPic first, so if both are true the
     * picture progress widgets win over the text spinner.
     */
    public void setUpLoadPic(boolean isUpLoadPic,boolean isSendMsg) {
        this.isUpLoadPic = isUpLoadPic;
        this.isSendMsg = isSendMsg;
    }
    public int getShowProgressIndex() {
        return showPicIndex;
    }

    public void setShowProgressIndex(int showPicIndex) {
        this.showPicIndex = showPicIndex;
    }
    /**
     * These values double as view type ids, so they must stay distinct and within 0 to
     * getViewTypeCount()-1.
     */
    public final int COME_MSG = 0;
    final int TO_MSG = 1;
    final int QUESTION = 2;

    @Override
    public int getItemViewType(int position) {
    	int type;
        if (position == 0) {
            type = QUESTION;// 提问类型
        } else {
        	// True from getType marks a message received from the other side; false marks one the
        	// user sent.
        	boolean isMsgFrom = mDatasource.getType(position - 1);
            if (isMsgFrom) {// 收到的消息
                type = COME_MSG;
            } else {// 发送的消息
                type = TO_MSG;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three type constants so ListView keeps a separate recycle pool for each
        // layout.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type becomes non-null; the display switch below
        // dereferences just that one.
        ChatHolderDoctor holderdoctor = null;
        ChatHolderUser uholder = null;
        ChatHolderQuestion qholder = null;
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case COME_MSG:// 收到的医生回复的消息
                    holderdoctor = new ChatHolderDoctor();
                    convertView = vi.inflate(R.layout.question_reply_cell, null);
                    holderdoctor.messagedetail_row_text = (EditText) convertView
                            .findViewById(R.id.messagedetail_row_text);

                    holderdoctor.messagedetail_row_date = (TextView) convertView
                            .findViewById(R.id.messagedetail_row_date);
                    convertView.setTag(holderdoctor);
                    break;
                case TO_MSG:// 发送的消息
                    uholder = new ChatHolderUser();
                    convertView = vi
                            .inflate(R.layout.question_user_cell, null);
                    uholder.allTextprogress = (ProgressBar) convertView.findViewById(R.id.text_progressbar);
                    uholder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                    uholder.progressnum = (TextView) convertView.findViewById(R.id.progress_num);
                    uholder.messagedetail_row_text = (EditText) convertView
                            .findViewById(R.id.messagedetail_row_text);

                    uholder.messagedetail_row_date = (TextView) convertView
                            .findViewById(R.id.messagedetail_row_date);
                    uholder.message_image1 = (ImageView) convertView
                            .findViewById(R.id.message_image1);
                    uholder.message_image2 = (ImageView) convertView
                            .findViewById(R.id.message_image2);
                    uholder.message_image3 = (ImageView) convertView
                            .findViewById(R.id.message_image3);
                    uholder.subfailure_image = (ImageView) convertView
                            .findViewById(R.id.subfailure_image);
                    convertView.setTag(uholder);
                    break;
                case QUESTION:// 患者的提问
                    qholder = new ChatHolderQuestion();
                    convertView = vi
                            .inflate(R.layout.question_cell, null);
                    qholder.messagedetail_row_text = (EditText) convertView
                            .findViewById(R.id.messagedetail_row_text);

                    qholder.messagedetail_row_date = (TextView) convertView
                            .findViewById(R.id.messagedetail_row_date);
                    convertView.setTag(qholder);
                    break;
            }
        } else {// convertView复用
            // Recycling is safe because ListView only hands back a view of the same type, so the
            // tag cast always matches the holder class.
            switch (getItemViewType(position)) {
                case COME_MSG:// 收到的消息
                    holderdoctor = (ChatHolderDoctor) convertView.getTag();
                    break;
                case TO_MSG:// 发送的消息
                    uholder = (ChatHolderUser) convertView.getTag();
                    break;
                case QUESTION:// 问题
                    qholder = (ChatHolderQuestion) convertView.getTag();
                    break;
            }
        }
        boolean isImage;
        //显示数据开始
        switch (getItemViewType(position)) {
            case COME_MSG:// 收到的消息
                if ((mDatasource.getDetail(position - 1) != null)
                        && !(mDatasource.getDetail(position - 1).equals(""))) {
                    holderdoctor.messagedetail_row_text.setVisibility(View.VISIBLE);
                    holderdoctor.messagedetail_row_text.setText(mDatasource.getDetail(position - 1));
                    // The text is captured at bind time, so the copy dialog copies what this row
                    // showed when it was bound.
                    final String copycontent = holderdoctor.messagedetail_row_text.getText().toString();
                    //设置消息长按复制功能
                    holderdoctor.messagedetail_row_text.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.Dialog_copy))
                                    .setPositiveButton(context.getString(R.string.Dialog_yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboard.setText(copycontent);
                                        }
                                    }).setNegativeButton(context.getString(R.string.Dialog_no), null).show();
                            return true;
                        }
                    });


                } else {
                    holderdoctor.messagedetail_row_text.setVisibility(View.GONE);
                }
                holderdoctor.messagedetail_row_date.setText(mDatasource
                        .getCeatetime(position - 1));
                break;

            case TO_MSG:// 发送的消息


                // A recycled view may still show another row's images, spinner or failure icon, so
                // every optional widget is hidden before this row's state is applied.
                uholder.subfailure_image.setVisibility(View.GONE);
                uholder.message_image1.setVisibility(View.GONE);
                uholder.message_image2.setVisibility(View.GONE);
                uholder.message_image3.setVisibility(View.GONE);
                uholder.allTextprogress.setVisibility(View.GONE);
                uholder.progressBar.setVisibility(View.GONE);
                uholder.progressnum.setVisibility(View.GONE);
                int status = mDatasource.getStatus(position - 1);
                // Both sides are list positions. With showPicIndex 4, only the sent row at
                // position 4 (entry 3) gets progress widgets.
                if(position == getShowProgressIndex()){
                    // A picture upload shows the bar and the number. It also captures the text
                    // spinner, so getMsg_progress still returns a widget during a picture upload.
                    if(isUpLoadPic && uholder.progressBar!= null && uholder.progressnum != null){
                        uholder.progressBar.setVisibility(View.VISIBLE);
                        uholder.progressnum.setVisibility(View.VISIBLE);
                        postpic_progress = uholder.progressBar;
                        progressNum = uholder.progressnum;
                        msg_progress = uholder.allTextprogress;

                    }else if(isSendMsg && uholder.allTextprogress.getVisibility() == View.GONE){
                        uholder.allTextprogress.setVisibility(View.VISIBLE);
                        msg_progress = uholder.allTextprogress;

                    }
                    // The failure icon is captured in both the upload and the send case, so the
                    // host can show it if the send fails.
                    subfailure_image = uholder.subfailure_image;
                }else if(getShowProgressIndex() == -1){
                    if(uholder.progressBar != null && uholder.progressBar.getVisibility()==View.VISIBLE){
                        uholder.progressBar.setVisibility(View.GONE);
                        if(uholder.progressnum != null && uholder.progressnum.getVisibility()==View.VISIBLE){
                            uholder.progressnum.setVisibility(View.GONE);
                        }
                    }
                    if(uholder.allTextprogress != null && uholder.allTextprogress.getVisibility()==View.VISIBLE){
                        uholder.allTextprogress.setVisibility(View.GONE);
                    }

                    postpic_progress = null;
                    progressNum = null;
                    msg_progress = null;
                    subfailure_image = null;
                }
                //设置消息长按复制功能
                uholder.messagedetail_row_text.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // 取长按时显示的文字
                        final String copycontent1 = ((EditText) v).getText().toString();
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.Dialog_copy))
                                .setPositiveButton(context.getString(R.string.Dialog_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboard.setText(copycontent1);
                                    }
                                }).setNegativeButton(context.getString(R.string.Dialog_no), null).show();
                        return true;
                    }
                });
                if ((mDatasource.getDetail(position - 1) != null)
                        && !(mDatasource.getDetail(position - 1).equals(""))) {
                    uholder.messagedetail_row_text.setVisibility(View.VISIBLE);
                    uholder.messagedetail_row_text.setText(mDatasource.getDetail(position - 1));
                } else {
                    uholder.messagedetail_row_text.setVisibility(View.GONE);
                }
                uholder.messagedetail_row_date.setText(mDatasource
                        .getCeatetime(position - 1));
                // A final local copy lets the click listener hide this row's icon.
                final ImageView subfailure_img = uholder.subfailure_image;
                uholder.subfailure_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A resend is offered only while no other send is in progress
                        // (showPicIndex is -1). Without a network connection it shows a toast and
                        // keeps the icon. Otherwise it hides the icon and passes the entry's text,
                        // id and list position to the listener, with the first picture path, or
                        // false and an empty string when there are no pictures.
                        if (showPicIndex == -1) {
                            new AlertDialog.Builder(context).setMessage("确定重新发送追问?")
                                    .setPositiveButton(context.getString(R.string.Dialog_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!(new ConnectivityUtil(context)).hasConnectNetwork()) {
                                                Toast.makeText(context, "网络不稳定", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            subfailure_img.setVisibility(View.GONE);
                                            if (mDatasource.getPictures(position - 1).size() > 0) {
                                                subListener.onSub(mDatasource.getDetail(position - 1), mDatasource.getId(position - 1), true, position, mDatasource.getPictures(position - 1).get(0));
                                            } else {
                                                subListener.onSub(mDatasource.getDetail(position - 1), mDatasource.getId(position - 1), false, position, "");
                                            }
                                        }
                                    }).setNegativeButton(context.getString(R.string.Dialog_no), null).show();
                        }
                    }
                });

                // The new list is replaced by the datasource's list straight away, so imagePath
                // may be null here.
                List<String> imagePath = new ArrayList<String>();
                imagePath = mDatasource.getPictures(position - 1);

                // Status 1 marks a failed send. The row shows the failure icon and, when the first
                // path is non-empty, decodes that local file in place of the text. The break skips
                // normal image rendering and the final hide of the icon below.
                if (status == 1) {
                    uholder.subfailure_image.setVisibility(View.VISIBLE);

                    if (imagePath != null && imagePath.size() > 0) {
                        try {
                            if(!imagePath.get(0).equals("")) {
                                uholder.messagedetail_row_text.setVisibility(View.GONE);
                                uholder.message_image1.setVisibility(View.VISIBLE);
                                Bitmap bm = BitmapFactory.decodeFile(imagePath.get(0));
                                uholder.message_image1.setImageBitmap(bm);
                                //加载发送失败的图片
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    break;
                }

                // An empty or null picture list means a text-only message, e.g. size 0 gives
                // isImage false.
                if (imagePath == null || imagePath.size() <= 0) {
                    isImage = false;
                } else {
                    isImage = true;

                }
                if (isImage) {//发送的是图片消息
                    uholder.messagedetail_row_text.setVisibility(View.GONE);
                    uholder.message_image1.setVisibility(View.VISIBLE);

                    // Only the first image checks this prefix: a path starting with "/sdcard" is
                    // decoded straight from the file, and anything else goes through the image
                    // loader as a URI. Images two and three always use the loader.
                    if (imagePath.get(0).startsWith("/sdcard")) {
                        Bitmap bm = BitmapFactory.decodeFile(imagePath.get(0));
                        uholder.message_image1.setImageBitmap(bm);
                    } else {
                        imageLoader.displayImage(imagePath.get(0),
                                uholder.message_image1, options,
                                animateFirstListener);
                    }
                    // At most three pictures are shown; entries beyond index 2 are ignored, so a
                    // list of 5 shows only the first three.
                    if (imagePath.size() > 1) {
                        uholder.message_image2.setVisibility(View.VISIBLE);

                        imageLoader.displayImage(imagePath.get(1),
                                uholder.message_image2, options,
                                animateFirstListener);
                    }
                    if (imagePath.size() > 2) {
                        uholder.message_image3.setVisibility(View.VISIBLE);

                        imageLoader.displayImage(imagePath.get(2),
                                uholder.message_image3, options,
                                animateFirstListener);
                    }

                } 
                // Rows that did not fail always end with the failure icon hidden.
                uholder.subfailure_image.setVisibility(View.GONE);


                break;

            case QUESTION:// 患者的提问
                // The question row reads the datasource's question fields rather than an entry, so
                // position 0 never indexes the reply list.
                qholder.messagedetail_row_text.setText(mDatasource
                        .getQuestionDetail());
                qholder.messagedetail_row_date.setText(mDatasource
                        .getQuestionCreatetime());
                // Captured after setText, so the copy dialog copies the question text as bound.
                final String copy= qholder.messagedetail_row_text.getText().toString();
                //设置消息长按复制功能
                qholder.messagedetail_row_text.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.Dialog_copy))
                                .setPositiveButton(context.getString(R.string.Dialog_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        clipboard.setText(copy);
                                    }
                                }).setNegativeButton(context.getString(R.string.Dialog_no), null).show();
                        return true;
                    }
                });


                break;


        }

        return convertView;
    }

    /**
     * Holds only the sent-row widgets found at inflate time, so getView avoids repeated
     * findViewById calls on recycled views.
     */
    private class ChatHolderUser {
        private EditText messagedetail_row_text;
        private TextView messagedetail_row_date;
        private ImageView message_image1;
        private ImageView message_image2;
        private ImageView message_image3;
        private ImageView subfailure_image;
        private ProgressBar allTextprogress;
        private ProgressBar progressBar;
        private TextView progressnum;
    }


    private class ChatHolderDoctor {
        private EditText messagedetail_row_text;
        private TextView messagedetail_row_date;

    }


    private class ChatHolderQuestion {
        private EditText messagedetail_row_text;
        private TextView messagedetail_row_date;

    }

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * A static, synchronized list shared by every adapter instance. It gains one entry for
         * each distinct URI that completes loading and is never trimmed.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap means nothing was shown, so the URI is not recorded and a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade is applied only on the first completed load; contains and add
                    // are separate calls, so two loads finishing together could both animate.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Returns the picture progress bar captured in getView, or null when no matching row has been
     * bound.
     */
    public ProgressBar progress() {
        return postpic_progress;
    }
    public ProgressBar getMsg_progress() {
        return msg_progress;
    }
    /**
     * Returns the percentage text next to the picture progress bar, with the same null rule as
     * progress().
     */
    public TextView GetTextViewForProgress() {
        return progressNum;
    }

    /**
     * Returns the failure icon of the progress row, which the host can show after a failed send.
     */
    public ImageView getFaildImage(){
        return subfailure_image;
    }

        /**
         * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and inSampleSize shrinks
         * each side by that factor. For example, a 2000x1000 file with sampleSize 4 decodes to
         * 500x250, one sixteenth of the pixels.
         */
        public Bitmap readBitMap(String fileName,int sampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = sampleSize;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        FileInputStream is = null;
        try {
            is = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return BitmapFactory.decodeStream(is, null, opt);
    }

    public interface OnsubMessageListener {
        /**
         * bitMaUri is the entry's first picture path, or an empty string with cotainPic false;
         * position is the list position, one more than the entry index.
         */
        public void onSub(String content, int id, boolean cotainPic, int position, String bitMaUri);
    }

    /**
     * Must be set before the user confirms a resend, because the dialog's confirm handler calls it
     * directly.
     */
    OnsubMessageListener subListener;

    public void setOnSubMessageListener(OnsubMessageListener listener) {
        this.subListener = listener;
    }

}
