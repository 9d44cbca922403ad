/*
 * Robolectric tests that walk the fitness plan wizard. The path goes from Main into FitnessPlan,
 * through CalcDailyCalorie as step 1 and CalcResult as steps 2 and 3, then to saving and following
 * the plan. Each helper builds on the one before, so stepThree and savedPlan start from a fresh
 * Main with no plan. The tests check the numbers each step shows, step 2's target checks, the
 * sport suggestion dialogs, the once-a-day weight update and deleting the plan. setCreateTime
 * rewrites createtime in the database to move the plan into the past.
 */
package com.miterix.caloriecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FitnessPlanTest {
	/** Main without a plan → show_summary → step 0 → start → step 1, filled for a man → step 2. */
	private static CalcResult stepTwo(String weight, int weightUnit) throws Exception {
		// With no plan saved, show_summary opens step 0, which offers start.
		FitnessPlan step0 = Launch.click(Launch.main(), R.id.show_summary, FitnessPlan.class);
		CalcDailyCalorie step1 = Launch.click(step0, R.id.start, CalcDailyCalorie.class);
		Launch.fill(step1, "30", "170", weight, 0);
		// The weight unit is set after fill, so callers can run step 2 in kg (0) or lbs (1).
		Launch.select(step1, R.id.c1_select_weight_unit, weightUnit);
		return Launch.click(step1, R.id.c1_calculate, CalcResult.class);
	}

	private static CalcResult stepThree(String weight, String target, int period) throws Exception {
		// Step 2 is always entered in kg here.
		CalcResult step2 = stepTwo(weight, 0);
		Launch.type(step2, R.id.target_weight, target);
		Launch.select(step2, R.id.time_limit, period);
		return Launch.click(step2, R.id.next_step, CalcResult.class);
	}

	/** A plan from 60 to 58 kg in 14 days, saved, then followed from the new home screen. */
	private static FitnessPlan savedPlan() throws Exception {
		// Period position 0 is 14 days, as followThePlan's deadline check shows. Saving returns to
		// Main.
		Main main = Launch.click(stepThree("60", "58", 0), R.id.save_plan, Main.class);
		return Launch.click(main, R.id.show_summary, FitnessPlan.class);
	}

	/**
	 * This reads the dialog's content text, which holds both the error and the no-suggestion
	 * messages.
	 */
	private static String content(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
	}

	/** The name, minutes and MET of each row of the latest sport suggestion dialog. */
	private static String suggestions() {
		// Each row of the table body adds one line, so the line counts below are row counts.
		ViewGroup tbody = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tbody);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < tbody.getChildCount(); i++) {
			View row = tbody.getChildAt(i);
			rows.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.time)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.met)).getText()).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void makeAndSaveAPlan() throws Exception {
		CalcResult step2 = stepTwo("90", 0);
		// 90 / 1.7² ≈ 31.14, shown as 31.1 and overweight. The target of 80 gives 27.68, shown as
		// 27.7.
		assertEquals("90.0", Launch.text(step2, R.id.current_weight));
		assertEquals("31.1 (" + step2.getString(R.string.c2_result_overweight) + ")", Launch.text(step2, R.id.current_bmi));
		Launch.type(step2, R.id.target_weight, "80");
		assertEquals("27.7", Launch.text(step2, R.id.target_bmi));
		Launch.select(step2, R.id.time_limit, 3);

		CalcResult step3 = Launch.click(step2, R.id.next_step, CalcResult.class);
		// Position 3 of time_limit is 3 months.
		assertEquals("3 months", Launch.text(step3, R.id.time_limit));
		// The goal is weekly: 10 kg over about 13 weeks is about 0.78 kg a week, shown as 0.8.
		assertEquals(step3.getString(R.string.goal_prefix) + " 0.8 kg", Launch.text(step3, R.id.goal));
		assertEquals("1793 kcal", Launch.text(step3, R.id.daily_calorie));
		assertEquals("751 kcal", Launch.text(step3, R.id.sport_calorie));

		Main main = Launch.click(step3, R.id.save_plan, Main.class);
		assertEquals(1, new MyDbAdapter(main).open().fetchFitnessPlan(0).getCount());
		// STATE 1 in PREF_DATA marks that a plan exists. deleteThePlan expects it to go back to 0.
		assertEquals(1, main.getSharedPreferences("PREF_DATA", 0).getInt("STATE", 0));
		// Main's target line shows 90 − 80 = 10 kg still to lose.
		assertEquals("(" + main.getString(R.string.fp_diff_prefix) + " 10 kg)", Launch.text(main, R.id.target_diff));
	}

	@Test
	public void stepTwoChecksTheTarget() throws Exception {
		CalcResult step2 = stepTwo("90", 0);
		// With the target empty, next_step gives the weight error.
		step2.findViewById(R.id.next_step).performClick();
		assertEquals(step2.getString(R.string.error_weight), Launch.toast());

		// A target above the current 90 kg is rejected.
		Launch.type(step2, R.id.target_weight, "95");
		step2.findViewById(R.id.next_step).performClick();
		assertEquals(step2.getString(R.string.error_target_gt_current), Launch.toast());

		// 10 kg in 30 days is too fast: the period moves to 90 days, the first one long enough.
		Launch.type(step2, R.id.target_weight, "80");
		Launch.select(step2, R.id.time_limit, 1);
		step2.findViewById(R.id.next_step).performClick();
		// The too-fast case shows a dialog rather than a toast, and it moves the spinner by
		// itself.
		assertEquals(step2.getString(R.string.error_target_gt_max_kg), content(ShadowDialog.getLatestDialog()));
		assertEquals(3, ((Spinner) step2.findViewById(R.id.time_limit)).getSelectedItemPosition());

		// Losing 60 kg is over the yearly maximum, so this case gives a toast and still no step 3
		// starts.
		Launch.type(step2, R.id.target_weight, "30");
		step2.findViewById(R.id.next_step).performClick();
		assertEquals(step2.getString(R.string.error_target_gt_max_kg_year), Launch.toast());
		assertNull(shadowOf(step2).getNextStartedActivity());

		// The pound case, 200 to 80 lbs, has its own lbs error text.
		CalcResult inPounds = stepTwo("200", 1);
		Launch.type(inPounds, R.id.target_weight, "80");
		inPounds.findViewById(R.id.next_step).performClick();
		assertEquals(inPounds.getString(R.string.error_target_gt_max_lbs_year), Launch.toast());
	}

	@Test
	public void sportSuggestionsListMinutesPerSession() throws Exception {
		// show_sport3 opens the three-day suggestion dialog for the 90 to 80 kg plan.
		stepThree("90", "80", 3).findViewById(R.id.show_sport3).performClick();
		String rows = suggestions();
		assertEquals(11, rows.split("\n").length);
		// Each row reads name, minutes per session and MET. Running at MET 10.0 needs 17 minutes.
		assertTrue(rows, rows.startsWith("Running (10 km/h) 17 10.0\n"));
	}

	@Test
	public void withoutAMatchThreeDaysShowAnErrorAndFiveDaysDropTheLowerBound() throws Exception {
		// With a 2 kg goal from 40 kg in 14 days, no sport fits three days, so the dialog shows
		// no_suggestion instead of a table.
		CalcResult step3 = stepThree("40", "38", 0);
		step3.findViewById(R.id.show_sport3).performClick();
		assertEquals(step3.getString(R.string.no_suggestion), content(ShadowDialog.getLatestDialog()));

		// Android builds dialog 5 anew each time (onPrepareDialog drops it); Robolectric's
		// showDialog keeps it, so drop it here.
		step3.removeDialog(5);
		step3.findViewById(R.id.show_sport5).performClick();
		// Without the lower bound, the list has as many rows as the 13 sports that HomeTest
		// counts.
		assertEquals(13, suggestions().split("\n").length);
	}

	@Test
	public void followThePlan() throws Exception {
		FitnessPlan plan = savedPlan();
		// 60 / 2.89 ≈ 20.76 and 58 / 2.89 ≈ 20.07, each rounded to one decimal place.
		assertEquals("60.0 kg (BMI=20.8, normal weight)", Launch.text(plan, R.id.current_weight));
		assertEquals("58.0 kg (BMI=20.1, normal weight)", Launch.text(plan, R.id.target_weight));
		Calendar deadline = Calendar.getInstance();
		deadline.add(Calendar.DATE, 14);
		// The deadline is the creation day plus the 14 days of period 0.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(deadline.getTime()), Launch.text(plan, R.id.deadline));
		// 2 kg in the 13 whole days left is more than a week's 1 kg: the goal is capped.
		assertEquals(plan.getString(R.string.goal_prefix) + " 1 kg", Launch.text(plan, R.id.goal));
		assertEquals("1254 kcal", Launch.text(plan, R.id.daily_calorie));
		assertEquals("2466 kcal", Launch.text(plan, R.id.sport_calorie));

		plan.findViewById(R.id.show_sport5).performClick();
		// On the five-day list, the first suggestion is skipping rope at MET 12.0 for 41 minutes.
		assertTrue(suggestions().startsWith("Skipping rope 41 12.0\n"));

		// Past the deadline with weight still to lose, the goal stays at the weekly cap.
		setCreateTime(plan, -20);
		// The activity is rebuilt with the same intent so that it reads the moved createtime
		// afresh.
		FitnessPlan late = Robolectric.buildActivity(FitnessPlan.class, plan.getIntent()).setup().get();
		assertEquals(plan.getString(R.string.goal_prefix) + " 1 kg", Launch.text(late, R.id.goal));
		assertEquals("2466 kcal", Launch.text(late, R.id.sport_calorie));
	}

	/**
	 * days counts from today, and a negative value moves the plan's creation into the past.
	 */
	private static void setCreateTime(Activity plan, int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		Launch.sql(plan, "UPDATE fitness_plan SET createtime = ?", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime()));
	}

	@Test
	public void updateWeightOncePerDay() throws Exception {
		FitnessPlan plan = savedPlan();
		// The plan was created today, so a weight update on the same day is refused.
		plan.findViewById(R.id.update_weight).performClick();
		assertEquals(plan.getString(R.string.error_weight_already_update), Launch.toast());

		// Moving createtime to yesterday allows an update.
		setCreateTime(plan, -1);

		updateWeight(plan, "abc");
		assertEquals(plan.getString(R.string.error_weight), Launch.toast());
		updateWeight(plan, "59");
		// A valid 59 replaces the current weight on screen.
		assertTrue(Launch.text(plan, R.id.current_weight).startsWith("59.0 kg"));
	}

	private static void updateWeight(Activity plan, String weight) {
		plan.findViewById(R.id.update_weight).performClick();
		// The update dialog is the latest one, and its weight field is filled before the positive
		// button is pressed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.weight)).setText(weight);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before the caller checks the
		// screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteThePlan() throws Exception {
		FitnessPlan plan = savedPlan();
		plan.findViewById(R.id.delete_plan).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Confirming the delete leads to Main.
		Main main = Launch.next(plan, Main.class);
		assertEquals(plan.getString(R.string.fitness_plan_deleted), Launch.toast());
		// The default of 1 means this assert passes only if STATE was written back as 0.
		assertEquals(0, main.getSharedPreferences("PREF_DATA", 0).getInt("STATE", 1));
		assertEquals(0, new MyDbAdapter(main).open().fetchFitnessPlan(0).getCount());
		// Deleting the plan also removes today's weight record.
		assertFalse(new MyDbAdapter(main).open().isTodayRecordExist());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.target_diff).getVisibility());
	}
}
