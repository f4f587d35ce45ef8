/*
 * Shows hot search words as a list of categories beside a grid of words, and sends either a tapped
 * word or typed text to SearchQuestionActivity in the "question" extra. onCreate runs init to bind
 * the views and listeners, then builds both adapters from the datasource's cache. Tapping a
 * category swaps the grid's words. A text watcher shows or hides the search button as the box is
 * edited.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.HotWordCellAdapter;
import com.caldenex.dayima.adapter.HotWordKindsAdapter;
import com.caldenex.dayima.datasource.HotWordsDatasource;
import com.caldenex.dayima.util.BackButtonUtil;

import java.util.ArrayList;

/**
 * 热词选择页,去搜索
 */
public class HotQuestionActivity extends Activity implements View.OnClickListener {

	HotWordCellAdapter cAdapter;
	HotWordKindsAdapter kAdapter;
	ListView kinds_list; // 分类列表
	GridView content_list; // 问题列表
	ArrayList<String> str_list = new ArrayList<String>();
	ArrayList<String> title_list = new ArrayList<String>();
	String select_str = "";
	Intent intent = new Intent();
	private HotWordsDatasource hqd;
	String question;
	private TextView seach_btn; // 搜索按钮
	private EditText seach_edit; // 输入框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotquestion);
		init();
		// The adapters are built only when the cached categories load and at least one exists;
		// otherwise kAdapter and cAdapter stay null and both lists stay empty.
		if (hqd.getCategoryFromCache()) {
			if (hqd.getCount() != 0) {
				kAdapter = new HotWordKindsAdapter(this, hqd);
				cAdapter = new HotWordCellAdapter(this);
				// The grid opens on the words of the first category, index 0, so the category list
				// and the grid agree before any tap.
				cAdapter.setDatasource(hqd.getInclude(0));
				kinds_list.setAdapter(kAdapter);
				content_list.setAdapter(cAdapter);
			}

		}
	}

	private void init() {
		new BackButtonUtil(this, R.id.back_btn);
		seach_edit = (EditText) findViewById(R.id.seach_edit);
		seach_edit.addTextChangedListener(mTextWatcher);
		seach_btn = (TextView) findViewById(R.id.seach_btn);
		seach_btn.setOnClickListener(this);
		hqd = new HotWordsDatasource(this);
		kinds_list = (ListView) findViewById(R.id.kinds_list);
		content_list = (GridView) findViewById(R.id.content_list);
		kinds_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reports the tapped category's name to Baidu Mobile Stats before the grid
				// changes.
				StatService.onEvent(HotQuestionActivity.this, "SeachQuestionKind", hqd.getName(arg2));
				// Points the grid's adapter at the tapped category's words, then marks and scrolls
				// to that row, so both lists refresh together from the same position.
				cAdapter.setDatasource(hqd.getInclude(arg2));
				kAdapter.setSelection(arg2);
				kinds_list.setSelection(arg2);
				kAdapter.notifyDataSetChanged();
				cAdapter.notifyDataSetChanged();
				content_list.setAdapter(cAdapter);
			}

		});
		content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(HotQuestionActivity.this, SearchQuestionActivity.class);
				// The word is read from cAdapter by grid position, so it always comes from the
				// category that was last selected.
				intent.putExtra("question", cAdapter.getWord(position));
				StatService.onEvent(HotQuestionActivity.this, "SeachQeustion", question);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seach_btn:
			// Only an exactly empty string is refused; text of spaces alone is not trimmed and
			// goes on to the search screen.
			if (seach_edit.getText().toString().equals("")) {
				Toast.makeText(HotQuestionActivity.this, "请输入要搜索的问题或关键字", Toast.LENGTH_SHORT).show();
			} else {
				// The typed text is kept in the question field and is also used as the value of
				// the stats event.
				question = seach_edit.getText().toString();
				Intent intent = new Intent();
				intent.setClass(HotQuestionActivity.this, SearchQuestionActivity.class);
				intent.putExtra("question", question);
				StatService.onEvent(HotQuestionActivity.this, "SeachQeustion", question);
				startActivity(intent);
			}
			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired in the two lifecycle methods so that time on
		// this page is counted.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * temp holds the sequence passed to beforeTextChanged, and afterTextChanged uses it to decide
	 * whether the search button stays visible.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			seach_btn.setVisibility(View.VISIBLE);
			editStart = seach_edit.getSelectionStart();
			editEnd = seach_edit.getSelectionEnd();
			// The button is shown on every edit and hidden again when temp has length zero.
			if (temp.length() == 0) {
				seach_btn.setVisibility(View.GONE);
			}
		}
	};
}
