/*
 * Drives the app from the home screen through Launch: one test counts the lessons list's twelve
 * rows and opens the third, the other searches the nutrient reference screen's text.
 */
package com.miterix.caloriecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonsAndNrvTest {
	@Test
	public void lessonsListTwelveTitlesAndOpenOne() throws Exception {
		ShowLesson table = Launch.click(Launch.main(), R.id.show_lessons, ShowLesson.class);
		List<String> titles = Launch.rows(table, R.id.name);
		assertEquals(12, titles.size());
		assertEquals(table.getString(R.string.lesson12_title), titles.get(11));

		// Row index 2 is the third lesson, so lesson 3's title and content strings are expected.
		ShowLesson lesson = Launch.tap(table, 2, ShowLesson.class);
		assertEquals(table.getString(R.string.lesson3_title), Launch.text(lesson, R.id.title));
		assertEquals(table.getString(R.string.lesson3_content), Launch.text(lesson, R.id.content));
	}

	@Test
	public void nutrientReferenceTable() throws Exception {
		ShowNrv nrv = Launch.click(Launch.main(), R.id.show_nrv, ShowNrv.class);
		// Joins the text of every TextView on the screen, so the checks pass whichever view holds
		// each entry.
		String table = Launch.texts(nrv.findViewById(android.R.id.content), TextView.class).toString();
		assertTrue(table, table.contains("Energy, 2000 kcal") && table.contains("Protein, 60 g")
				&& table.contains("Sodium, 2000 mg"));
	}
}
