package com.miterix.caloriecalculator;

import android.os.Bundle;

/**
 * The nutrient reference values: the daily reference amounts of a 2000 kcal diet for the nutrients
 * that ShowNutritionInfo lists.
 */
public class ShowNrv extends TitleBarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nrv);
		bindButtons();
	}
}
