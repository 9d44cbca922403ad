package com.miterix.caloriecalculator.loader;

import android.content.Context;

import com.miterix.caloriecalculator.MyDbAdapter;

/**
 * Opens the nutrition database at start. On the first run that creates the tables, fills the sport
 * rows and starts ProgressThread's food load.
 */
public class Initializer {
	public static void init(Context context) {
		new MyDbAdapter(context).open();
	}
}
