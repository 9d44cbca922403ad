/*
 * Robolectric tests of keyword food search and of the three browse trees reached from SearchFood.
 * Each browse test taps its way from the top list down to a food's ShowNutritionInfo, checking the
 * row names at each level. It then deletes one level's foods in the database and checks that
 * reopening that level shows an empty list. The last test checks how a missing nutrient value is
 * displayed.
 */
package com.miterix.caloriecalculator;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodTest {
	/**
	 * SearchFood is opened from Main's search_food button.
	 */
	private static SearchFood searchFood() throws Exception {
		return Launch.click(Launch.main(), R.id.search_food, SearchFood.class);
	}

	private static SearchFoodResult search(String keyword) throws Exception {
		SearchFood search = searchFood();
		Launch.type(search, R.id.keyword, keyword);
		return Launch.click(search, R.id.search, SearchFoodResult.class);
	}

	@Test
	public void searchByEnglishOrChineseNameOpensNutritionFacts() throws Exception {
		// Both matches are listed by their Chinese names although the keyword is English, so the
		// search covers both kinds of name.
		SearchFoodResult result = search("burger");
		assertEquals(Arrays.asList("芝士漢堡", "魚柳漢堡"), Launch.rows(result, R.id.name));
		// Tapping row 0 opens the nutrition facts of that food.
		ShowNutritionInfo info = Launch.tap(result, 0, ShowNutritionInfo.class);
		assertEquals("芝士漢堡", Launch.text(info, R.id.food_name));
		assertEquals("303 kcal", Launch.text(info, R.id.energy_value));

		// A Chinese keyword also matches names that only contain it.
		assertEquals(Arrays.asList("蘋果", "蘋果汁"), Launch.rows(search("蘋果"), R.id.name));
	}

	@Test
	public void searchWithoutMatchShowsAMessage() throws Exception {
		SearchFoodResult result = search("zzz");
		// The message view is visible when nothing matched.
		assertEquals(View.VISIBLE, result.findViewById(R.id.msg).getVisibility());
		assertEquals(result.getString(R.string.error_no_result_found), Launch.text(result, R.id.msg));
	}

	@Test
	public void browseRestaurants() throws Exception {
		ShowRestaurant shops = Launch.click(searchFood(), R.id.show_restaurant, ShowRestaurant.class);
		// Restaurants are browsed in three levels: shops, then their categories, then foods.
		assertEquals(Arrays.asList("Golden Grill", "Harbour Café", "Jade Noodle House"), Launch.rows(shops, R.id.eng_name));
		ShowRestaurant categories = Launch.tap(shops, 0, ShowRestaurant.class);
		assertEquals(Arrays.asList("Sandwiches", "Sides & Snacks"), Launch.rows(categories, R.id.name));
		ShowRestaurant foods = Launch.tap(categories, 0, ShowRestaurant.class);
		assertEquals(Arrays.asList("芝士漢堡", "魚柳漢堡"), Launch.rows(foods, R.id.name));
		assertEquals("芝士漢堡", Launch.text(Launch.tap(foods, 0, ShowNutritionInfo.class), R.id.food_name));

		// After the delete, tapping the same category opens a list with no rows rather than
		// failing.
		Launch.sql(categories, "DELETE FROM foods WHERE cid = ?", 1);
		assertEquals(0, Launch.rows(Launch.tap(categories, 0, ShowRestaurant.class), R.id.name).size());
	}

	@Test
	public void browseTheSupermarket() throws Exception {
		ShowSupermarket groups = Launch.click(searchFood(), R.id.show_supermarket, ShowSupermarket.class);
		// The supermarket tree also has three levels: groups, subgroups and foods.
		assertEquals(Arrays.asList("Beverages", "Snacks"), Launch.rows(groups, R.id.eng_name));
		ShowSupermarket subgroups = Launch.tap(groups, 0, ShowSupermarket.class);
		assertEquals(Arrays.asList("Juice", "Soft Drinks"), Launch.rows(subgroups, R.id.name));
		ShowSupermarket foods = Launch.tap(subgroups, 0, ShowSupermarket.class);
		assertEquals(Arrays.asList("橙汁", "蘋果汁"), Launch.rows(foods, R.id.name));
		assertEquals("橙汁", Launch.text(Launch.tap(foods, 0, ShowNutritionInfo.class), R.id.food_name));

		Launch.sql(subgroups, "DELETE FROM foods WHERE cid = ?", 10101);
		assertEquals(0, Launch.rows(Launch.tap(subgroups, 0, ShowSupermarket.class), R.id.name).size());
	}

	@Test
	public void browseTheFoodCompositionTable() throws Exception {
		ShowCfs groups = Launch.click(searchFood(), R.id.show_cfs, ShowCfs.class);
		// The groups are checked in this exact order, which is not alphabetical.
		assertEquals(Arrays.asList("Fruits", "Cereals", "Meat", "Vegetables"), Launch.rows(groups, R.id.eng_name));
		// A group with an id opens its foods.
		ShowCfs fruits = Launch.tap(groups, 0, ShowCfs.class);
		assertEquals(3, Launch.rows(fruits, R.id.name).size());

		// A group without one opens its subgroups.
		ShowCfs meat = Launch.tap(groups, 2, ShowCfs.class);
		assertEquals(Arrays.asList("豬肉", "雞肉"), Launch.rows(meat, R.id.name));
		ShowCfs chicken = Launch.tap(meat, 1, ShowCfs.class);
		assertEquals(Arrays.asList("雞胸肉", "雞髀(連皮)"), Launch.rows(chicken, R.id.name));
		assertEquals("雞胸肉", Launch.text(Launch.tap(chicken, 0, ShowNutritionInfo.class), R.id.food_name));

		Launch.sql(meat, "DELETE FROM foods WHERE cid = ?", 20204);
		assertEquals(0, Launch.rows(Launch.tap(meat, 1, ShowCfs.class), R.id.name).size());
	}

	@Test
	public void nutritionFactsShowOnlyTheUnitForAMissingValue() throws Exception {
		ShowCfs groups = Launch.click(searchFood(), R.id.show_cfs, ShowCfs.class);
		ShowCfs fruits = Launch.tap(groups, 0, ShowCfs.class);
		// The food is found by name, so the test does not rely on the row order within Fruits.
		ShowNutritionInfo apple = Launch.tap(fruits, Launch.rows(fruits, R.id.name).indexOf("蘋果"), ShowNutritionInfo.class);
		assertEquals("52 kcal", Launch.text(apple, R.id.energy_value));
		assertEquals("10.4 g", Launch.text(apple, R.id.sugars_value));
		// A missing trans fat value leaves only the leading space and the unit.
		assertEquals(" g", Launch.text(apple, R.id.trans_fat_value));
	}
}
