/*
 * Tests the expert-finding screens against StubServer. They cover the default expert list,
 * filtering by city, hospital and department, and the search screen's expert, hospital and disease
 * modes with their result lists. They also check a tap made while a city search is still loading,
 * and the disease expert list per province. rows() reads a list by building each adapter row and
 * taking its first non-empty text depth-first, so it fits any row layout, and ExpertBookingTest
 * uses it too. search() switches mode through the popup when asked, types a query and runs it.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.dayima.R;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.testutil.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Experts by area, city, hospital and department; experts, hospitals and diseases found. */
@RunWith(RobolectricTestRunner.class)
public class ExpertListTest {

	@Test
	public void expertsByCityHospitalAndDepartmentAndFound() throws Exception {
		StubServer.start();
		Activity experts = App.open(new Intent(RuntimeEnvironment.getApplication(), AskExpertListActivity.class));
		assertEquals(Arrays.asList("林素芬", "周文静", "王晓梅", "赵红", "孙丽"), rows(experts, R.id.expertlist)); // 北京市 by default

		// no room for hospital.db: the app says so instead of crashing (all hospital.db use stays in this test:
		// HospitalSQLite keeps the first context and database it opens)
		ShadowStatFs.reset();
		experts.findViewById(R.id.selectHospitalBtn).performClick();
		App.settle(experts);
		assertEquals(experts.getString(R.string.noMemmoryError), ShadowToast.getTextOfLatestToast());
		experts.findViewById(R.id.selectHospitalBtn).performClick();

		experts.findViewById(R.id.selectCityBtn).performClick();
		Activity city = App.settle(experts);
		((TextView) city.findViewById(R.id.selectcity_searchCity_tv)).setText("guangz");
		App.settle(city);
		((ListView) city.findViewById(R.id.selectcity_resultcitylist)).performItemClick(null, 0, 0);
		// The city screen's own result intent is handed back by hand against a request intent
		// built for SelectCityActivity.
		shadowOf(experts).receiveResult(new Intent(experts, SelectCityActivity.class), Activity.RESULT_OK,
				shadowOf(city).getResultIntent());
		App.settle(experts);
		assertEquals("(广东省)", ((TextView) experts.findViewById(R.id.expert_cityText)).getText().toString());
		assertEquals(Arrays.asList("黄秀英", "梁嘉欣", "何志强"), rows(experts, R.id.expertlist));

		experts.findViewById(R.id.selectHospitalBtn).performClick();
		App.settle(experts);
		ListView hospitals = popup().findViewById(R.id.hospitallist);
		assertEquals(Arrays.asList("羊城妇幼保健院", "穗华医院"), rows(hospitals));
		hospitals.performItemClick(null, 0, 0);
		App.settle(experts);
		assertEquals(Arrays.asList("黄秀英", "梁嘉欣"), rows(experts, R.id.expertlist));

		experts.findViewById(R.id.selectDepartmentBtn).performClick();
		App.settle(experts);
		View departments = popup();
		((ListView) departments.findViewById(R.id.departmentlist_parent)).performItemClick(null, 1, 1);
		ListView subjects = departments.findViewById(R.id.departmentlist_child);
		assertEquals(Arrays.asList("生殖医学科"), rows(subjects));
		subjects.performItemClick(null, 0, 0);
		App.settle(experts);
		assertEquals(Arrays.asList("梁嘉欣"), rows(experts, R.id.expertlist));

		experts.findViewById(R.id.expert_searchBtn).performClick();
		Activity find = App.settle(experts);
		assertEquals(Arrays.asList("林素芬"), search(find, 0, "林"));
		assertEquals(Arrays.asList("京华妇幼医院", "羊城妇幼保健院", "江城妇幼医院"), search(find, R.id.search_hospital_text, "妇幼"));
		((ListView) find.findViewById(R.id.Search_List)).performItemClick(null, 1, 0);
		Activity hospital = App.settle(find);
		assertTrue(App.describe(hospital), App.describe(hospital).contains("电话：020-81001234\n地址：广州市越秀区人民中路402号"));
		hospital.findViewById(R.id.hospitaldetails_hospitaldoctor).performClick();
		assertEquals(Arrays.asList("黄秀英", "梁嘉欣"), rows(App.settle(hospital), android.R.id.list));

		assertEquals(Arrays.asList("痛经"), search(find, R.id.search_ill_text, "痛经"));
		((ListView) find.findViewById(R.id.Search_List)).performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("林素芬", "赵红", "吴敏"), rows(App.settle(find), android.R.id.list));
	}

	@Test
	public void anExpertTappedWhileAnotherCityLoadsIsTheOneShown() throws Exception {
		StubServer.start();
		Activity experts = App.open(new Intent(RuntimeEnvironment.getApplication(), AskExpertListActivity.class));
		experts.findViewById(R.id.selectCityBtn).performClick();
		// The city result is given directly as extras, without opening the city screen.
		shadowOf(experts).receiveResult(shadowOf(experts).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("city", "广州").putExtra("province", "广东省"));
		// While the search runs, the list still shows the default experts, so position 0 is still
		// the first of them.
		Thread.sleep(500); // the search runs; its result is not shown yet
		ListView list = experts.findViewById(R.id.expertlist);
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		// docId 1 belongs to the row shown when the tap happened, not to the list still loading.
		assertEquals(1L, shadowOf(experts).getNextStartedActivity().getLongExtra("docId", 0)); // 林素芬
		// Only afterwards does the list switch to the new province's experts.
		assertTrue(StubServer.idleUntil(() -> rows(list).equals(Arrays.asList("黄秀英", "梁嘉欣", "何志强"))));
	}

	@Test
	public void expertsForAnIllnessAreThoseOfTheRegionAsked() throws Exception {
		StubServer.start();
		assertEquals(Arrays.asList("林素芬", "赵红"), illExperts("北京市"));
		assertEquals(Arrays.asList("吴敏"), illExperts("上海市"));
	}

	/** The experts listed for 痛经 in a province. */
	private static List<String> illExperts(String province) throws Exception {
		// Flag 3, together with an illness id and name, a province and an empty city, opens the
		// illness expert list.
		return rows(App.open(new Intent(RuntimeEnvironment.getApplication(), ExpertActivity.class).putExtra("flag", 3)
				.putExtra("illID", 12L).putExtra("illName", "痛经").putExtra("sProvince", province).putExtra("sCity", "")),
				android.R.id.list);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Searches in a mode of the mode popup (0: the expert mode it starts in) and returns the results. */
	private static List<String> search(Activity find, int mode, String text) throws Exception {
		// mode doubles as the view id of the popup entry to click.
		if (mode != 0) {
			find.findViewById(R.id.search_Text).performClick();
			popup().findViewById(mode).performClick();
		}
		((TextView) find.findViewById(R.id.search_editext)).setText(text);
		find.findViewById(R.id.search_btn).performClick();
		App.settle(find);
		return rows(find, R.id.Search_List);
	}

	static List<String> rows(Activity activity, int list) {
		return rows((ListView) activity.findViewById(list));
	}

	/** The first text of each row of a list, footers left out. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Footers are left out but headers are not, so callers skip a header row themselves.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView builds each row afresh, so rows are read even when they are off
			// screen or not yet laid out.
			rows.add(firstText(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static String firstText(View view) {
		// An empty TextView is passed over so that a blank label does not hide text further in.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return ((TextView) view).getText().toString();
		}
		// The loop only runs for a ViewGroup; when no child holds any text, the method returns
		// null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = firstText(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
