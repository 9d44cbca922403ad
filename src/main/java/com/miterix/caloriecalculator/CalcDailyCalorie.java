/*
 * Collects sex, age, height, weight, the two unit choices and an activity level, checks them, and
 * passes them in an Intent to CalcResult, which does the calculation. The "STEP" extra read in
 * onCreate picks the layout and the extras sent: step 0 shows the calc_daily_calorie layout with a
 * clear button, and any other step shows step1 with a previous button. Inputs and spinner
 * positions are written to the "PREF_DATA" preferences on every pause and read back once the views
 * exist. The weight and weight-unit keys are shared with CalcSport, so those values carry across
 * both screens. A RESULT_CLOSE_ALL coming back from a started activity closes this one too and
 * passes the code on.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CalcDailyCalorie extends Activity {
	private EditText ageET;
	private EditText heightET;
	private EditText weightET;

	private Spinner sexS;
	private Spinner heightS;
	private Spinner weightS;
	private Spinner activityLevelS;

	/**
	 * Set both by the sex spinner's listener and again by the calculate handler. It is used only
	 * to build the "male"/"female" string.
	 */
	private int sexPos;

	/**
	 * Copied from the launching Intent's "STEP" extra. It selects the layout, the buttons and the
	 * extras that are sent.
	 */
	private int step;

	/**
	 * Parses the fields in the order age, height, weight. The first failure shows its own toast.
	 * Only age is range-checked, and the unit and activity spinners are sent as raw positions.
	 */
	private View.OnClickListener myCalcDailyCalorieButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Double age, height, weight;
			try {
				age = Double.parseDouble(ageET.getText().toString());
			} catch (Exception e) {
				// Any parse failure, including an empty field, shows that field's error and stops
				// before the sex spinner is read.
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.error_age), Toast.LENGTH_LONG).show();
				return;
			}

			try {
				height = Double.parseDouble(heightET.getText().toString());
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.error_height), Toast.LENGTH_LONG).show();
				return;
			}

			try {
				weight = Double.parseDouble(weightET.getText().toString());
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.error_weight), Toast.LENGTH_LONG).show();
				return;
			}
			// 男性 0
			// 女性 1
			sexPos = sexS.getSelectedItemPosition();
			// Position 0 maps to "male" and every other position maps to "female".
			String sex = ((sexPos == 0) ? "male" : "female");
			// This runs only after all three fields have parsed. For example, an age of 0.5 or 101
			// is rejected, while 1 and 100 pass. Height and weight are accepted at any value,
			// including zero or a negative number.
			if (age < 1 || age > 100) {
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.error_age_oor), Toast.LENGTH_LONG).show();
				return;
			} else {
				Intent intent;
				// Step 1 sends "STEP" = 2 so the result screen continues the step flow. Every
				// other step value sends "TYPE" = "CALC_DAILY_CALORIE" instead.
				if (step == 1) {
					intent = new Intent(getApplication(), CalcResult.class);
					intent.putExtra("STEP", 2);
				} else {
					intent = new Intent(getApplication(), CalcResult.class);
					intent.putExtra("TYPE", "CALC_DAILY_CALORIE");
				}

				intent.putExtra("SEX", sex);
				intent.putExtra("AGE", age);
				intent.putExtra("WEIGHT", weight);
				intent.putExtra("HEIGHT", height);
				// Units and activity level go out as spinner positions, so their meaning depends
				// on the item order in the unit_weight, unit_height and activity_level arrays.
				intent.putExtra("WEIGHT_UNIT", weightS.getSelectedItemPosition());
				intent.putExtra("HEIGHT_UNIT", heightS.getSelectedItemPosition());
				intent.putExtra("ACTIVITY_LEVEL", activityLevelS.getSelectedItemPosition());
				// Started for a result so that RESULT_CLOSE_ALL from CalcResult reaches
				// onActivityResult below.
				startActivityForResult(intent, 0);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the bundle has no "STEP" entry, the value defaults to 0 and the plain calculator
		// layout is used.
		step = getIntent().getExtras().getInt("STEP", 0);
		showCalcDailyCalorie();
		loadAd();
	}

	private void showCalcDailyCalorie() {

		// Both layouts must define the header buttons, the four spinners, the input fields and
		// c1_calculate, because all of them are looked up unconditionally below.
		if (step == 0) {
			setContentView(R.layout.calc_daily_calorie);
		} else {
			setContentView(R.layout.step1);
		}

		// header button
		Button homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), Main.class);
				// It is started for a result so that RESULT_CLOSE_ALL from Main comes back through
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button infoBtn = (Button) findViewById(R.id.info);
		infoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(Util.DIALOG_ABOUT);
			}
		});

		// --- select sex spinner ---
		ArrayAdapter<?> sexA = ArrayAdapter.createFromResource(this, R.array.sex, android.R.layout.simple_spinner_item);
		sexA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sexS = (Spinner) findViewById(R.id.c1_select_sex);
		// Records the position on every change. The calculate handler still reads the spinner
		// directly, so sexPos is overwritten with the same value there.
		sexS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				sexPos = pos;
				return;
			}

			public void onNothingSelected(AdapterView<?> parent) {
				return;
			}
		});
		sexS.setAdapter(sexA);

		// --- select height spinner ---
		ArrayAdapter<?> heightA = ArrayAdapter.createFromResource(this, R.array.unit_height, android.R.layout.simple_spinner_item);
		heightA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		heightS = (Spinner) findViewById(R.id.c1_select_height_unit);
		heightS.setAdapter(heightA);

		// --- select weight spinner ---
		ArrayAdapter<?> weightA = ArrayAdapter.createFromResource(this, R.array.unit_weight, android.R.layout.simple_spinner_item);
		weightA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		weightS = (Spinner) findViewById(R.id.c1_select_weight_unit);
		weightS.setAdapter(weightA);

		// --- select activity level spinner ---
		ArrayAdapter<?> activityLevelA = ArrayAdapter.createFromResource(this, R.array.activity_level, android.R.layout.simple_spinner_item);
		activityLevelA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		activityLevelS = (Spinner) findViewById(R.id.c1_select_activity_level);
		activityLevelS.setAdapter(activityLevelA);

		// --- calculate button ---

		Button calcCalorieBtn = (Button) findViewById(R.id.c1_calculate);
		calcCalorieBtn.setOnClickListener(myCalcDailyCalorieButtonOnClickListener);

		// Only the step 0 layout has a clear button. The step1 layout has c1_back instead, which
		// finishes this screen just as the header back button does.
		if (step == 0) {
			Button cleanCalorieBtn = (Button) findViewById(R.id.c1_clear);
			cleanCalorieBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears only the text fields. The spinner choices are kept.
					ageET.setText(null);
					heightET.setText(null);
					weightET.setText(null);
				}
			});
		} else {
			Button previousBtn = (Button) findViewById(R.id.c1_back);
			previousBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		// textview
		ageET = (EditText) findViewById(R.id.c1_age_input);
		heightET = (EditText) findViewById(R.id.c1_height_input);
		weightET = (EditText) findViewById(R.id.c1_weight_input);

		// load user info from the preferences
		restorePrefs();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause means leaving for CalcResult, Main or another app keeps the
		// current inputs.
		storePrefs();
	}

	/**
	 * Each value goes through its own edit and commit, so this does seven synchronous writes.
	 */
	private void storePrefs() {
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		sp.edit().putInt("SELECTED_WEIGHT_UNIT", weightS.getSelectedItemPosition()).commit();
		sp.edit().putInt("SELECTED_HEIGHT_UNIT", heightS.getSelectedItemPosition()).commit();
		sp.edit().putInt("SELECTED_SEX", sexS.getSelectedItemPosition()).commit();
		sp.edit().putInt("SELECTED_ACTIVITY_LEVEL", activityLevelS.getSelectedItemPosition()).commit();
		sp.edit().putString("INPUT_WEIGHT", weightET.getText().toString()).commit();
		sp.edit().putString("INPUT_HEIGHT", heightET.getText().toString()).commit();
		sp.edit().putString("INPUT_AGE", ageET.getText().toString()).commit();
	}

	private void restorePrefs() {
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		// The defaults for a first run are weight-unit position 1, height-unit position 0,
		// activity position 0, sex position 1 (which the calculate handler treats as "female") and
		// empty fields.
		weightS.setSelection(sp.getInt("SELECTED_WEIGHT_UNIT", 1));
		heightS.setSelection(sp.getInt("SELECTED_HEIGHT_UNIT", 0));
		weightET.setText(sp.getString("INPUT_WEIGHT", ""));
		heightET.setText(sp.getString("INPUT_HEIGHT", ""));
		ageET.setText(sp.getString("INPUT_AGE", ""));
		activityLevelS.setSelection(sp.getInt("SELECTED_ACTIVITY_LEVEL", 0));
		sexS.setSelection(sp.getInt("SELECTED_SEX", 1));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Main is started for a result, as with the header home button, so a close-all result can
		// come back here.
		case R.id.menu_home:
			Intent intent = new Intent(getApplication(), Main.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.menu_about:
			showDialog(Util.DIALOG_ABOUT);
			break;
		default:
			// do nothing
		}
		// Returns true for every item, including ones not matched by the switch.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater li;
		View aboutV;
		switch (id) {
		// DIALOG_ABOUT is the about dialog requested by both the info button and the menu. Any
		// other id returns null.
		case Util.DIALOG_ABOUT:
			li = LayoutInflater.from(this);
			aboutV = li.inflate(R.layout.dialog_about, null);
			// The about view is inflated without a parent. The OK button has an empty handler, so
			// pressing it only dismisses the dialog.
			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setView(aboutV).setTitle(R.string.about).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			break;
		default:

			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result code is logged, not only RESULT_CLOSE_ALL.
		Util.logResult(this.getClass().getName(), resultCode);

		// RESULT_CLOSE_ALL asks every activity in the chain to close
		if (resultCode == Util.RESULT_CLOSE_ALL) {
			// Setting the same result before finishing lets the activity that started this one
			// receive RESULT_CLOSE_ALL and close in turn.
			setResult(Util.RESULT_CLOSE_ALL);
			finish();
		}
	}

	private void loadAd() {
		AdView adView = (AdView) findViewById(R.id.adView);
		// A layout without an adView is allowed; no ad is requested for it.
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}
	}
}
