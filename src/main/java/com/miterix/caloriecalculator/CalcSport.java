/*
 * Estimates the calories burned by one sport from its MET value, the time spent and the body
 * weight, and shows the rounded figure on screen. onCreate reads the sport rows from MyDbAdapter
 * into the spinner and into metArr in the same order, so the spinner position indexes the matching
 * MET value. Pressing calculate parses the inputs, converts pounds to kilograms when that unit is
 * chosen, and writes "N kcal" to resultTV. Inputs persist in "PREF_DATA" across pauses, sharing
 * the weight keys with CalcDailyCalorie. A RESULT_CLOSE_ALL from a started activity closes this
 * one and is passed on.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class CalcSport extends Activity {
	private EditText weightET;
	private EditText timeET;
	private TextView resultTV;

	private Spinner weightS;
	private Spinner sportS;

	/**
	 * Parallel to the sport spinner's adapter: entry i holds the "met" value of the row whose
	 * "chi" label is item i.
	 */
	private Double[] metArr;

	private View.OnClickListener myCalcCalorieButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Double time, weight;

			// Time and weight are not range-checked. An empty or non-numeric field shows its error
			// in a long toast, and nothing is computed.
			try {
				time = Double.parseDouble(timeET.getText().toString());
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.error_time), Toast.LENGTH_LONG).show();
				return;
			}

			try {
				weight = Double.parseDouble(weightET.getText().toString());
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.error_weight), Toast.LENGTH_LONG).show();
				return;
			}

			// The "#" pattern prints a whole number with no decimals, for example 279.6 becomes
			// "280".
			DecimalFormat df = new DecimalFormat("#");
			Double result;
			int weightPos = weightS.getSelectedItemPosition();
			int sportPos = sportS.getSelectedItemPosition();

			// convert pounds to kilograms
			if (weightPos == 1) {
				weight = weight / 2.2046;
			}

			// Time is treated as minutes, so dividing by 60 gives MET × kg × hours. For example,
			// MET 8 for 30 minutes at 70 kg gives 8 × 30 × 70 / 60 = 280 kcal.
			result = metArr[sportPos] * time * (weight / 60);

			resultTV.setText(df.format(result) + " kcal");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calc_sport);

		initTitleBarButtons();

		MyDbAdapter mDbHelper = new MyDbAdapter(this);
		mDbHelper.open();
		ArrayAdapter<String> sportA = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		sportA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sportS = (Spinner) findViewById(R.id.select_sport);
		sportS.setAdapter(sportA);

		// Each row's "met" is stored in metArr at the same index where its "chi" label is added to
		// the spinner, keeping the two aligned.
		Cursor c = mDbHelper.fetchSports();
		int chi = c.getColumnIndex("chi");
		int met = c.getColumnIndex("met");
		// The array is sized to the row count so that every row has a slot.
		metArr = new Double[c.getCount()];
		int i = 0;

		c.moveToFirst();
		do {
			metArr[i] = c.getDouble(met);
			sportA.add(c.getString(chi));
			i++;
		} while (c.moveToNext());
		// The cursor and the database are closed once the rows are copied; later calculations use
		// only metArr.
		c.close();
		mDbHelper.close();

		ArrayAdapter<?> weightA = ArrayAdapter.createFromResource(this, R.array.unit_weight, android.R.layout.simple_spinner_item);
		weightA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		weightS = (Spinner) findViewById(R.id.select_weight_unit);
		weightS.setAdapter(weightA);

		weightET = (EditText) findViewById(R.id.weight_input);
		timeET = (EditText) findViewById(R.id.time_input);

		// --- calculate button ---
		Button calcCalorieBtn = (Button) findViewById(R.id.calculate);
		calcCalorieBtn.setOnClickListener(myCalcCalorieButtonOnClickListener);

		// --- clean button ---
		Button cleanCalorieBtn = (Button) findViewById(R.id.clear);
		// resultTV is assigned a few lines below, which is safe because this listener reads it
		// only when clicked.
		cleanCalorieBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				weightET.setText(null);
				timeET.setText(null);
				resultTV.setText(null);
			}
		});

		// --- result textview ---
		resultTV = (TextView) findViewById(R.id.result);

		// Called after the sport adapter is filled, so the saved sport position can be selected.
		restorePrefs();

		loadAd();
	}

	private void initTitleBarButtons() {
		Button homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), Main.class);
				startActivityForResult(intent, 0);
			}
		});
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// If the info button lookup or cast throws, the exception is ignored and the screen runs
		// without that handler.
		try {
			Button infoBtn = (Button) findViewById(R.id.info);
			infoBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(Util.DIALOG_ABOUT);
				}
			});
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		storePrefs();
	}

	private void storePrefs() {
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		// The same one-commit-per-value pattern as in CalcDailyCalorie. "SELECTED_WEIGHT_UNIT" and
		// "INPUT_WEIGHT" are the same keys that screen uses.
		sp.edit().putInt("SELECTED_WEIGHT_UNIT", weightS.getSelectedItemPosition()).commit();
		sp.edit().putInt("SELECTED_SPORT", sportS.getSelectedItemPosition()).commit();
		sp.edit().putString("INPUT_WEIGHT", weightET.getText().toString()).commit();
		sp.edit().putString("INPUT_TIME", timeET.getText().toString()).commit();
	}

	private void restorePrefs() {
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		// The defaults are weight-unit position 1 (pounds in the calculation above), the first
		// sport and empty fields.
		weightS.setSelection(sp.getInt("SELECTED_WEIGHT_UNIT", 1));
		sportS.setSelection(sp.getInt("SELECTED_SPORT", 0));
		weightET.setText(sp.getString("INPUT_WEIGHT", ""));
		timeET.setText(sp.getString("INPUT_TIME", ""));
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
		case R.id.menu_home:
			Intent intent = new Intent(getApplication(), Main.class);
			// Started for a result so that a close-all result from Main reaches onActivityResult.
			startActivityForResult(intent, 0);
			break;

		case R.id.menu_about:
			showDialog(Util.DIALOG_ABOUT);
			break;
		default:
			// do nothing
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater li;
		View aboutV;
		switch (id) {
		case Util.DIALOG_ABOUT:
			li = LayoutInflater.from(this);
			aboutV = li.inflate(R.layout.dialog_about, null);
			// Built the same way as in CalcDailyCalorie; the OK button only dismisses the dialog.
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
		Util.logResult(this.getClass().getName(), resultCode);

		// RESULT_CLOSE_ALL asks every activity in the chain to close
		if (resultCode == Util.RESULT_CLOSE_ALL) {
			// Passing RESULT_CLOSE_ALL on before finishing lets the previous activity close as
			// well.
			setResult(Util.RESULT_CLOSE_ALL);
			finish();
		}
	}

	private void loadAd() {
		AdView adView = (AdView) findViewById(R.id.adView);
		// Layouts without an adView skip the ad request.
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}
	}

}
