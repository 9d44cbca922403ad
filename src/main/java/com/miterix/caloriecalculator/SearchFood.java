/*
 * Offers a keyword search and three browse entries, and each button starts a different screen for
 * a result. The button pressed decides the target class and its one extra. Home, back and info go
 * to TitleBarActivity instead.
 */
package com.miterix.caloriecalculator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Food search by keyword, and the entries to browsing restaurants, the supermarket and the food
 * composition table.
 */
public class SearchFood extends TitleBarActivity {
	private EditText keywordET;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_food);

		keywordET = (EditText) findViewById(R.id.keyword);
		bindButtons(R.id.search, R.id.show_restaurant, R.id.show_supermarket, R.id.show_cfs);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.search:
			intent = new Intent(getApplication(), SearchFoodResult.class);
			// The keyword is sent as typed, with no trimming or empty check here.
			intent.putExtra("KEYWORD", keywordET.getText().toString());
			break;
		case R.id.show_restaurant:
			intent = new Intent(getApplication(), ShowRestaurant.class);
			// TYPE picks the list that the browse screen opens on. FoodTest shows that restaurants
			// start at the shop list.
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
		default:
			super.onClick(v);
			// Returning here means only this screen's four own buttons reach
			// startActivityForResult.
			return;
		}
		startActivityForResult(intent, 0);
	}
}
