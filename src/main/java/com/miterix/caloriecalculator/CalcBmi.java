/*
 * Reads a height and a weight, each with a unit, checks that both parse as numbers, and passes
 * them to CalcResult, which does the BMI arithmetic. onCreate builds the two unit spinners and
 * finds the two fields, then restorePrefs fills them from PREF_DATA. onPause writes them back with
 * storePrefs, so values typed here show up in CalcDailyCalorie and the other way round. Clear
 * empties only the text fields and leaves the units as they are. Buttons other than clear and
 * calculate fall through to TitleBarActivity's title bar handling.
 */
package com.miterix.caloriecalculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * BMI input screen. Calculate starts CalcResult with TYPE CALC_BMI. Height and weight are kept in
 * PREF_DATA under CalcDailyCalorie's keys, so the calculators share them.
 */
public class CalcBmi extends TitleBarActivity {
	/**
	 * These are read on calculate and saved as raw text on pause, even when the text is not a
	 * number.
	 */
	private EditText heightET;
	private EditText weightET;

	/**
	 * The selected positions, not the item text, are what gets sent and stored.
	 */
	private Spinner heightS;
	private Spinner weightS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_bmi);

		// This must follow setContentView, because bindButtons looks the buttons up in the
		// inflated layout.
		bindButtons(R.id.c2_calculate, R.id.c2_clear);

		// Spinner positions are the unit codes that CalcResult reads.
		ArrayAdapter<?> heightA = ArrayAdapter.createFromResource(this, R.array.unit_height, android.R.layout.simple_spinner_item);
		heightA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		heightS = (Spinner) findViewById(R.id.c2_select_height_unit);
		heightS.setAdapter(heightA);

		ArrayAdapter<?> weightA = ArrayAdapter.createFromResource(this, R.array.unit_weight, android.R.layout.simple_spinner_item);
		weightA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weightS = (Spinner) findViewById(R.id.c2_select_weight_unit);
		weightS.setAdapter(weightA);

		heightET = (EditText) findViewById(R.id.c2_height_input);
		weightET = (EditText) findViewById(R.id.c2_weight_input);

		// This runs only after both adapters are attached and all four views are found, because it
		// sets spinner positions and field text.
		restorePrefs();
		loadAd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c2_clear:
			// Only the text is cleared. The next onPause stores the now empty fields, so clearing
			// here also clears them for CalcDailyCalorie.
			heightET.setText(null);
			weightET.setText(null);
			break;
		case R.id.c2_calculate:
			Double height, weight;
			try {
				// An empty or non-numeric field throws NumberFormatException, which shows the
				// toast and returns, so no screen starts. Height is checked first, so when both
				// fields are bad only the height error shows.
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

			Intent intent = new Intent(getApplication(), CalcResult.class);
			intent.putExtra("TYPE", "CALC_BMI");
			intent.putExtra("HEIGHT", height);
			intent.putExtra("WEIGHT", weight);
			// For example, CalculatorsTest sends height position 2 with "67" for inches, and
			// weight position 1 with "143.3" for pounds.
			intent.putExtra("HEIGHT_UNIT", heightS.getSelectedItemPosition());
			intent.putExtra("WEIGHT_UNIT", weightS.getSelectedItemPosition());
			// The screen is started for a result so that TitleBarActivity.onActivityResult can
			// also close it when CalcResult ends with RESULT_CLOSE_ALL.
			startActivityForResult(intent, 0);
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause, not only on calculate, keeps half-typed inputs when the user
		// leaves the screen.
		storePrefs();
	}

	private void storePrefs() {
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		// commit writes synchronously, so a calculator opened right after this pause already reads
		// the new values.
		sp.edit().putInt("SELECTED_WEIGHT_UNIT", weightS.getSelectedItemPosition())
				.putInt("SELECTED_HEIGHT_UNIT", heightS.getSelectedItemPosition())
				.putString("INPUT_WEIGHT", weightET.getText().toString())
				.putString("INPUT_HEIGHT", heightET.getText().toString()).commit();
	}

	private void restorePrefs() {
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		// The same defaults as CalcDailyCalorie: weight unit 1 (lbs) and height unit 0 (cm).
		weightS.setSelection(sp.getInt("SELECTED_WEIGHT_UNIT", 1));
		heightS.setSelection(sp.getInt("SELECTED_HEIGHT_UNIT", 0));
		weightET.setText(sp.getString("INPUT_WEIGHT", ""));
		heightET.setText(sp.getString("INPUT_HEIGHT", ""));
	}

	private void loadAd() {
		AdView adView = (AdView) findViewById(R.id.adView);
		// The null check lets a layout without an ad view still work.
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}
	}
}
