/*
 * Builds one tab button per position from the categories in a GetCategoryDatasource. Each call
 * recomputes the distinct categories in their first-appearance order and labels the button with
 * the one at this position, upper-cased. Each button is one fifth of the screen wide and title-bar
 * high, so five tabs fit across. setDatasource must be called before any tab is requested.
 */
package com.caldenex.dayima.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.caldenex.dayima.R;
import com.caldenex.dayima.datasource.GetCategoryDatasource;
import com.caldenex.dayima.view.TabAdapter;

import java.util.HashSet;
import java.util.Set;

public class ScrollingTabsAdapter implements TabAdapter{
	
    
    private final Activity activity;
    
    GetCategoryDatasource mDatasource;
    
    public ScrollingTabsAdapter(Activity act) {
        activity = act;
    }
    
    public void setDatasource(GetCategoryDatasource datasource) {
		mDatasource = datasource;
	}

	@Override
	public View getView(int position) {
        Button tabBtn = (Button) activity.getLayoutInflater().inflate(R.layout.news_tabs, null);
		
        String[] tabs_new;
        int cnt=0;
        
        // The set holds each category once; remove succeeds only the first time a value is met, so
        // the walk keeps first-appearance order. Example: A, B, A, C gives A, B, C.
        Set<String> tab_sets = new HashSet<String>(mDatasource.getCategoryList());
        tabs_new = new String[tab_sets.size()];
       
        for(int i=0;i<mDatasource.getCount();i++) {
			if(tab_sets.remove(mDatasource.getCategory(i))) {
				tabs_new[cnt] = mDatasource.getCategory(i);
				cnt++;
			}
		}
      
		// A position past the distinct categories keeps the layout's own text.
		if(position<tabs_new.length) {
			tabBtn.setText(tabs_new[position].toUpperCase());
		}
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Example: a 1080 px wide screen gives 216 px tabs.
        tabBtn.setWidth(screenWidth / 5);
        tabBtn.setHeight((int) activity.getResources().getDimension(R.dimen.title_bar_height));
        return tabBtn;
    }
}
