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
import android.widget.EditText;

/**
 * Food search by keyword, and the entries to browsing restaurants, the supermarket and the food
 * composition table.
 */
public class SearchFood extends Activity implements View.OnClickListener {
	private EditText keywordET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_food);

		keywordET = (EditText) findViewById(R.id.keyword);
		int[] buttonIds = { R.id.home, R.id.back, R.id.info, R.id.search,
				R.id.show_restaurant, R.id.show_supermarket, R.id.show_cfs };
		for (int buttonId : buttonIds) {
			findViewById(buttonId).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home:
			intent = new Intent(getApplication(), Main.class);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.info:
			showDialog(10);
			break;
		case R.id.search:
			intent = new Intent(getApplication(), SearchFoodResult.class);
			intent.putExtra("KEYWORD", keywordET.getText().toString());
			break;
		case R.id.show_restaurant:
			intent = new Intent(getApplication(), ShowRestaurant.class);
			intent.putExtra("TYPE", "SHOP");
			break;
		case R.id.show_supermarket:
			intent = new Intent(getApplication(), ShowSupermarket.class);
			intent.putExtra("TYPE", "CAT1");
			break;
		case R.id.show_cfs:
			intent = new Intent(getApplication(), ShowCfs.class);
			intent.putExtra("TYPE", "CAT1");
			break;
		}
		if (intent != null) {
			startActivityForResult(intent, 0);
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
