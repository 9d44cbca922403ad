/*
 * Runs the home screen: it lays out the feature buttons, shows how far the latest stored weight is
 * above the target weight kept in the PREF_DATA preferences, and starts each feature screen for a
 * result. Button clicks, the options menu and the about dialog all come back to this one activity
 * as listener. Closing by button, by Back, or by a child returning RESULT_CLOSE_ALL each finish
 * this activity with that same result, so the close travels down the stack.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miterix.caloriecalculator.loader.Initializer;
import com.thirdparty.sdk.startup.Starter;

import java.text.DecimalFormat;

/**
 * Home screen. Every screen it opens uses request code 0. RESULT_CLOSE_ALL means "close the app"
 * and is passed back down the activity stack.
 */
public class Main extends Activity implements View.OnClickListener {
	/**
	 * Indexed by the REPORT_WEIGHT_UNIT preference: 0 gives kg and 1 gives lbs, so that preference
	 * must stay 0 or 1.
	 */
	private String[] weightUnitArr = { "kg", "lbs" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// showHome runs first, so the layout and its click listeners are in place before
		// Initializer and Starter receive this activity.
		showHome();

		Initializer.init(this);
		Starter.start(this);
	}

	private void showHome() {
		setContentView(R.layout.main);

		Button homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(this);

		Button closeBtn = (Button) findViewById(R.id.close);
		closeBtn.setOnClickListener(this);

		Button infoBtn = (Button) findViewById(R.id.info);
		infoBtn.setOnClickListener(this);

		Button showCalcDailyIn = (Button) findViewById(R.id.show_daily_in_calc);
		showCalcDailyIn.setOnClickListener(this);

		Button showCalcBmi = (Button) findViewById(R.id.show_bmi_calc);
		showCalcBmi.setOnClickListener(this);

		Button showReport = (Button) findViewById(R.id.show_summary);
		showReport.setOnClickListener(this);

		Button showLesson = (Button) findViewById(R.id.show_lessons);
		showLesson.setOnClickListener(this);

		Button searchFood = (Button) findViewById(R.id.search_food);
		searchFood.setOnClickListener(this);

		Button showNrv = (Button) findViewById(R.id.show_nrv);
		showNrv.setOnClickListener(this);

		Button showCalcSport = (Button) findViewById(R.id.show_sport);
		showCalcSport.setOnClickListener(this);

		MyDbAdapter mDbHelper = new MyDbAdapter(this);
		// Opening the database creates its tables on first use, which also starts the bulk food
		// import in MyDbAdapter.DatabaseHelper.
		mDbHelper.open();

		TextView targetDiffTV = (TextView) findViewById(R.id.target_diff);
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		// STATE 0, the default when nothing has been stored, means no fitness plan, and the weight
		// difference stays hidden.
		int state = sp.getInt("STATE", 0);
		if (state == 0) {
			targetDiffTV.setVisibility(View.INVISIBLE);
		} else {
			int weightUnitPos = sp.getInt("REPORT_WEIGHT_UNIT", 0);
			Double targetWeight = Double.valueOf(sp.getString("REPORT_TARGET_WEIGHT", "0.0"));
			Double currentWeight = Util.getCurrentWeight(mDbHelper);

			// Example: current 75.0 and target 72.5 with unit position 0 give 2.5, shown through
			// the "#.#" format as "(prefix 2.5 kg)"; at or below the target the success text
			// replaces it.
			if (currentWeight <= targetWeight) {
				targetDiffTV.setText(R.string.fp_success);
			} else {
				DecimalFormat df = new DecimalFormat("#.#");
				targetDiffTV.setText("("
						+ getBaseContext().getResources().getString(R.string.fp_diff_prefix)
						+ " "
						+ df.format(currentWeight - targetWeight)
						+ " "
						+ weightUnitArr[weightUnitPos]
						+ ")");
			}

			targetDiffTV.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info:
			// DIALOG_ABOUT is the about dialog built in onCreateDialog; the menu item opens the
			// same one.
			this.showDialog(Util.DIALOG_ABOUT);
			break;
		case R.id.close:
			// RESULT_CLOSE_ALL makes the caller finish as well.
			this.setResult(Util.RESULT_CLOSE_ALL);
			this.finish();
			break;
		case R.id.show_summary:
			SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
			int state = sp.getInt("STATE", 0);

			// STEP 0 is sent when no plan is stored yet (STATE 0), and 99 once one exists.
			if (state == 0) {
				Intent intent = new Intent(getApplication(), FitnessPlan.class);
				intent.putExtra ("STEP", 0);
				startActivityForResult(intent, 0);
			} else {
				Intent intent = new Intent(getApplication(), FitnessPlan.class);
				intent.putExtra ("STEP", 99);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.show_lessons:
			Intent showLessonIntent = new Intent(getApplication(),
					ShowLesson.class);
			showLessonIntent.putExtra("TYPE", "SHOW_TABLE");
			startActivityForResult(showLessonIntent, 0);
			break;
		case R.id.search_food:
			Intent searchFoodIntent = new Intent(getApplication(),
					SearchFood.class);
			startActivityForResult(searchFoodIntent, 0);
			break;
		case R.id.show_nrv:
			Intent showNrvIntent = new Intent(getApplication(), ShowNrv.class);
			startActivityForResult(showNrvIntent, 0);
			break;
		case R.id.show_daily_in_calc:
			Intent calcDailyIn = new Intent(getApplication(),
					CalcDailyCalorie.class);
			calcDailyIn.putExtra("TYPE", "DEFAULT");
			startActivityForResult(calcDailyIn, 0);
			break;
		case R.id.show_sport:
			Intent calcSport = new Intent(getApplication(), CalcSport.class);
			startActivityForResult(calcSport, 0);
			break;
		case R.id.show_bmi_calc:
			Intent calcBmi = new Intent(getApplication(), CalcBmi.class);
			startActivityForResult(calcBmi, 0);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			this.showDialog(Util.DIALOG_ABOUT);
			break;
		}
		// Returns true for every item, so any selection counts as handled here, including ids with
		// no case.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than DIALOG_ABOUT return null, so no dialog is shown.
		Dialog dialog = null;

		switch (id) {
		case Util.DIALOG_ABOUT:
			LayoutInflater factory = LayoutInflater.from(this);
			final View aboutV = factory.inflate(
					R.layout.dialog_about, null);

			// The OK listener is empty; an AlertDialog button dismisses the dialog by itself, so
			// OK just closes it. showDialog keeps the created dialog per id, so this builder runs
			// once per activity instance.
			dialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_info).setView(aboutV).setTitle(
					R.string.about).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Util.logResult(getClass().getName(), resultCode);

		// A child that returns RESULT_CLOSE_ALL makes this activity finish and forward it, so one
		// close empties the whole stack.
		switch (resultCode) {
		case Util.RESULT_CLOSE_ALL:
			this.setResult(Util.RESULT_CLOSE_ALL);
			this.finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back behaves like the close button and returns RESULT_CLOSE_ALL, so the caller finishes
		// too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(Util.RESULT_CLOSE_ALL);
			this.finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
