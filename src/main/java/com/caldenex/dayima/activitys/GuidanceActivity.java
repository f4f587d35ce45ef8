/*
 * Runs a three-page image guide in a ViewPager and then leaves it for the next screen. The user
 * can leave by tapping, not swiping, on the last page, or by pressing Back on any page. Both exits
 * query SqlUtilFristPeroid for the current user ID, or for "0" when the ID is 0. If records exist,
 * they write count<versionCode>=1 into the "xywyClient" preferences and open HomeTabActivity. If
 * no records exist, they open DataPerfectActivity. The guide activity then finishes.
 */
package com.caldenex.dayima.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.view.GuideView;

import java.util.ArrayList;

/**
 * 引导界面
 *
 */
public class GuidanceActivity extends Activity {
    /**
     * One drawable per guide page, in page order. The array length sets how many GuideView pages
     * are built, and so the last page index is ICONS.length - 1.
     */
    private int[] ICONS = new int[] {
            R.drawable.guide01, R.drawable.guide02, R.drawable.guide03
    };
    private ViewPager viewPager;

    private GuideView[] guideView;

    /**
     * Set to false on the first qualifying tap, so later taps cannot start a second activity
     * before finish() takes effect.
     */
    boolean isFirst = true;
    /**
     * Horizontal position of the last ACTION_DOWN. The ACTION_UP handler compares against it to
     * tell a tap from a swipe.
     */
    int x = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        guideView = new GuideView[ICONS.length];

        // Holds every page view for the life of the activity. The adapter adds and removes these
        // same instances and never recreates them.
        final ArrayList<View> views = new ArrayList<View>();

        for (int i = 0; i < guideView.length; i++) {
            guideView[i] = new GuideView(this, ICONS[i]);
            views.add(guideView[i].getView());
        }

        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as its key, so comparing by
                // identity is enough.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                // The returned object is the key that isViewFromObject later compares with the
                // view.
                return views.get(position);
            }
        };

        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records only the press point. The decision waits for the finger to lift.
                    x = (int) event.getX();
                    break;
                case MotionEvent.ACTION_UP:

                    int x1 = (int) event.getX();
                    // a tap (not a swipe) on the last page leaves the guide
                    if (Math.abs(x - x1) < 50) {
                        if (viewPager.getCurrentItem() == views.size() - 1 && isFirst) {
                            isFirst = false;
                            SqlUtilFristPeroid sFristPreoid = new SqlUtilFristPeroid(GuidanceActivity.this);
                            // A logged-in user is looked up by their numeric ID as a string. An ID
                            // of 0 uses the query key "0" in the else branch.
                            if (UserToken.getUserID() != 0) {
                                if (sFristPreoid.query(UserToken.getUserID() + "").size() != 0) {
                                    // count=1 不表示第一次登陆
                                    SharedPreferences perference = getSharedPreferences("xywyClient", MODE_PRIVATE);
                                    int versioncode = -1;
                                    try {
                                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                                        // If the package lookup fails, versioncode stays -1 and
                                        // the key becomes "count-1".
                                        versioncode = info.versionCode;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // The key is tied to the installed version code. For example,
                                    // versionCode 12 gives "count12", so each version has its own
                                    // flag.
                                    final String clumName = "count" + versioncode;
                                    SharedPreferences.Editor editor = perference.edit();
                                    editor.putInt(clumName, 1);
                                    editor.commit();
                                    startActivity(new Intent(GuidanceActivity.this, HomeTabActivity.class));
                                } else {
                                    startActivity(new Intent(GuidanceActivity.this, DataPerfectActivity.class));
                                }
                            } else {
                                if (sFristPreoid.query("0").size() != 0) {
                                    // count=1 不表示第一次登陆
                                    SharedPreferences perference = getSharedPreferences("xywyClient", MODE_PRIVATE);
                                    int versioncode = -1;
                                    try {
                                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                                        versioncode = info.versionCode;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    final String clumName = "count" + versioncode;
                                    SharedPreferences.Editor editor = perference.edit();
                                    editor.putInt(clumName, 1);
                                    editor.commit();
                                    startActivity(new Intent(GuidanceActivity.this, HomeTabActivity.class));
                                } else {
                                    startActivity(new Intent(GuidanceActivity.this, DataPerfectActivity.class));
                                }
                            }
                            // Runs after whichever activity was started, so the guide is gone from
                            // the back stack.
                            finish();
                        }
                    }
                    break;
                }
                // Returns false so the ViewPager still gets every event and keeps handling swipes.
                return false;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the rest of the guide. Like the tap path, it goes home only when the user
        // (or ID 0) has first-period records, else to DataPerfectActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SqlUtilFristPeroid sFristPreoid = new SqlUtilFristPeroid(this);
            // The ID is checked first, so a non-zero user with no records goes to data entry. The
            // else-if then handles a non-zero user who has records. The final else covers ID 0.
            if (UserToken.getUserID() != 0 && sFristPreoid.query(UserToken.getUserID() + "").size() == 0) {
                startActivity(new Intent(this, DataPerfectActivity.class));
            } else if (UserToken.getUserID() != 0) {
                // count=1 不表示第一次登陆
                SharedPreferences perference = getSharedPreferences("xywyClient", MODE_PRIVATE);
                int versioncode = -1;
                try {
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versioncode = info.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                final String clumName = "count" + versioncode;
                SharedPreferences.Editor editor = perference.edit();
                editor.putInt(clumName, 1);
                editor.commit();
                startActivity(new Intent(this, HomeTabActivity.class));
            } else {
                if (sFristPreoid.query("0").size() == 0) {
                    startActivity(new Intent(this, DataPerfectActivity.class));
                } else {
                    // count=1 不表示第一次登陆
                    SharedPreferences perference = getSharedPreferences("xywyClient", MODE_PRIVATE);
                    int versioncode = -1;
                    try {
                        PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        versioncode = info.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    final String clumName = "count" + versioncode;
                    SharedPreferences.Editor editor = perference.edit();
                    editor.putInt(clumName, 1);
                    editor.commit();
                    startActivity(new Intent(this, HomeTabActivity.class));
                }
            }
            finish();
            // Returning true consumes the key, so the default Back handling does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService calls are paired across onResume and onPause, so time on this screen is
        // recorded.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
