/*
 * Exercises the Statistics tab's five analyses end to end: each test writes periods or day records
 * straight into the local database, opens the tab, taps one row and checks the texts, list rows
 * and chart points of the screen that opens. The helpers share the current user id, so stored rows
 * and the screens read the same user's data. The chart helper reads the plotted points through
 * reflection into the chart library, because the rendered view does not expose them.
 */
package com.caldenex.dayima.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.android.util.UserToken;
import com.caldenex.dayima.R;
import com.caldenex.dayima.adapter.PeriodSuggestAdapter;
import com.caldenex.dayima.db.SqlUtilFristPeroid;
import com.caldenex.dayima.db.SqlUtilMyPeroid;
import com.caldenex.dayima.db.SqlUtilRecord;
import com.caldenex.dayima.testutil.App;
import com.caldenex.dayima.util.UserInfo;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Statistics tab's analyses, computed from the periods and day records entered. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	/**
	 * Every stored row is keyed by this id, so the screens opened later find the data as that
	 * user's.
	 */
	private final String uid = String.valueOf(UserToken.getUserID());
	private final SqlUtilRecord records = new SqlUtilRecord(RuntimeEnvironment.getApplication());

	private static String day(int daysAgo) {
		// The date is counted back from today in the default time zone, so day(0) is today and
		// larger values go further back.
		return DateTime.today(TimeZone.getDefault()).minusDays(daysAgo).format("YYYY-MM-DD");
	}

	/** Stores one day's record as the record popups do. */
	private void record(int daysAgo, String weight, String temperature, int roommate) {
		com.caldenex.dayima.model.Record r = new com.caldenex.dayima.model.Record();
		// An empty string leaves that value blank; the weight test shows a temperature-only day is
		// not counted as a weight.
		r.setWeight(weight);
		r.setTemperature(temperature);
		r.setRoommate(roommate);
		records.insertForRecord(r, uid, day(daysAgo));
	}

	/** First-run values and the periods as DataPerfect and RecordMenes store them. */
	private void periods(int... startAgoDaysCycle) {
		// The first-run row always takes the first group's start date with a 5-day period and a
		// 28-day cycle, whatever the groups say.
		new SqlUtilFristPeroid(RuntimeEnvironment.getApplication())
				.insertMyFristPreoid(day(startAgoDaysCycle[0]), 5, 28, uid);
		// The arguments are read in triples (start days ago, period length, cycle length), so
		// their count must be a multiple of three or i + 1 or i + 2 runs past the array.
		for (int i = 0; i < startAgoDaysCycle.length; i += 3) {
			new SqlUtilMyPeroid(RuntimeEnvironment.getApplication()).insertMyPeroid(0,
					day(startAgoDaysCycle[i]), startAgoDaysCycle[i + 1], startAgoDaysCycle[i + 2],
					"0", "0", uid);
		}
	}

	/** Opens the Statistics tab as the tab host does and taps one of its rows. */
	private static Activity fromTab(int row) throws Exception {
		Activity tab = App.open(new Intent(RuntimeEnvironment.getApplication(),
				HealthStatisticsActivity.class));
		tab.findViewById(row).performClick();
		// The click starts another activity; settle returns whichever activity is then in front,
		// which is what the tests inspect.
		return App.settle(tab);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		// Passing null as the recycled view builds a fresh row, so any row can be read whether or
		// not it is laid out on screen.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The points of the chart drawn in chart_layout, as {x0, y0, x1, y1, ...}. */
	private static double[] chart(Activity a) throws Exception {
		// The first child of chart_layout must be the chart view, or the cast fails.
		GraphicalView view = (GraphicalView) ((ViewGroup) a.findViewById(R.id.chart_layout)).getChildAt(0);
		Field chart = GraphicalView.class.getDeclaredField("mChart");
		chart.setAccessible(true);
		Field dataset = XYChart.class.getDeclaredField("mDataset");
		dataset.setAccessible(true);
		// Only the first series is read; x and y values are interleaved, so three points give an
		// array of six.
		XYSeries s = ((XYMultipleSeriesDataset) dataset.get(chart.get(view))).getSeriesAt(0);
		double[] points = new double[s.getItemCount() * 2];
		for (int i = 0; i < s.getItemCount(); i++) {
			points[2 * i] = s.getX(i);
			points[2 * i + 1] = s.getY(i);
		}
		return points;
	}

	@Test
	public void periodAnalysisScoresTheCyclesAndOpensASuggestion() throws Exception {
		// Three periods: 61 days ago (5 days, 31-day cycle), 30 days ago (6, 30) and today (4,
		// 28).
		periods(61, 5, 31, 30, 6, 30, 0, 4, 28);
		Activity a = fromTab(R.id.yuejing_layout);
		assertEquals(PeriodActivity.class, a.getClass());
		// The previous cycle (30) is 2 days off the set cycle (28).
		assertEquals("较好", text(a, R.id.statusText));
		// Both figures match truncated averages of the three rows: (31 + 30 + 28) / 3 = 29.67
		// shows as 29, and (5 + 6 + 4) / 3 = 5.
		assertEquals("29", text(a, R.id.cycleText).trim());
		assertEquals("5", text(a, R.id.periodText).trim());
		// The chart plots the cycle lengths oldest first, at x = 3, 4 and 5.
		assertArrayEquals(new double[] { 3, 31, 4, 30, 5, 28 }, chart(a), 0);
		ListView list = (ListView) a.findViewById(R.id.peroid_list);
		// The list is newest first: row 0 is the period that began today and row 1 the 6-day one.
		assertEquals(day(0), rowText(list, 0, R.id.startTimeText));
		assertEquals("6", rowText(list, 1, R.id.periodDaysText));

		a.findViewById(R.id.suggest_Btn).performClick();
		ListView suggest = (ListView) a.findViewById(R.id.suggest_list);
		// Position 2 and id 2 tap the third suggestion; its detail text must equal what the
		// adapter holds at that index.
		suggest.performItemClick(null, 2, 2);
		Activity detail = App.settle(a);
		assertEquals(HealthSuggestDetailActivity.class, detail.getClass());
		assertEquals("月经不调的注意事项", text(detail, R.id.titleText));
		assertEquals(new PeriodSuggestAdapter(a).getContent(2), text(detail, R.id.textView));
	}

	@Test
	public void weightAnalysisAsksForTheHeightThenListsBmiAndScoresAPickedWeight() throws Exception {
		// Clearing the stored height makes the weight screen ask for it first.
		UserInfo.setHigh("");
		record(2, "50.0", "", 0);
		record(1, "", "36.50", 0);
		record(0, "51.2", "", 0);
		WeightActivity a = (WeightActivity) fromTab(R.id.tizhong_layout);
		((EditText) a.findViewById(R.id.high_Text)).setText("160");
		a.findViewById(R.id.high_Btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.succed_layout).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.weight_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("51.2", rowText(list, 0, R.id.weight_value));
		// BMI of the latest weight: 51.2 / 1.6² = 20.0.
		assertEquals("20.0", rowText(list, 0, R.id.weight_index));
		// Only the two days with a weight are plotted, at x = 4 and 5; the temperature-only day is
		// left out.
		assertArrayEquals(new double[] { 4, 50.0, 5, 51.2 }, chart(a), 0);

		// The picker starts at 50.5 kg: 50.5 / 1.6² = 19.7.
		a.findViewById(R.id.weight_editBtn).performClick();
		// Confirming the popup without changing the picker scores its starting weight.
		a.wPop.getContentView().findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("19.7", text(a, R.id.scoreText));
		assertEquals("身材标准", text(a, R.id.statistics_resultText));
	}

	@Test
	public void temperatureAnalysisCountsHighDaysAndKnowsDayTwoOfAPeriod() throws Exception {
		// The period began yesterday, so today is its second day.
		periods(1, 5, 28);
		record(3, "", "36.50", 0);
		record(1, "", "36.90", 0);
		record(0, "", "37.00", 0);
		Activity a = fromTab(R.id.tiwen_layout);
		assertEquals(TemperatureActivity.class, a.getClass());
		// Two of the three days (36.90 and 37.00) count as high.
		assertEquals("2天", text(a, R.id.hightemp_Text));
		// The score is the length of the final run of high days: yesterday and today give 2.
		assertEquals("2", text(a, R.id.scoreText));
		assertEquals("体温偏高", text(a, R.id.statistics_resultText));
		assertEquals("月经期", text(a, R.id.type_Text));
		assertEquals(3, ((ListView) a.findViewById(R.id.temperature_list)).getAdapter().getCount());
		assertArrayEquals(new double[] { 3, 36.5, 4, 36.9, 5, 37.0 }, chart(a), 0);
	}

	@Test
	public void aNormalDayEndsTheRunOfHighDays() throws Exception {
		periods(1, 5, 28);
		record(2, "", "37.00", 0);
		record(1, "", "36.50", 0);
		record(0, "", "37.00", 0);
		Activity a = fromTab(R.id.tiwen_layout);
		assertEquals("2天", text(a, R.id.hightemp_Text));
		// Two days are high, but today's run has only one day because the 36.50 reading yesterday
		// breaks it.
		assertEquals("1", text(a, R.id.scoreText));
	}

	@Test
	public void roommateAnalysisTagsEachDayWithItsPhaseAndTodaysChance() throws Exception {
		// The first period began 40 days ago with a 37-day cycle, so the next one is the one that
		// began 3 days ago.
		periods(40, 5, 37, 3, 5, 28);
		// 17 days ago is 14 days before that period began, and the screen tags it as ovulation
		// day.
		record(17, "", "", 1);
		record(2, "", "", 2);
		Activity a = fromTab(R.id.tongfang_layout);
		assertEquals(RoommateActivity.class, a.getClass());
		// Today is day 4 of the period.
		assertEquals("10%", text(a, R.id.scoreText));
		ListView list = (ListView) a.findViewById(R.id.weight_list);
		assertEquals("月经期", rowText(list, 0, R.id.roommate_type));
		// Row 0 is the newest record; stored value 2 shows as protected and value 1 as
		// unprotected.
		assertEquals("已避孕", rowText(list, 0, R.id.roommate_value));
		assertEquals("排卵日", rowText(list, 1, R.id.roommate_type));
		assertEquals("未避孕", rowText(list, 1, R.id.roommate_value));
		// Unprotected on ovulation day is drawn highest (4), any day of a period lowest (1).
		assertArrayEquals(new double[] { 4, 4, 5, 1 }, chart(a), 0);
	}

	@Test
	public void symptomCountsFollowTheChosenRangeAndOpenTheirAdvice() throws Exception {
		// Each row is {days ago, nausea, headache, menstrual}; the counts below count days with a
		// non-zero value, not the sum of values.
		int[][] symptoms = { { 5, 2, 1, 0 }, { 100, 1, 0, 0 }, { 200, 3, 0, 1 } };
		for (int[] s : symptoms) {
			com.caldenex.dayima.model.Record r = new com.caldenex.dayima.model.Record();
			r.setNausea(s[1]);
			r.setHeadache(s[2]);
			r.setMenstrual(s[3]);
			records.insertForRecord(r, uid, day(s[0]));
		}
		Activity a = fromTab(R.id.zhengzhuang_layout);
		assertEquals(SymptomAnalysisActivity.class, a.getClass());
		// The default range includes all three days: nausea appears on 3 of them, although the
		// values add up to 6.
		assertEquals("记录了3次", text(a, R.id.symptom_nausea));
		assertEquals("记录了1次", text(a, R.id.symptom_menstrual));
		// The 30-day range keeps only the day 5 days ago.
		a.findViewById(R.id.symptom_layout_30).performClick();
		assertEquals("记录了1次", text(a, R.id.symptom_nausea));
		assertEquals("记录了1次", text(a, R.id.symptom_headache));
		assertEquals("记录了0次", text(a, R.id.symptom_menstrual));
		// The 180-day range adds the day 100 days ago but not the one 200 days ago, giving 2.
		a.findViewById(R.id.symptom_layout_180).performClick();
		assertEquals("记录了2次", text(a, R.id.symptom_nausea));

		a.findViewById(R.id.symptom_layout_nausea).performClick();
		Activity advice = App.settle(a);
		assertEquals(SymptomDetailsActivity.class, advice.getClass());
		assertEquals("恶心", text(advice, R.id.titleText));
		assertTrue(((ListView) advice.findViewById(R.id.symptom_details_content2))
				.getAdapter().getCount() > 0);
		// The doctor icon starts the question screen; the test checks the intent recorded on the
		// advice activity.
		advice.findViewById(R.id.symptom_details_doctor_image).performClick();
		assertEquals(AskQuestionActivity.class.getName(),
				shadowOf(advice).getNextStartedActivity().getComponent().getClassName());
	}
}
