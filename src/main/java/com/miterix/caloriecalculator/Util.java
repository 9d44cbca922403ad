/*
 * Holds shared constants (dialog ids, a result code that closes every activity, unit and period
 * tables) and static helpers used across activities. It gates debug logging behind DEBUG, computes
 * BMI and maps it to a level string, estimates daily calories, and converts dp to pixels. In
 * getBmi and getDailyCalorie, the hUnit and wUnit indexes follow the order of heightUnitArr and
 * weightUnitArr.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.FloatMath;
import android.util.Log;

public class Util {
	/**
	 * While this is false, neither printLog nor logResult writes anything.
	 */
	private static final boolean DEBUG = false;
	
	public static final int SCREEN_SHORT  = 1;
	public static final int SCREEN_NORMAL = 2;
	public static final int SCREEN_LONG   = 3;
	
	public static final int DIALOG_SET_TARGET = 1;
	public static final int DIALOG_ERROR_TIME_LIMIT = 2;
	public static final int DIALOG_UPDATE_WEIGHT = 3;
	public static final int DIALOG_ASK_DELETE_PLAN = 4;
	public static final int DIALOG_SPORT_SUGGESTION = 5;
	public static final int DIALOG_ABOUT = 10;

	public static final int RESULT_CLOSE_ALL = 9;
	
	public static final String heightUnitArr[] = {"cm", "m", "in"};
	public static final String weightUnitArr[] = {"kg", "lbs"};
	/**
	 * These are multipliers picked by aLevel in getDailyCalorie; they are private, so callers pass
	 * only the index 0 to 2.
	 */
	private static final Double activityLevelArr[] = {1.3, 1.4, 1.5};
	public static final int periodArr[] = {14, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 365};
	
    public static void printLog(String className, String message) {
    	if (DEBUG) {
    	    Log.d(className, message);
    	}
    }
    
    public static void logResult(String activityName, int result) {
    	if (DEBUG) {
    	    switch (result) {
    	    case Activity.RESULT_CANCELED:
        	    Log.d(activityName, "RESULT_CANCELED");
        	    break;
    	    case Activity.RESULT_OK:
    	    	Log.d(activityName, "RESULT_OK");
    	    	break;
    	    case Util.RESULT_CLOSE_ALL:
    	    	Log.d(activityName, "RESULT_CLOSE_ALL");
    	    	break;
    	    default:
    	    	Log.d(activityName, "RESULT_" + result);
    	    }
    	}
    }

    
	public static Double getBmi(Double h, Double w, int hUnit, int wUnit) {
		// These tables convert height to metres and weight to kilograms. For example, 170 cm and
		// 65 kg give 1.7 and 65, so 65 / 2.89 ≈ 22.5.
		final Double heightConvert[] = {.01, 1.0, .0254};
		final Double weightConvert[] = {1.0, 0.4535970244035199};
		
		h = h * (heightConvert[hUnit]);
		w = w * (weightConvert[wUnit]);
		
		return w / (h * h);  // BMI
	}

	public static String getBmiLevel(Context c, Double bmi) {
		String bmiLevel = c.getResources().getString(R.string.c2_result_normal_weight);
		// The two checks are independent; a BMI from 18.5 to 22.9 keeps the normal-weight string,
		// so the 22.5 example counts as normal.
		if (bmi < 18.5) {
			bmiLevel = c.getResources().getString(R.string.c2_result_underweight);
		}
		if (bmi > 22.9) {
			bmiLevel = c.getResources().getString(R.string.c2_result_overweight);
		}
		
		return bmiLevel;
	}
	
	public static Double getCurrentWeight(MyDbAdapter mDbHelper) {
		return mDbHelper.fetchCurrentWeight();
	}

	
	// height converted to inches, weight converted to pounds
	public static long getDailyCalorie(String sex, Double age, Double heightOrig, Double weightOrig, int hUnit, int wUnit, int aLevel) {
		final Double heightConvert[] = {0.39370078740157477, 39.37007874015748, 1.0};
		final Double weightConvert[] = {2.2046, 1.0};

		Double h = heightOrig * (heightConvert[hUnit]);
		Double w = weightOrig * (weightConvert[wUnit]);
		Double al = activityLevelArr[aLevel];

		long calorie;

		if (sex.equals("male")) {
			// For example, male, age 30, 180 cm, 80 kg, aLevel 0: h ≈ 70.87 and w ≈ 176.37, giving
			// (66 + 900.0 + 1105.8 − 204) × 1.3 ≈ 2428.
			calorie = Math.round( (66 + 12.7 * h + 6.27 * w - 6.8 * age) * al );
		} else {
			calorie = Math.round( (655 + 4.57 * h + 4.36 * w - 4.7 * age) * al );
		}
		
		return calorie;
	}

	public static int dp2px(int dp, Context c) {
        int px = 0;
		if (Util.getApiLevel() >= 4) {
			// The scale is taken against a 160 dpi baseline; at 240 dpi it is 1.5, so 10 dp
			// becomes 15 px, with the fraction dropped by floor.
			float scale = c.getResources().getDisplayMetrics().densityDpi / 160F;
			px = (int) FloatMath.floor(dp * scale);
		} else {
			px = dp;
		}
		
        return px;
	}
	
	/*
	 * Get SDK API level
	 */
	public static int getApiLevel() {
		// Build.VERSION.SDK is a string, so it is parsed to an int before callers compare it.
		return Integer.parseInt(Build.VERSION.SDK);
	}

}
