package com.miterix.caloriecalculator;

import android.view.View;
import android.view.ViewGroup;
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
		print(main.getWindow().getDecorView().findViewById(android.R.id.content));
		View target = main.findViewById(R.id.target_diff);
		if (target.getVisibility() == View.VISIBLE) {
			System.out.println(Launch.text(main, R.id.target_diff));
		}
	}

	private static void print(View view) {
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
