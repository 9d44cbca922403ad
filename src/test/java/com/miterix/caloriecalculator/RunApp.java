package com.miterix.caloriecalculator;

import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what the home screen shows. Run it by name (see the
 * README); surefire's default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() throws Exception {
		Main main = Launch.main();
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		for (String button : Launch.texts(main.findViewById(android.R.id.content), Button.class)) {
			System.out.println("[" + button + "]");
		}
		if (main.findViewById(R.id.target_diff).getVisibility() == View.VISIBLE) {
			System.out.println(Launch.text(main, R.id.target_diff));
		}
	}
}
