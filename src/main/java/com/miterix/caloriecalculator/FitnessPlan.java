/*
 * Shows a weight-loss plan screen or its start screen, chosen by the STEP extra. Step 0 shows a
 * start button that launches CalcDailyCalorie with STEP 1. Steps 1 and 2 set no layout. Any other
 * step opens the database, reads the saved report values from the PREF_DATA preferences and passes
 * them to showPlan. showPlan works out the weekly loss goal, the daily intake and the weekly sport
 * calories, and keeps the current weight and sport calories in fields that onCreateDialog reads
 * later. The dialogs save a new weight and redraw, delete the plan, or list sports from the
 * database.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FitnessPlan extends Activity {
	/**
	 * Database adapter. Only the plan branch creates and opens it, so it stays null for steps 0 to
	 * 2, while showPlan, getDeadline and the dialog handlers all rely on it.
	 */
	private MyDbAdapter mDbHelper;
	/**
	 * Set to 3 or 5 by the two sport buttons just before the suggestion dialog is shown. It picks
	 * the dialog title and splits the weekly calories per session.
	 */
	private int sportDayPerWeek;	
	/**
	 * Index into Util.weightUnitArr. The caps and conversions below treat 0 as kilograms and 1 as
	 * pounds.
	 */
	private int weightUnitPos;
	private Double currentWeight;
	/**
	 * After showPlan it is never below 300, because both branches either floor it at 300 or set it
	 * to 300.
	 */
	private Double requiredSportCaloriePerWeek;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		//common settings
		Bundle extras = getIntent().getExtras(); 
		// 0 gives the start screen, 1 or 2 give no layout, and any other value gives the plan.
		int step = extras.getInt("STEP");
		if(step == 0) {
			setContentView(R.layout.step0);
			initTitleBarButtons();
			Button startBtn = (Button) findViewById(R.id.start);
			startBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getApplication(),
							CalcDailyCalorie.class);
					intent.putExtra("STEP", 1);
					// Started for a result so that RESULT_CLOSE_ALL from the next screen comes
					// back to onActivityResult.
					startActivityForResult(intent, 0);				
				}
			});
		}
		else if (step == 1 ||  step == 2){
			
		}
		else{
			setContentView(R.layout.plan);
			initTitleBarButtons();
			mDbHelper = new MyDbAdapter(this);
			// Must be open before showPlan, because getCurrentWeight, getDeadline and the dialogs
			// read from it.
			mDbHelper.open();
			
			//get values from shared preferences
			SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
			String sex = sp.getString("REPORT_SEX", "");
			// Numbers are stored as strings and parsed. A missing key parses its 0.0 default, but
			// a stored string that is not a number makes Double.valueOf throw
			// NumberFormatException.
			Double age = Double.valueOf(sp.getString("REPORT_AGE", "0.0"));
			Double height = Double.valueOf(sp.getString("REPORT_HEIGHT", "0.0"));
			Double sourceWeight = Double.valueOf(sp.getString("REPORT_WEIGHT", "0.0"));
			int heightUnitPos = sp.getInt("REPORT_HEIGHT_UNIT", 0);
			// Assigned to the field rather than a local, because the weight dialog and the sport
			// dialog read it later.
			weightUnitPos = sp.getInt("REPORT_WEIGHT_UNIT", 0);
			int activityLevelPos = sp.getInt("REPORT_ACTIVITY_LEVEL", 0);
			int periodPos = sp.getInt("REPORT_TIME_LIMIT", 0);
			Double targetWeight = Double.valueOf(sp.getString("REPORT_TARGET_WEIGHT", "0.0"));
			//show plan
			showPlan(sex, age, height, sourceWeight, heightUnitPos, weightUnitPos,
					activityLevelPos, targetWeight, periodPos);
		}	
		// Runs for every step. loadAd does nothing when the current layout has no ad view.
		loadAd();
	}
	
	/**
	 * Rereads the same preferences as the plan branch of onCreate and redraws the plan. It is
	 * called after a new weight is saved, so the current weight, BMI, goal and calories all
	 * update. Each call also sets the button listeners again, replacing the earlier ones.
	 */
	private void refresh() {
		//get values from shared preferences
		SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
		String sex = sp.getString("REPORT_SEX", "");
		Double age = Double.valueOf(sp.getString("REPORT_AGE", "0.0"));
		Double height = Double.valueOf(sp.getString("REPORT_HEIGHT", "0.0"));
		Double sourceWeight = Double.valueOf(sp.getString("REPORT_WEIGHT", "0.0"));
		int heightUnitPos = sp.getInt("REPORT_HEIGHT_UNIT", 0);
		weightUnitPos = sp.getInt("REPORT_WEIGHT_UNIT", 0);
		int activityLevelPos = sp.getInt("REPORT_ACTIVITY_LEVEL", 0);
		int periodPos = sp.getInt("REPORT_TIME_LIMIT", 0);
		Double targetWeight = Double.valueOf(sp.getString("REPORT_TARGET_WEIGHT", "0.0"));
		//show plan
		showPlan(sex, age, height, sourceWeight, heightUnitPos, weightUnitPos,
				activityLevelPos, targetWeight, periodPos);
	}
	
	private void showPlan(String sex, Double age, Double heightOrig, Double weightOrig,
			int heightUnitPos, int weightUnitPos, int activityLevelPos,
			Double targetWeight, int periodPos) {
		// Keeps at most one decimal place, so 23.46 is shown as 23.5 and 70.0 as 70.
		DecimalFormat df = new DecimalFormat("#.#");
		
		//show current and target values
		currentWeight = Util.getCurrentWeight(mDbHelper);
		Double bmiOld = Util.getBmi(heightOrig, currentWeight, heightUnitPos, weightUnitPos);
		Double bmiNew = Util.getBmi(heightOrig, targetWeight, heightUnitPos, weightUnitPos);
		String bmiLevelOld = Util.getBmiLevel(getBaseContext(), bmiOld);
		String bmiLevelNew = Util.getBmiLevel(getBaseContext(), bmiNew);
		TextView currentWeightTV = (TextView)findViewById(R.id.current_weight);
		currentWeightTV.setText(Double.toString(currentWeight) + " "
				+Util.weightUnitArr[weightUnitPos] + " (BMI=" +df.format(bmiOld) +
				", " + bmiLevelOld +")");
		
		TextView targetWeightTV = (TextView)findViewById(R.id.target_weight);
		targetWeightTV.setText(Double.toString(targetWeight) + " "
				+Util.weightUnitArr[weightUnitPos] + " (BMI=" +df.format(bmiNew) +
				", " + bmiLevelNew +")");
		
		TextView timeLimitTV = (TextView)findViewById(R.id.deadline);
		// getDeadline returns a yyyy-MM-dd string, which the fixed substring offsets below depend
		// on.
		String deadline = getDeadline(periodPos);
		timeLimitTV.setText(deadline);
		
		//calculate and display the week goal
		Double lossPerWeek =0.0;
		TextView goalTV = (TextView)findViewById(R.id.goal);
		if(currentWeight > targetWeight) { 
			Calendar calendarEnd = Calendar.getInstance();
			int endYear = Integer.valueOf(deadline.substring(0, 4));
			// Calendar months count from zero, so the month field of the string is lowered by one.
			int endMonth = Integer.valueOf(deadline.substring(5, 7)) - 1;
			int endDay = Integer.valueOf(deadline.substring(8, 10));
			calendarEnd.set(endYear, endMonth, endDay);
			Calendar calendarNow = Calendar.getInstance();
			// Whole days left, truncated, and at least one. Calendar.set keeps the current time of
			// day, so this counts from now to the same clock time on the deadline date.
			int remainDays = (int)((calendarEnd.getTimeInMillis() - calendarNow.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			// Example: going from 80 to 76 with 28 days left gives 4 / (28 / 7) = 1.0 per week.
			// With 14 days left it gives 2.0, which the cap below cuts to 1.0. Zero or negative
			// days count as one, so 4 over 1 day gives 28 per week before the cap.
			lossPerWeek =  (currentWeight-targetWeight)/(Math.max(remainDays, 1)/7.0);		
			//cap weekly loss at 1 kg or 2.2 pounds, depending on the weight unit
			if(weightUnitPos == 0 && lossPerWeek > 1.0)
				lossPerWeek = 1.0;
			if(weightUnitPos == 1 && lossPerWeek > 2.2)
				lossPerWeek = 2.2;		
			goalTV.setText(getBaseContext().getResources().getString(R.string.goal_prefix)
					+ " " + df.format(lossPerWeek)+ " " +  Util.weightUnitArr[weightUnitPos]);
		} else {
			// The current weight is at or below the target, so lossPerWeek stays 0.0.
			goalTV.setText(R.string.fp_success_short);
		}
		
		//calculate intake and sport calorie
		Double []weightArr = {2.2046, 1.0}; 
		// Uses 3500 kcal per pound. Example: a loss of 1.0 kg a week gives 2.2046 × 3500 = 7716.1
		// kcal a week.
		Double spendCaloriePerWeek = lossPerWeek * weightArr[weightUnitPos] * 3500.0 ;
		long normalIntake;
		long realIntake;
		long diffIntake = 0;
		normalIntake = Util.getDailyCalorie(sex, age, heightOrig, currentWeight,
				heightUnitPos, weightUnitPos, activityLevelPos);
		// The daily intake is cut by up to 750 for male and 600 otherwise, but never goes below
		// 1000. diffIntake records the daily cut actually made, which is 0 when the normal intake
		// is already 1000 or less.
		if(currentWeight > targetWeight) {			
			// Any value other than exactly "male", including the empty default, takes the 600
			// branch.
			if (sex.equals("male")) {
				// Example: a normal intake of 2000 gives 1250 with a cut of 750. An intake of 1400
				// gives 1000 with a cut of 400. An intake of 900 is raised to 1000 with no cut.
				if(normalIntake >= 1750) {
					realIntake = normalIntake - 750;
					diffIntake = 750;
				}
				else if (normalIntake <= 1000)
					realIntake = 1000;
				else {
					diffIntake = normalIntake - 1000;
					realIntake = 1000;
				}				
			} else {
				// Example: a normal intake of 1800 gives 1200 with a cut of 600. An intake of 1300
				// gives 1000 with a cut of 300.
				if(normalIntake >= 1600) {
					realIntake = normalIntake - 600;
					diffIntake = 600;
				}
				else if (normalIntake <= 1000)
					realIntake = 1000;
				else {
					diffIntake = normalIntake - 1000;
					realIntake = 1000;
				}
			}
			// The part of the weekly deficit left for exercise. Example: 7716.1 − 750 × 7 = 2466.1
			// kcal a week.
			requiredSportCaloriePerWeek = spendCaloriePerWeek - diffIntake * 7.0;
			Double minSportCaloriePerWeek = 0.0;
			// Weekly exercise never drops below 300. The shortfall is handed back as food.
			// Example: a requirement of 20 gives a shortfall of 280, the requirement is set to
			// 300, and the daily intake rises by 280 / 7 = 40.
			if(requiredSportCaloriePerWeek < 300.0) {
				minSportCaloriePerWeek = 300.0 - requiredSportCaloriePerWeek;
				requiredSportCaloriePerWeek = 300.0;
				realIntake += (long) (minSportCaloriePerWeek/7.0);
			}
		} else {
			// No loss is needed, so the intake is 300 above normal and exercise is a fixed 300 a
			// week.
			realIntake = normalIntake + 300;
			requiredSportCaloriePerWeek = 300.0;
		}
	
		TextView dailyIntakeTV = (TextView)findViewById(R.id.daily_calorie);
		dailyIntakeTV.setText(Long.toString(realIntake) + " "
				+ getBaseContext().getResources().getString(R.string.unit_kcal));
		
		TextView sportCalorieTV = (TextView)findViewById(R.id.sport_calorie);
		sportCalorieTV.setText(
				Long.toString(requiredSportCaloriePerWeek.longValue()) + " "
				+ getBaseContext().getResources().getString(R.string.unit_kcal));
		
		Button updateWeightBtn = (Button)findViewById(R.id.update_weight);
		updateWeightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only one weight record is allowed per day. If today's record already exists, a
				// toast is shown instead of the dialog.
				if(mDbHelper.isTodayRecordExist()) {
					Toast.makeText(getBaseContext(),
							getBaseContext().getResources().getString(R.string.error_weight_already_update),
							Toast.LENGTH_LONG).show();
				} else 
					showDialog(Util.DIALOG_UPDATE_WEIGHT);
			}
		});
		
		Button deletePlanBtn = (Button)findViewById(R.id.delete_plan);
		deletePlanBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(Util.DIALOG_ASK_DELETE_PLAN);
			}
		});
		
		Button showSport3Btn = (Button)findViewById(R.id.show_sport3);
		showSport3Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Must be set before the sport suggestion dialog, since onCreateDialog divides the
				// weekly sport calories by it.
				sportDayPerWeek = 3;
				showDialog(Util.DIALOG_SPORT_SUGGESTION);
			}
		});
		
		Button showSport5Btn = (Button)findViewById(R.id.show_sport5);
		showSport5Btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sportDayPerWeek = 5;
				showDialog(Util.DIALOG_SPORT_SUGGESTION);
			}
		});

	}
	
	/**
	 * Adds Util.periodArr[periodPos] days to the plan's start date from the database. The stored
	 * start date must begin with a yyyy-MM-dd date for the substring offsets to parse.
	 */
	private String getDeadline(int periodPos) {
		String startDate = mDbHelper.fetchStartDate();
		int startYear = Integer.valueOf(startDate.substring(0, 4));
		int startMonth = Integer.valueOf(startDate.substring(5, 7)) - 1;
		int startDay = Integer.valueOf(startDate.substring(8, 10));
		Calendar c = Calendar.getInstance();         
		c.set(startYear, startMonth, startDay);         
		// Calendar.add carries days over into later months and years, so the result is always a
		// real date.
		c.add(Calendar.DATE, Util.periodArr[periodPos]);         
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());		
	}
	
	/**
	 * Each layout used here must have home and back buttons. The info button is optional.
	 */
	private void initTitleBarButtons() {
		Button homeBtn = (Button) this.findViewById(R.id.home);
		homeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), Main.class);
				// Started for a result so that a RESULT_CLOSE_ALL sent back by Main reaches
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		
		Button backBtn = (Button) this.findViewById(R.id.back);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// If the layout has no info button, findViewById returns null and setOnClickListener
		// throws. The catch swallows that, so the home and back buttons still work.
		try {
			Button infoBtn = (Button) this.findViewById(R.id.info);
			infoBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showDialog(Util.DIALOG_ABOUT);
				}
			});
		} catch (Exception e) {}
	}

	@Override                                                                 
	public boolean onCreateOptionsMenu(Menu menu) {                           
		MenuInflater inflater = getMenuInflater();                            
		inflater.inflate(R.menu.menu, menu);                           
		return true;                                                          
	}
	
	@Override                                                        
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Drops the dialog from the activity's managed cache, so each later showDialog builds it
		// again through onCreateDialog with the current field values.
		removeDialog(id);                
	}
	
	@Override                                                                 
	public boolean onOptionsItemSelected(MenuItem item) {                     
		// Always returns true, including for items not handled here.
		switch (item.getItemId()) {                                           
	    case R.id.menu_home:                                                  
	    	Intent intent = new Intent(this.getApplication(), Main.class);                  
			startActivityForResult(intent, 0);
	        break; 
	     case R.id.menu_about:                                                  
		    showDialog(Util.DIALOG_ABOUT);
	        break; 
	    }                                                                     
	    return true;                                                          
	}
	
	@Override
	 protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        LayoutInflater factory = LayoutInflater.from(this);
        
        switch (id) {
         case Util.DIALOG_UPDATE_WEIGHT:
        	final View updateWeightV = factory.inflate(R.layout.dialog_update_weight, null);
        	TextView unitTV = (TextView)updateWeightV.findViewById(R.id.unit);
        	// The unit label follows weightUnitPos, so the entered number is read in the plan's
        	// unit.
        	unitTV.setText(Util.weightUnitArr[weightUnitPos]);
        	final EditText weightET = (EditText)updateWeightV.findViewById(R.id.weight);
        	dialog = new AlertDialog.Builder(FitnessPlan.this)
         	 .setIcon(android.R.drawable.ic_dialog_info)
         	 .setView(updateWeightV)
             .setTitle(R.string.update_weight)
             .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                	Double weight = Double.valueOf(0);
                	try {
                		// Text that does not parse shows an error toast and returns without
                		// saving. The dialog still closes.
                		weight = Double.parseDouble(weightET.getText().toString());
                	} catch (Exception e) {
						Toast.makeText(getBaseContext(),
								getBaseContext().getResources().getString(R.string.error_weight),
								Toast.LENGTH_LONG).show();
						return;
					}
	               // Saves the weight with its unit label, then refresh recomputes the plan from
	               // the new latest weight.
	               mDbHelper.createFitnessPlan(weight, Util.weightUnitArr[weightUnitPos]);
	               refresh();
                 }
             })
             .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                 }
             })
            .create();
            break;
         case Util.DIALOG_ASK_DELETE_PLAN:	
         	dialog = new AlertDialog.Builder(FitnessPlan.this)
         	 .setIcon(android.R.drawable.ic_dialog_alert)
             .setTitle(R.string.ask_delete_plan)
             .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                	 // Removes the plans, resets STATE to 0 in PREF_DATA, and returns to Main.
                	 mDbHelper.deleteFitnessPlans();
                	 //update shared preference
                	 SharedPreferences sp = getSharedPreferences("PREF_DATA", MODE_PRIVATE);
                	 // commit writes the change synchronously, before Main is started.
                	 sp.edit().putInt("STATE", 0).commit();
                	 Toast.makeText(getBaseContext(),
 							getBaseContext().getResources().getString(R.string.fitness_plan_deleted),
 							Toast.LENGTH_LONG).show();
                	 Intent intent = new Intent(getApplication(), Main.class);
 					 startActivityForResult(intent, 0); 
                 }
             })
             .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                 }
             })
            .create();
        	 break;
         case Util.DIALOG_SPORT_SUGGESTION:
        	 // Rounds to whole minutes, so 88.07 is shown as 88.
        	 DecimalFormat df = new DecimalFormat("#");
        	 int titleId;
        	 if(sportDayPerWeek == 3)
        		 titleId = R.string.sport_suggestion3;
        	 else
        		 titleId = R.string.sport_suggestion5;
        	 
        	 final View suggestionV = factory.inflate(R.layout.dialog_sport_suggestion, null);
        	 // Converted to kilograms because both the query and the MET formula below use
        	 // kilograms.
        	 Double weightInKg = currentWeight;
        	 if(weightUnitPos == 1) 
        		 weightInKg = currentWeight / 2.2046; //convert lbs to kg
        	 boolean ignoreTimeLimit = false;
        	 // The second argument is the calorie target per session. Example: 2466.1 / 3 ≈ 822
        	 // kcal.
        	 Cursor c = mDbHelper.fetchSportSuggestion(weightInKg,
        			 requiredSportCaloriePerWeek/sportDayPerWeek, ignoreTimeLimit);
        	 // With 3 sport days an empty result shows an error dialog. With 5 days the query is
        	 // repeated with the time limit ignored, and if that is still empty only a toast is
        	 // shown.
        	 if(c.getCount() <= 0) {
        		c.close();
        			if (sportDayPerWeek == 3){
        				View errorView = factory.inflate(R.layout.dialog_error, null);
        				TextView contentTV = (TextView)errorView.findViewById(R.id.content);
        				contentTV.setText(R.string.no_suggestion);
        				dialog = new AlertDialog.Builder(FitnessPlan.this)
        		         .setIcon(android.R.drawable.ic_dialog_alert)
        		         .setView(errorView)
        		         .setTitle(titleId)
        		         .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        		             public void onClick(DialogInterface dialog, int whichButton) {
        		                 
        		             }
        		         })
        		        .create();
        				// Leaves the switch with the error dialog as the result.
        				break;
        			}
        			ignoreTimeLimit = true;
        			c = mDbHelper.fetchSportSuggestion(weightInKg,
        	                 requiredSportCaloriePerWeek/sportDayPerWeek, ignoreTimeLimit);
        			if(c.getCount() <= 0) {
        				Toast.makeText(getBaseContext(),
        						getBaseContext().getResources().getString(R.string.no_suggestion),
        						Toast.LENGTH_LONG).show();
        				c.close();
        				// Only the toast is shown here, and dialog stays null.
        				break;
        			}
        		}
        		// The query returned at least one row, so the do-while below reads each row from
        		// the first.
        		c.moveToFirst();
        		int nameIndex = c.getColumnIndex("chi");
        		int metIndex = c.getColumnIndex("met");
        		Double met;
        		String name;
        		Double time;
        		// Uses kcal ≈ MET × kg × hours, so the minutes for one sport are the calories per
        		// session × 60 / (kg × MET). Example: 822 kcal at 70 kg gives 704.6 MET-minutes,
        		// which is 88 minutes at MET 8.
        		Double metMinutes = requiredSportCaloriePerWeek/sportDayPerWeek*(60/weightInKg);
        		LinearLayout tableLL = (LinearLayout) suggestionV.findViewById(R.id.tbody);
        		do {
        			met = c.getDouble(metIndex);
        			name = c.getString(nameIndex);
        			time = metMinutes/met;
        			View row = factory.inflate(R.layout.sport_suggestion_row, null);		
        			TextView nameTV = (TextView)row.findViewById(R.id.name);
        			TextView timeTV = (TextView)row.findViewById(R.id.time);
        			TextView metTV = (TextView)row.findViewById(R.id.met);
        			nameTV.setText(name);
        			timeTV.setText(df.format(time));
        			metTV.setText(met.toString());
        			tableLL.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        					RelativeLayout.LayoutParams.WRAP_CONTENT));	
        		}while(c.moveToNext());
        		// The cursor is closed once all rows are copied into views.
        		c.close();
        		dialog = new AlertDialog.Builder(FitnessPlan.this)
        	     .setIcon(android.R.drawable.ic_dialog_info)
        	     .setView(suggestionV)
        	     .setTitle(titleId)
        	     .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        	         public void onClick(DialogInterface dialog, int whichButton) {
        	         }
        	     })
        	     .create();
        	 break;
         case Util.DIALOG_ABOUT:
		     final View aboutV = factory.inflate(R.layout.dialog_about, null);     		    
		     dialog = new AlertDialog.Builder(FitnessPlan.this)
		     .setIcon(android.R.drawable.ic_dialog_info)
		     .setView(aboutV)
		     .setTitle(R.string.about)
		     .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int whichButton) { }
		     })
		    .create();
        }
        return dialog;
    }
	
	@Override                                                                 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {                                       
	    super.onActivityResult(requestCode, resultCode, data);                
	    Util.logResult(getClass().getName(), resultCode);
	    // RESULT_CLOSE_ALL is passed back up and this screen closes, so the whole chain of
	    // activities unwinds.
	    if(resultCode == Util.RESULT_CLOSE_ALL) {
	    	// Passes the same code up to this screen's caller before closing.
	    	this.setResult(Util.RESULT_CLOSE_ALL);
	    	this.finish();
	    }
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the plan branch of onCreate opens the database.
		if (mDbHelper != null)
			mDbHelper.close();
	}
	
	private void loadAd() {
		// Looked up by id and skipped when null, because not every layout set in onCreate contains
		// an ad view.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
	}   
}
