/*
 * Lists the current user's mood records from local storage and opens a record's mood screen when
 * its row is tapped. onResume loads new_lists from SqlUtilRecord for UserToken's user id and
 * notifies ListAdapter. The adapter's getView fills an inner MoodResult row view from the record
 * at that position. The click handler and the adapter both read the new_lists field, so reloading
 * it must be followed by a notify. An empty result hides the list and shows the no-data layout.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.model.Record;
import com.caldenex.dayima.util.BackButtonUtil;
import com.caldenex.dayima.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 心情记录 MoodListActivity
 * 
 */
public class MoodListActivity extends Activity{
    /**连接对象*/
    SqlUtilRecord sql=new SqlUtilRecord(MoodListActivity.this);
    /**列表*/
    private ListAdapter adapter;
    /**心情列表*/
    List<Record> new_lists = new ArrayList<Record>();
    /**列表*/
    private ListView mood_list;
    /**没有记录心情时的文案*/
    private LinearLayout no_data_layout;
    /**提示文案*/
    private TextView moodlist_prompt;
    
    
    /**
     * Views are set up once here; records are loaded in onResume so that coming back from the mood
     * screen shows fresh data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodlist);
        initTitle();
        init();
    }
    
    /**
     * 初始化导航
     */
    private void initTitle() {
        new TitleUtil(this, R.id.titleText,R.string.health_statistics_mood);
        new BackButtonUtil(this, R.id.backBtn);
    }
    
    /**
     * 初始化
     */
    private void init() {
    	no_data_layout = (LinearLayout)findViewById(R.id.no_data_layout);
    	mood_list = (ListView)findViewById(R.id.mood_list);
    	moodlist_prompt = (TextView)findViewById(R.id.moodlist_prompt);
    	
        // The adapter is attached before any data is loaded, so it first reports a count of 0 from
        // the empty initial list.
        adapter = new ListAdapter(this);
        mood_list.setAdapter(adapter);
        mood_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Only the record's calendar string is passed, as "datetime"; position indexes the
                // same new_lists the adapter drew the row from.
                Intent intent=new Intent(MoodListActivity.this,MoodActivity.class);
                intent.putExtra("datetime", new_lists.get(position).getCalendar()); 
                startActivity(intent);
            }
            
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // clear() empties the old list object, then the query result replaces the field, so
        // getCount and the click handler read the new list.
        new_lists.clear();
        new_lists=sql.getAllMoodList(String.valueOf(UserToken.getUserID()));
        adapter.notifyDataSetChanged();
        // Only the empty case changes visibility here; a non-empty result leaves both views as
        // they are.
        if(new_lists.size() == 0)
        {
        	mood_list.setVisibility(View.GONE);
        	no_data_layout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected  void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    
    /**
     * 列表内部类
     */
    public class ListAdapter extends BaseAdapter {   
        Context context;
        public ListAdapter(Context context){
            this.context =context; 
        }

        @Override
        public int getCount() {
            // Reads the field on every call, so it follows whichever list onResume last assigned.
            return new_lists.size(); 
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Record, as getItemId does below.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoodResult mr;
            // A recycled convertView is cast back to MoodResult; the setters below run on every
            // call so the row shows this position's record.
            if (convertView == null) {
                mr = new MoodResult(context, position); 
            } else {
                mr = (MoodResult) convertView;
            }           
            // The overridden setBackgroundColor takes the row position, not a color value, to
            // stripe the rows.
            mr.setBackgroundColor(position);
            mr.setMoodImage(new_lists.get(position).getMood()); 
            mr.setMoodContent(new_lists.get(position).getMooddiary());
            mr.setMoodDate(new_lists.get(position).getCalendar());
            mr.setImageIcon(new_lists.get(position).getMoodimage());
            return mr;
        }
        
        /**
         * 单个心情的布局解析类
         */
        class MoodResult extends LinearLayout {
            /**布局*/
            private LinearLayout mood_list_layout;
            /**心情说明图标*/
            private ImageView mood_content_icon;
            /**心情说明文字*/
            private TextView mood_content_text;
            /**日期*/
            private TextView moodlist_date;
            /**心情图标*/
            private ImageView moodlist_image;

            /**
             * Inflates adapter_moodlistitem and keeps references to its child views so the setters
             * can update them without further lookups.
             */
            public MoodResult(Context context, int id) {
                super(context);
                LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = layoutinflater.inflate(R.layout.adapter_moodlistitem, (ViewGroup) getRootView(), true);
                mood_list_layout = (LinearLayout) convertView.findViewById(R.id.mood_list_layout);
                mood_content_icon = (ImageView) convertView.findViewById(R.id.mood_content_icon);
                mood_content_text = (TextView)convertView.findViewById(R.id.mood_content_text);
                moodlist_date = (TextView) convertView.findViewById(R.id.moodlist_date);
                moodlist_image = (ImageView) convertView.findViewById(R.id.moodlist_image);
            }
            /**
             * 设置颜色
             * @param id 第几个
             */
            @Override
            public void setBackgroundColor(int id) 
            {
            	// Even positions (0, 2, 4) get the pink color resource and odd ones white, so the
            	// stripes start with pink.
            	if((id%2)==0){
            		mood_list_layout.setBackgroundResource(R.color.statistics__item_pink_color);
            	}else{
            		mood_list_layout.setBackgroundResource(R.color.statistics__item_white_color);
            	}
            }
            /**
             * 是否有说明心情的内容
             * @param image
             */
            public void setImageIcon(String image){
                // A null or empty image hides the icon as INVISIBLE, which keeps its space in the
                // row rather than collapsing it as GONE would.
                if(image==null || image.equals(""))
                	mood_content_icon.setVisibility(View.INVISIBLE);
                else
                	mood_content_icon.setVisibility(View.VISIBLE);
            }
            /**
             * 设置心情说明文字
             * @param text
             */
            public void setMoodContent(String text) {
                // The text is set before the visibility check, so an empty diary both replaces the
                // old text and hides the view.
                mood_content_text.setText(text);
                if(text==null || text.equals(""))
                    mood_content_text.setVisibility(View.INVISIBLE);
                else
                    mood_content_text.setVisibility(View.VISIBLE);
            }
            /**
             * 设置心情图标
             * @param id 心情编号，0 到 5 对应不同颜色的表情
             */
            public void setMoodImage(Integer id) {
                // Ids 0 to 5 each select one drawable; any other id leaves the current image
                // unchanged.
                switch(id){
                    case 0:
                        moodlist_image.setImageResource(R.drawable.mood_expression_default);
                        break;
                    case 1:
                        moodlist_image.setImageResource(R.drawable.mood_expression_pink);
                        break;
                    case 2:
                        moodlist_image.setImageResource(R.drawable.mood_expression_orange);
                        break;
                    case 3:
                        moodlist_image.setImageResource(R.drawable.mood_expression_green);
                        break;
                    case 4:
                        moodlist_image.setImageResource(R.drawable.mood_expression_blue);
                        break;
                    case 5:
                        moodlist_image.setImageResource(R.drawable.mood_expression_violet);
                        break;
                    default:break;        
                }
            }
            /**
             * 设置日期
             * @param date
             */
            public void setMoodDate(String date) {
                // The stored calendar string is shown as is, with no date formatting.
                moodlist_date.setText(date);
            }

        }

    }
    
    
}
