package com.miterix.caloriecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as Android does and follows it from screen to screen. */
final class Launch {
	private Launch() {
	}

	/** Main built from the launcher intent, after the first-run food load has closed its dialog. */
	static Main main() throws InterruptedException {
		// The home screen never closes its database: keep CloseGuard from reporting it.
		CloseGuard.setEnabled(false);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
		// The first-run food load's dialog closes when ProgressThread sends 100.
		Dialog progress = ShadowDialog.getLatestDialog();
		for (int i = 0; progress instanceof ProgressDialog && progress.isShowing() && i < 3000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	/** The activity that the last click or call on {@code from} started, set up. */
	static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		return controller(from, type).get();
	}

	/** Clicks the view with this id and builds the activity it starts. */
	static <T extends Activity> T click(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	/** Fills CalcDailyCalorie's form in cm and kg at the first activity level; sex 0 is male. */
	static CalcDailyCalorie fill(CalcDailyCalorie c, String age, String height, String weight, int sex) {
		type(c, R.id.c1_age_input, age);
		type(c, R.id.c1_height_input, height);
		type(c, R.id.c1_weight_input, weight);
		select(c, R.id.c1_select_sex, sex);
		select(c, R.id.c1_select_height_unit, 0);
		select(c, R.id.c1_select_weight_unit, 0);
		select(c, R.id.c1_select_activity_level, 0);
		return c;
	}

	/** The texts of the views with this id in the rows of a list screen's tbody. */
	static List<String> rows(Activity a, int id) {
		ViewGroup tbody = (ViewGroup) a.findViewById(R.id.tbody);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < tbody.getChildCount(); i++) {
			texts.add(((TextView) tbody.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The texts of the views of this kind below {@code view}, in layout order. */
	static List<String> texts(View view, Class<? extends TextView> kind) {
		List<String> texts = new ArrayList<String>();
		if (kind.isInstance(view)) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), kind));
			}
		}
		return texts;
	}

	/** Taps row i of a list screen and builds the activity it starts. */
	static <T extends Activity> T tap(Activity a, int i, Class<T> type) {
		ViewGroup tbody = (ViewGroup) a.findViewById(R.id.tbody);
		tbody.getChildAt(i).findViewById(R.id.name).performClick();
		return next(a, type);
	}

	/** Runs one statement on the app's database, as a user's earlier days or data would leave it. */
	static void sql(Activity a, String statement, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("nutrition_info_db").getPath(), null, 0);
		db.execSQL(statement, args);
		db.close();
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
