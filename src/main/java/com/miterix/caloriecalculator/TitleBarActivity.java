package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * What CalcBmi, SearchFood and ShowNrv share with the other screens: the title bar's home, back and
 * info buttons, the options menu, the about dialog, and RESULT_CLOSE_ALL passed down the stack.
 */
abstract class TitleBarActivity extends Activity implements View.OnClickListener {
	/** Binds the given buttons, and the title bar's, to onClick. Call after setContentView. */
	protected void bindButtons(int... buttonIds) {
		findViewById(R.id.home).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
		for (int buttonId : buttonIds) {
			findViewById(buttonId).setOnClickListener(this);
		}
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
			showDialog(Util.DIALOG_ABOUT);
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
			showDialog(Util.DIALOG_ABOUT);
			break;
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case Util.DIALOG_ABOUT:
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

		// RESULT_CLOSE_ALL asks every activity in the chain to close
		if (resultCode == Util.RESULT_CLOSE_ALL) {
			setResult(Util.RESULT_CLOSE_ALL);
			finish();
		}
	}
}
