package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * The nutrient reference values: the daily reference amounts of a 2000 kcal diet for the nutrients
 * that ShowNutritionInfo lists.
 */
public class ShowNrv extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nrv);

		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			startActivityForResult(new Intent(getApplication(), Main.class), 0);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.info:
			showDialog(10);
			break;
		}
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
			startActivityForResult(new Intent(getApplication(), Main.class), 0);
			break;
		case R.id.menu_about:
			showDialog(10);
			break;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 10:
			View aboutV = LayoutInflater.from(this).inflate(R.layout.dialog_about, null);
			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setView(aboutV).setTitle(R.string.about).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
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

		// result code 9 asks every activity in the chain to close
		if (resultCode == 9) {
			setResult(9);
			finish();
		}
	}
}
