/*
 * Robolectric tests for the daily calorie, BMI and sport calculators, each opened from Main's
 * buttons through the Launch helpers. Most tests fill the inputs, click calculate and compare the
 * text that CalcResult or CalcSport shows. Others check that a bad input gives its error toast and
 * starts nothing. One test pauses CalcDailyCalorie to show that inputs are saved to PREF_DATA and
 * shared with CalcBmi.
 */
package com.miterix.caloriecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
	/**
	 * Each call starts from a fresh Main.
	 */
	private static CalcDailyCalorie daily() throws Exception {
		return Launch.click(Launch.main(), R.id.show_daily_in_calc, CalcDailyCalorie.class);
	}

	@Test
	public void dailyCalorieForAMan() throws Exception {
		// The last fill argument is 0 here and 1 in the woman's test, and with 0 the result shows
		// Male.
		CalcResult result = Launch.click(Launch.fill(daily(), "30", "170", "65", 0), R.id.c1_calculate, CalcResult.class);
		assertEquals("2094", Launch.text(result, R.id.c1_result_normal));
		// The loss range lies 1000 and 500 kcal below the normal 2094. The gain range lies 250 and
		// 500 kcal above it.
		assertEquals("1094 - 1594", Launch.text(result, R.id.c1_result_negative));
		assertEquals("2344 - 2594", Launch.text(result, R.id.c1_result_positive));
		assertEquals("Male", Launch.text(result, R.id.sex));
		// The result lies on screen, below the title bar and above the ad.
		assertTrue(result.findViewById(R.id.c1_result_normal).getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void dailyCalorieForAWomanUsesTheSmallerOffsets() throws Exception {
		// For a woman the offsets are smaller: 800 and 400 below 1878, and 200 and 400 above it.
		CalcResult result = Launch.click(Launch.fill(daily(), "30", "170", "65", 1), R.id.c1_calculate, CalcResult.class);
		assertEquals("1878", Launch.text(result, R.id.c1_result_normal));
		assertEquals("1078 - 1478", Launch.text(result, R.id.c1_result_negative));
		assertEquals("2078 - 2278", Launch.text(result, R.id.c1_result_positive));
	}

	@Test
	public void dailyCalorieRejectsAMissingOrOutOfRangeAge() throws Exception {
		// An empty age gives error_age. Then 0 and 101 both give the out-of-range error, so the
		// accepted ages lie between them.
		CalcDailyCalorie c = Launch.fill(daily(), "", "170", "65", 0);
		c.findViewById(R.id.c1_calculate).performClick();
		assertEquals(c.getString(R.string.error_age), Launch.toast());
		// A null next started activity shows that the click opened no screen.
		assertNull(shadowOf(c).getNextStartedActivity());

		for (String age : new String[] { "0", "101" }) {
			Launch.type(c, R.id.c1_age_input, age);
			c.findViewById(R.id.c1_calculate).performClick();
			assertEquals(c.getString(R.string.error_age_oor), Launch.toast());
			assertNull(shadowOf(c).getNextStartedActivity());
		}
	}

	@Test
	public void clearEmptiesTheFieldsAndInputsComeBack() throws Exception {
		Main main = Launch.main();
		main.findViewById(R.id.show_daily_in_calc).performClick();
		ActivityController<CalcDailyCalorie> controller = Launch.controller(main, CalcDailyCalorie.class);
		CalcDailyCalorie c = Launch.fill(controller.get(), "30", "170", "65", 0);
		// Pausing through the controller runs onPause, which is where the inputs are written.
		controller.pause();

		main.findViewById(R.id.show_daily_in_calc).performClick();
		CalcDailyCalorie again = Launch.next(main, CalcDailyCalorie.class);
		assertEquals("30", Launch.text(again, R.id.c1_age_input));
		assertEquals("170", Launch.text(again, R.id.c1_height_input));
		assertEquals(0, ((Spinner) again.findViewById(R.id.c1_select_weight_unit)).getSelectedItemPosition());
		// The BMI calculator keeps its fields under the same keys.
		CalcBmi bmi = Launch.click(main, R.id.show_bmi_calc, CalcBmi.class);
		// 65 was typed in CalcDailyCalorie and appears here because both screens read INPUT_WEIGHT
		// from PREF_DATA.
		assertEquals("65", Launch.text(bmi, R.id.c2_weight_input));

		again.findViewById(R.id.c1_clear).performClick();
		// Joining the three texts lets one assert check that all of them are empty.
		assertEquals("", Launch.text(again, R.id.c1_age_input) + Launch.text(again, R.id.c1_height_input)
				+ Launch.text(again, R.id.c1_weight_input));
	}

	/**
	 * The spinner positions chosen here are what CalcBmi sends as unit codes.
	 */
	private static CalcBmi bmi(String height, int heightUnit, String weight, int weightUnit) throws Exception {
		CalcBmi c = Launch.click(Launch.main(), R.id.show_bmi_calc, CalcBmi.class);
		Launch.type(c, R.id.c2_height_input, height);
		Launch.type(c, R.id.c2_weight_input, weight);
		Launch.select(c, R.id.c2_select_height_unit, heightUnit);
		Launch.select(c, R.id.c2_select_weight_unit, weightUnit);
		return c;
	}

	@Test
	public void bmiAndNormalWeightRange() throws Exception {
		CalcResult result = Launch.click(bmi("170", 0, "65", 0), R.id.c2_calculate, CalcResult.class);
		// 65 / 1.7² ≈ 22.49, which is shown as 22.5 and falls in the normal band.
		assertEquals("22.5 (" + result.getString(R.string.c2_result_normal_weight) + ")", Launch.text(result, R.id.bmi));
		// The range matches 18.5 × 2.89 ≈ 53.5 kg and 22.9 × 2.89 ≈ 66.2 kg, using the band bounds
		// from bmiBandsIncludeTheirBounds. The pound line gives the same range in pounds.
		assertEquals("53 - 66 kg", Launch.text(result, R.id.c2_result_normal_weight1));
		assertEquals("117 - 145 lbs", Launch.text(result, R.id.c2_result_normal_weight2));
	}

	@Test
	public void bmiConvertsInchesAndPounds() throws Exception {
		// 67 in is about 170.2 cm and 143.3 lbs is about 65.0 kg, so the BMI is 22.4, a little
		// under the metric case, while the normal range still reads 53 - 66 kg.
		CalcResult result = Launch.click(bmi("67", 2, "143.3", 1), R.id.c2_calculate, CalcResult.class);
		assertEquals("22.4 (" + result.getString(R.string.c2_result_normal_weight) + ")", Launch.text(result, R.id.bmi));
		assertEquals("53 - 66 kg", Launch.text(result, R.id.c2_result_normal_weight1));
		// The weight line keeps the unit the user entered.
		assertEquals("143.3 lbs", Launch.text(result, R.id.weight));
	}

	@Test
	public void bmiWithoutWeightShowsAnError() throws Exception {
		CalcBmi c = bmi("170", 0, "", 0);
		c.findViewById(R.id.c2_calculate).performClick();
		assertEquals(c.getString(R.string.error_weight), Launch.toast());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void bmiBandsIncludeTheirBounds() throws Exception {
		Main main = Launch.main();
		// Both 18.5 and 22.9 count as normal weight, while 18.49 and 22.91 fall just outside.
		assertEquals(main.getString(R.string.c2_result_underweight), Util.getBmiLevel(main, 18.49));
		assertEquals(main.getString(R.string.c2_result_normal_weight), Util.getBmiLevel(main, 18.5));
		assertEquals(main.getString(R.string.c2_result_normal_weight), Util.getBmiLevel(main, 22.9));
		assertEquals(main.getString(R.string.c2_result_overweight), Util.getBmiLevel(main, 22.91));
	}

	@Test
	public void setTargetAsksThenOpensTheFitnessPlan() throws Exception {
		CalcResult result = Launch.click(bmi("170", 0, "65", 0), R.id.c2_calculate, CalcResult.class);
		result.findViewById(R.id.set_target).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		// The dialog's positive button is what opens FitnessPlan.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FitnessPlan plan = Launch.next(result, FitnessPlan.class);
		assertTrue(plan.findViewById(R.id.start).isShown());
	}

	private static CalcSport sport(String weight, int unit, String time) throws Exception {
		CalcSport c = Launch.click(Launch.main(), R.id.show_sport, CalcSport.class);
		Spinner sports = (Spinner) c.findViewById(R.id.select_sport);
		for (int i = 0; i < sports.getCount(); i++) {
			// The sport is found by name rather than position, so the test does not depend on the
			// order of the sport rows.
			if ("Basketball".equals(sports.getItemAtPosition(i))) {
				sports.setSelection(i);
			}
		}
		Launch.type(c, R.id.weight_input, weight);
		Launch.select(c, R.id.select_weight_unit, unit);
		Launch.type(c, R.id.time_input, time);
		c.findViewById(R.id.calculate).performClick();
		return c;
	}

	@Test
	public void sportCalories() throws Exception {
		// 154 lbs is about 69.9 kg, so the same sport and time give one kcal less than at 70 kg.
		assertEquals("280 kcal", Launch.text(sport("70", 0, "30"), R.id.result));
		assertEquals("279 kcal", Launch.text(sport("154", 1, "30"), R.id.result));
	}

	@Test
	public void sportWithoutTimeShowsAnError() throws Exception {
		CalcSport c = sport("70", 0, "");
		assertEquals(c.getString(R.string.error_time), Launch.toast());
		// The result text stays empty when the time is missing.
		assertEquals("", Launch.text(c, R.id.result));
	}
}
