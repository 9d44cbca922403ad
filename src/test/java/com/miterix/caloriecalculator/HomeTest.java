/*
 * Robolectric tests of Main. They cover the first-run database load, the line that shows the
 * weight still to lose, and the about dialog. They also check result code 9, which finishes Main
 * and makes a screen below it finish too.
 */
package com.miterix.caloriecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void firstStartCreatesTheDatabaseAndLoadsTheFoods() throws Exception {
		Main main = Launch.main();
		// The first start leaves a progress dialog behind. Once the load ends, it is closed and
		// stands at 100.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
		assertEquals(100, progress.getProgress());
		MyDbAdapter db = new MyDbAdapter(main).open();
		// The first run fills 13 sport rows and 36 food rows.
		assertEquals(13, db.fetchSports().getCount());
		assertEquals(36, db.fetchFoods("").getCount());
		// With no plan saved, the target line stays hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.target_diff).getVisibility());
	}

	@Test
	public void targetLineShowsWhatIsLeftToLose() throws Exception {
		Main first = Launch.main();
		MyDbAdapter db = new MyDbAdapter(first).open();
		// A plan record together with the STATE, unit and target keys in PREF_DATA makes Main show
		// the target line.
		db.createFitnessPlan(72.36, "kg");
		first.getSharedPreferences("PREF_DATA", 0).edit().putInt("STATE", 1)
				.putInt("REPORT_WEIGHT_UNIT", 0).putString("REPORT_TARGET_WEIGHT", "70.0").commit();

		// A new Main is built so that its onCreate reads the values just written.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.target_diff).getVisibility());
		// 72.36 − 70.0 = 2.36 kg, shown as 2.4.
		assertEquals("(" + main.getString(R.string.fp_diff_prefix) + " 2.4 kg)", Launch.text(main, R.id.target_diff));

		// A second record at 70.0 meets the target, so the line shows fp_success instead of a
		// difference.
		db.createFitnessPlan(70.0, "kg");
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(main.getString(R.string.fp_success), Launch.text(main, R.id.target_diff));
	}

	@Test
	public void infoButtonAndMenuOpenTheAboutDialog() throws Exception {
		Main main = Launch.main();
		main.findViewById(R.id.info).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AlertDialog && about.isShowing());
		assertEquals(main.getString(R.string.about_text),
				((TextView) about.findViewById(R.id.content)).getText().toString());
		about.dismiss();

		// The options menu's about item opens the same dialog.
		shadowOf(main).clickMenuItem(R.id.menu_about);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void closeButtonAndBackKeyFinishWithResult9() throws Exception {
		Main main = Launch.main();
		main.findViewById(R.id.close).performClick();
		assertTrue(main.isFinishing());
		assertEquals(9, shadowOf(main).getResultCode());

		main = Launch.main();
		// The back key finishes Main with 9, just as the close button does.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertEquals(9, shadowOf(main).getResultCode());
	}

	@Test
	public void homeButtonStartsMainAndResult9UnwindsTheScreen() throws Exception {
		CalcSport sport = Launch.click(Launch.main(), R.id.show_sport, CalcSport.class);
		sport.findViewById(R.id.home).performClick();
		Intent home = shadowOf(sport).getNextStartedActivity();
		assertEquals(Main.class.getName(), home.getComponent().getClassName());

		// Feeding 9 back as the home screen's result makes CalcSport finish and pass 9 on. This is
		// what TitleBarActivity.onActivityResult does for RESULT_CLOSE_ALL.
		shadowOf(sport).receiveResult(home, 9, null);
		assertTrue(sport.isFinishing());
		assertEquals(9, shadowOf(sport).getResultCode());
	}
}
