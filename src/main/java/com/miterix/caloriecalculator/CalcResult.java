/*
 * Shows the result screens of a calorie and BMI calculator, picked by the STEP and TYPE extras of
 * the starting Intent. Step 0 shows either a BMI result or a daily calorie result. Step 2 asks for
 * a target weight and period, and checks them. Any other step shows the finished plan with daily
 * intake and weekly sport calories, and can save it to the database and shared preferences. Fields
 * written while a screen is built or a button is pressed are read later by the dialogs built in
 * onCreateDialog and by the target BMI watcher. So those fields must be set before the matching
 * showDialog call.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class CalcResult
  extends Activity
{
  /**
   * Display suffixes indexed by the unit positions from the extras: height 0 cm, 1 m, 2 in; weight
   * 0 kg, 1 lbs.
   */
  private String[] heightUnitArr = { "cm", "m", "in" };
  private String[] weightUnitArr = { "kg", "lbs" };
  /**
   * Plan lengths in days, indexed by the period spinner position. They must stay in the same order
   * as the period string array so that a spinner index maps to the matching day count.
   */
  private int[] periodArr = { 14, 30, 60, 90, 120, 150,
	180, 210, 240, 270, 300, 330, 365 };

  /**
   * Step-two widgets kept as fields because the next-step click handler and changeTargetBmi read
   * them after showStepTwo returns.
   */
  private Spinner periodS;
  private EditText targetWeightET;
  private TextView targetBmiTV;
  /**
   * Step-two input saved so the text watcher can recompute the target BMI and the next-step check
   * can compare against the current weight.
   */
  private Double currentHeightDouble;
  private Double currentWeightDouble;
  /**
   * Unit positions shared between screens and dialogs; weightUnitPos == 1 means pounds wherever
   * the dialogs check it.
   */
  private int heightUnitPos;
  private int weightUnitPos;
  /**
   * Set only on the plan result screen; it stays null on the other screens.
   */
  private MyDbAdapter mDbHelper;
  /**
   * Set by the sport buttons just before showDialog; the sport suggestion dialog converts it to kg
   * when weightUnitPos is 1.
   */
  private Double currentWeight;
  /**
   * Either 3 or 5, chosen by the sport button pressed; it divides the weekly sport calories into
   * calories per session and picks the dialog title.
   */
  private int sportDayPerWeek;
  /**
   * Computed in showStepThree and raised to at least 300; the sport suggestion dialog divides it
   * by sportDayPerWeek.
   */
  private Double requiredSportCaloriePerWeek;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // get data passed by Intent
    Bundle extras = getIntent().getExtras();
    // TYPE is read only when STEP is 0; the other steps ignore it.
    String type = extras.getString("TYPE");
    int step = extras.getInt("STEP", 0);

    // A missing STEP extra defaults to 0. Step 0 with a TYPE other than the two handled here sets
    // no layout.
    if (step == 0) {
      if (type.equals("CALC_BMI")) {
	setContentView(R.layout.calc_bmi_result);
	initTitleBarButtons();

	Double weight = extras.getDouble("WEIGHT");
	Double height = extras.getDouble("HEIGHT");
	int weightUnit = extras.getInt("WEIGHT_UNIT");
	int heightUnit = extras.getInt("HEIGHT_UNIT");

	calcBmi(height, weight, heightUnit, weightUnit);
      } else if (type.equals("CALC_DAILY_CALORIE")) {
	setContentView(R.layout.calc_daily_calorie_result);
	initTitleBarButtons();

	String sex = extras.getString("SEX");
	Double age = extras.getDouble("AGE");
	Double weight = extras.getDouble("WEIGHT");
	Double height = extras.getDouble("HEIGHT");
	int weightUnit = extras.getInt("WEIGHT_UNIT");
	int heightUnit = extras.getInt("HEIGHT_UNIT");
	int activityLevel = extras.getInt("ACTIVITY_LEVEL");

	calcDailyCalorie(sex, age, height, weight, heightUnit, weightUnit, activityLevel);
      }
    } else if (step == 2) {
      // The step-two extras are forwarded unchanged into the step-three Intent built by the
      // next-step button.
      setContentView(R.layout.step2);
      initTitleBarButtons();

      String sex = extras.getString("SEX");
      Double age = extras.getDouble("AGE");
      Double weight = extras.getDouble("WEIGHT");
      Double height = extras.getDouble("HEIGHT");
      int weightUnit = extras.getInt("WEIGHT_UNIT");
      int heightUnit = extras.getInt("HEIGHT_UNIT");
      int activityLevel = extras.getInt("ACTIVITY_LEVEL");

      showStepTwo(sex, age, height, weight, heightUnit, 
	  weightUnit, activityLevel);
    } else {
      // The adapter exists only on the plan result screen, so the save button and the sport
      // suggestion dialog work only there.
      mDbHelper = new MyDbAdapter(this);
      // open database
      mDbHelper.open();

      // The weight unit goes straight into the field here, so the sport dialog can read it later.
      setContentView(R.layout.step3);
      initTitleBarButtons();

      String sex = extras.getString("SEX");
      Double age = extras.getDouble("AGE");
      Double currentWeight = extras.getDouble("CURRENT_WEIGHT");
      Double targetWeight = extras.getDouble("TARGET_WEIGHT");
      Double height = extras.getDouble("HEIGHT");
      weightUnitPos = extras.getInt("WEIGHT_UNIT");
      int heightUnit = extras.getInt("HEIGHT_UNIT");
      int activityLevel = extras.getInt("ACTIVITY_LEVEL");
      int periodPos = extras.getInt("PERIOD");

      showStepThree(sex, age, height, currentWeight, heightUnit,
	  weightUnitPos, activityLevel, targetWeight, periodPos);
    }

    // Runs for every step, after the layout is set, so the ad view can be looked up in it.
    loadAd();
  }

  /**
   * Every result layout must provide home and back buttons; only the info button is optional.
   */
  private void initTitleBarButtons() {
    // set action of home/back/info buttons
    Button homeBtn = (Button) findViewById(R.id.home);
    homeBtn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  // go to home page
	  Intent intent = new Intent(getApplication(), Main.class);
	  startActivityForResult(intent, 0);
	}
    });

    // Back simply finishes this screen, returning to whichever screen started it.
    Button backBtn = (Button) findViewById(R.id.back);
    backBtn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  finish();
	}
    });

    // the info button may be missing from the layout
    try {
      // When the layout has no info view, findViewById returns null and setting the listener
      // throws; the catch below swallows that, so the screen still opens.
      Button infoBtn = (Button) findViewById(R.id.info);
      infoBtn.setOnClickListener(new OnClickListener() {
	@Override
	  public void onClick(View v) {
	    showDialog(Util.DIALOG_ABOUT); // about
	  }
      });
    } catch (Exception e) {
      // do nothing
    }
  }

  /* show BMI calculation result */
  private void calcBmi(Double heightOrig, Double weightOrig, 
      int heightUnit, int weightUnit) {
    // Stored so the dialogs read the unit chosen on this screen.
    this.weightUnitPos = weightUnit;

    DecimalFormat df = new DecimalFormat("#.#");

    // Factors indexed by heightUnit: cm to m, m to m, in to m. The metre height is needed only for
    // the normal weight range below.
    Double heightArr[] = {0.01, 1.0, 0.0254};
    Double height = heightOrig * heightArr[heightUnit]; // change current height to m unit
    // The BMI itself comes from the unconverted input, so Util.getBmi handles the unit conversion
    // on its own.
    Double result = Util.getBmi(heightOrig, weightOrig, heightUnit, weightUnit);

    TextView bmiTV = (TextView) findViewById(R.id.bmi);
    String bmiLevel = getBaseContext().getResources().getString(R.string.c2_result_normal_weight);
    // The two checks give three bands: below 18.5 is underweight, above 22.9 is overweight, and
    // 18.5 to 22.9 inclusive keeps the normal label.
    if (result < 18.5) {
      bmiLevel = getBaseContext().getResources().getString(R.string.c2_result_underweight);
    }
    if (result > 22.9) {
      bmiLevel = getBaseContext().getResources().getString(R.string.c2_result_overweight);
    }
    bmiTV.setText(df.format(result) + " (" + bmiLevel + ")");

    // (kg)
    Double minWeight = 18.5 * height * height; 
    Double maxWeight = 22.9 * height * height; 
    TextView heightTV = (TextView) findViewById(R.id.height);
    heightTV.setText(Double.toString(heightOrig) + " " + 
	this.heightUnitArr[heightUnit]);
    String currentWeight = Double.toString(weightOrig) + " " + 
      this.weightUnitArr[weightUnit];
    TextView weightTV = (TextView) findViewById(R.id.weight);
    weightTV.setText(currentWeight);

    // The range is the weight that gives BMI 18.5 to 22.9 at this height, truncated to whole
    // kilograms. For example, 1.70 m gives 18.5 × 2.89 = 53.5 and 22.9 × 2.89 = 66.2, shown as "53
    // - 66 kg".
    TextView weightRangeTV1 = (TextView) findViewById(R.id.c2_result_normal_weight1);
    weightRangeTV1.setText(minWeight.longValue() + " - " + maxWeight.longValue() + " kg");
    TextView weightRangeTV2 = (TextView) findViewById(R.id.c2_result_normal_weight2);
    // The same range converted to pounds before truncating: 53.5 × 2.2046 = 117.9 and 66.2 ×
    // 2.2046 = 145.9, shown as "117 - 145 lbs".
    weightRangeTV2.setText((long)(minWeight * 2.2046) + " - " + (long)(maxWeight * 2.2046) + " lbs");

    // set set_target click function
    Button setTargetBtn = (Button) findViewById(R.id.set_target);
    setTargetBtn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  showDialog(Util.DIALOG_SET_TARGET);
	}
    });
  }

  /* show daily calorie intake calculation result */
  private void calcDailyCalorie(String sex, Double age, Double heightOrig, Double weightOrig, 
      int heightUnit, int weightUnit, int activityLevel) {
    // The activity level and sex resource arrays are indexed directly; activityLevel must be a
    // valid index into the activity level array.
    String[] alStrArr = getResources().getStringArray(R.array.activity_level);
    String[] sexStrArr = getResources().getStringArray(R.array.sex);

    // get calorie values
    long normal = Util.getDailyCalorie(sex, age, heightOrig, weightOrig, heightUnit, weightUnit, activityLevel);
    // Any sex other than "male" takes the smaller female offsets. For example, a normal intake of
    // 2000 gives a male range of 1000 - 1500 to lose and 2250 - 2500 to gain, and a female range
    // of 1200 - 1600 and 2200 - 2400.
    long neg1, neg2;
    long pos1, pos2;
    TextView sexTV = (TextView) findViewById(R.id.sex);
    if (sex.equals("male")) {
      neg1 = normal - 1000;
      neg2 = normal - 500;
      pos1 = normal + 250;
      pos2 = normal + 500;
      sexTV.setText(sexStrArr[0]);
    } else {
      neg1 = normal - 800;
      neg2 = normal - 400;
      pos1 = normal + 200;
      pos2 = normal + 400;
      sexTV.setText(sexStrArr[1]);
    }

    TextView heightTV = (TextView) findViewById(R.id.height);
    heightTV.setText(Double.toString(heightOrig) + " " + this.heightUnitArr[heightUnit]);
    TextView weightTV = (TextView) findViewById(R.id.weight);
    weightTV.setText(Double.toString(weightOrig) + " " + this.weightUnitArr[weightUnit]);
    TextView ageTV = (TextView) findViewById(R.id.age);
    // The age is rounded to a whole number for display only; the calculation above used the
    // unrounded value.
    ageTV.setText(Long.toString(Math.round(age)));

    TextView activityLevelTV = (TextView) findViewById(R.id.activity_level);
    activityLevelTV.setText(alStrArr[activityLevel]);

    TextView normalTV = (TextView) findViewById(R.id.c1_result_normal);
    normalTV.setText(Long.toString(normal));

    TextView negativeTV = (TextView) findViewById(R.id.c1_result_negative);
    negativeTV.setText(Long.toString(neg1) + " - " + Long.toString(neg2));

    TextView positiveTV = (TextView) findViewById(R.id.c1_result_positive);
    positiveTV.setText(Long.toString(pos1) + " - " + Long.toString(pos2));
  }

  /* display the second step of making fitness plan */
  private void showStepTwo(String sex, Double age, Double heightOrig, Double weightOrig, 
      int heightUnit, int weightUnit, int activityLevel) {
    // These fields feed changeTargetBmi and the next-step check, which both run after this method
    // returns.
    currentHeightDouble = heightOrig;
    currentWeightDouble = weightOrig;
    heightUnitPos = heightUnit;
    weightUnitPos = weightUnit;

    DecimalFormat df = new DecimalFormat("#.#");

    // The BMI bands match calcBmi: below 18.5, above 22.9, otherwise normal.
    Double currentBmi = Util.getBmi(heightOrig, weightOrig, heightUnit, weightUnit);
    String bmiLevel = getBaseContext().getResources().getString(R.string.c2_result_normal_weight);
    if (currentBmi < 18.5) {
      bmiLevel = getBaseContext().getResources().getString(R.string.c2_result_underweight);
    }
    if (currentBmi > 22.9) {
      bmiLevel = getBaseContext().getResources().getString(R.string.c2_result_overweight);
    }
    TextView currentWeightTV = (TextView) findViewById(R.id.current_weight);
    currentWeightTV.setText(Double.toString(weightOrig));

    TextView currentBmiTV = (TextView) findViewById(R.id.current_bmi);
    currentBmiTV.setText(df.format(currentBmi) + " (" + bmiLevel + ")");

    // The target BMI shows "-" until a weight is typed, and again whenever the field is cleared.
    targetWeightET = (EditText) findViewById(R.id.target_weight);
    TextView targetWeightUnitTV = (TextView) findViewById(R.id.target_weight_unit);
    targetWeightUnitTV.setText("(" + weightUnitArr[weightUnit] + ")");

    targetBmiTV = (TextView) findViewById(R.id.target_bmi);
    targetBmiTV.setText("-");

    // fill the period spinner
    ArrayAdapter<?> periodA = ArrayAdapter.createFromResource(
	this, R.array.period, android.R.layout.simple_spinner_item);
    // The spinner positions index periodArr, which holds the day counts for the same entries.
    periodA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    periodS = (Spinner) findViewById(R.id.time_limit);
    periodS.setAdapter(periodA);

    // set previous step button
    Button previousBtn = (Button) findViewById(R.id.previous_step);
    previousBtn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  // return to previous step
	  finish();
	}
    });

    // set next step button
    Button nextBtn = (Button) findViewById(R.id.next_step);
    // A step-three Intent is started only when the target parses, is not above the current weight,
    // and can be reached within the chosen period at 1 kg a week.
    nextBtn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  Double targetWeight;

	  // check target weight
	  try {
	    // Empty or non-numeric text throws, shows the weight error and stops.
	    targetWeight = Double.parseDouble(targetWeightET.getText().toString());
	  } catch (Exception e) {
	    Toast.makeText(getBaseContext(), 
		getBaseContext().getResources().getString(R.string.error_weight), 
		Toast.LENGTH_LONG).show();
	    return;
	  }

	  // check time period and check target weight
	  // reject a target weight above the current weight
	  if (targetWeight > currentWeightDouble) {
	    // A target equal to the current weight passes this check.
	    Toast.makeText(getBaseContext(), 
		getBaseContext().getResources().getString(R.string.error_target_gt_current), 
		Toast.LENGTH_LONG).show();	      
	  } else {
	    // check maximal weight loss per year
	    Double[] weightArrBmi = {1.0, 0.4535970244035199};
	    // lose 1 kg per week
	    Double max_weight_loss = 1.0 * periodArr[periodS.getSelectedItemPosition()] / 7;
	    // recalculate difference of weight according to weight unit
	    Double weight_diff = (currentWeightDouble - targetWeight) * weightArrBmi[weightUnitPos];
	    // Pounds are converted to kg before comparing with the 1 kg a week limit. For example, 80
	    // to 75 kg over 14 days gives a 5 kg difference against a 2 kg limit, so the check fails
	    // and min_days becomes 35.
	    if (weight_diff > max_weight_loss) {
	      // show a warining to let user adjust the period
	      Double min_days = weight_diff * 7;
	      // The first period strictly longer than min_days is picked. For 35 days that is 60 days,
	      // and the spinner switches to it before the dialog asks the user to review it.
	      boolean periodFound = false;
	      // Above 365 / 7 ≈ 52.1 kg no period qualifies, and a yearly-maximum toast is shown
	      // instead.
	      for (int i = 0; i < periodArr.length; i++) {
		if (periodArr[i] > min_days) {
		  periodS.setSelection(i);
		  periodFound = true;
		  break;
		}
	      }

	      if (periodFound) {
		showDialog(Util.DIALOG_ERROR_TIME_LIMIT);
	      } else {
		// The message text follows the weight unit in use.
		if (weightUnitPos == 1) {
		  Toast.makeText(getBaseContext(), 
		      getBaseContext().getResources().getString(R.string.error_target_gt_max_lbs_year), 
		      Toast.LENGTH_LONG).show();
		} else {
		  Toast.makeText(getBaseContext(), 
		      getBaseContext().getResources().getString(R.string.error_target_gt_max_kg_year), 
		      Toast.LENGTH_LONG).show();
		}
	      }
	    } else {
	      // all check are passed, going to next step
	      Intent intent = new Intent(getApplication(), CalcResult.class);

	      // STEP 3 sends the new screen into the plan branch of onCreate. The unit positions come
	      // from the fields set at the top of showStepTwo.
	      intent.putExtra("STEP", 3);
	      intent.putExtra("SEX", sex);
	      intent.putExtra("AGE", age);
	      intent.putExtra("CURRENT_WEIGHT", weightOrig);
	      intent.putExtra("TARGET_WEIGHT", targetWeight);
	      intent.putExtra("HEIGHT", heightOrig);
	      intent.putExtra("WEIGHT_UNIT", weightUnitPos);
	      intent.putExtra("HEIGHT_UNIT", heightUnitPos);
	      intent.putExtra("ACTIVITY_LEVEL", activityLevel);
	      intent.putExtra("PERIOD", periodS.getSelectedItemPosition());
	      startActivityForResult(intent, 0);
	    }
	  }
	}
    });
    // make target weight auto calculate BMI
    targetWeightET.addTextChangedListener(new TextWatcher() {

      public void afterTextChanged(Editable s) {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // The BMI is recomputed on every edit; an emptied field resets to "-" rather than trying to
      // parse.
      public void onTextChanged(CharSequence s, int start, int before, int count) {
	if (s.length() == 0) {
	  targetBmiTV.setText("-");
	  return;
	}
	changeTargetBmi();
      }
    });
  }

  // show the third step of making fitness plan, display the result
  private void showStepThree(String sex, Double age, Double heightOrig, 
      Double weightOrig, int heightUnit, int weightUnitPos, int activityLevel, 
      final Double targetWeight, int periodPos) {
    // Kept in final locals so the save and sport click handlers can capture them.
    final int heightUnitPosBmi = heightUnit;
    // The parameter weightUnitPos shadows the field. onCreate sets the field before this call, and
    // the sport suggestion dialog reads the field.
    final int weightUnitPosBmi = weightUnitPos; 

    DecimalFormat df = new DecimalFormat("#.#");

    // display bmi information
    Double bmiOld = Util.getBmi(heightOrig, weightOrig, heightUnitPosBmi, weightUnitPosBmi);
    // The same height and units as bmiOld, so the two BMIs differ only by weight.
    Double bmiNew = Util.getBmi(heightOrig, targetWeight, heightUnitPosBmi, weightUnitPosBmi);
    String bmiLevelOld = Util.getBmiLevel(this.getBaseContext(), bmiOld);
    String bmiLevelNew = Util.getBmiLevel(this.getBaseContext(), bmiNew);
    TextView currentWeightTV = (TextView) findViewById(R.id.current_weight);
    currentWeightTV.setText(Double.toString(weightOrig) + " " + 
	weightUnitArr[weightUnitPosBmi] + " (BMI=" + df.format(bmiOld) + ", " + bmiLevelOld + ")");
    TextView targetWeightTV = (TextView) findViewById(R.id.target_weight);
    targetWeightTV.setText(
	Double.toString(targetWeight) + " " + 
	weightUnitArr[weightUnitPosBmi] + " (BMI=" + df.format(bmiNew) + ", " + bmiLevelNew + ")");

    String[] periodStringArr = getBaseContext().getResources().getStringArray(R.array.period);
    TextView timeLimitTV = (TextView) findViewById(R.id.time_limit);
    timeLimitTV.setText(periodStringArr[periodPos]);
    // The weekly loss in the user's unit: for 80 to 75 kg over 60 days, 5 / (60 / 7.0) ≈ 0.58 kg a
    // week.
    Double lossPerWeek = (weightOrig - targetWeight) / (periodArr[periodPos] / 7.0);
    TextView goalTV = (TextView) findViewById(R.id.goal);
    goalTV.setText(getBaseContext().getResources().getString(R.string.goal_prefix) + " " + df.format(lossPerWeek) + " " +
	weightUnitArr[weightUnitPosBmi]);

    // Factors indexed by weight unit that turn the weekly loss into pounds, because the 3500 kcal
    // figure is per pound. For example, 0.583 kg × 2.2046 × 3500 ≈ 4501 kcal a week.
    Double[] weightArr = {2.2046, 1.0};
    // 3500 kcal for 1 lb
    Double spendCaloriePerWeek = lossPerWeek * weightArr[weightUnitPosBmi] * 3500;

    // This uses the weightUnitPos parameter, which carries the same unit value as
    // weightUnitPosBmi.
    long normalIntake = Util.getDailyCalorie(sex, age, heightOrig, weightOrig, heightUnit, weightUnitPos, activityLevel);
    long realIntake = 0;
    long diffIntake = 0;
    // Males cut at most 750 kcal a day and females at most 600. Intake never goes below 1000. For
    // example, a male at 2000 eats 1250 with a 750 cut, at 1500 eats 1000 with a 500 cut, and at
    // 900 is raised to 1000 with no cut.
    if (sex.equals("male")) {
      if (normalIntake >= 1750) {
	realIntake = normalIntake - 750;
	diffIntake = 750;
      } else {
	// make sure it is at least 1000
	if (normalIntake <= 1000) {
	  // When intake is raised to 1000, diffIntake stays 0, so all of the weekly deficit falls to
	  // sport.
	  realIntake = 1000;
	} else {
	  diffIntake = normalIntake - 1000;
	  realIntake = 1000;
	}
      }
    } else {
      if (normalIntake >= 1600) {
	realIntake = normalIntake - 600;
	diffIntake = 600;
      } else {
	// make sure it is at least 1000
	if (normalIntake <= 1000) {
	  realIntake = 1000;
	} else {
	  diffIntake = normalIntake - 1000;
	  realIntake = 1000;
	}
      }
    }

    // calories left to burn by sport per week
    requiredSportCaloriePerWeek = spendCaloriePerWeek - diffIntake * 7;

    // make sure the sport calorie per week is at least 300 kcal
    // Any shortfall below 300 kcal a week of sport is added back to daily intake, spread over 7
    // days and truncated. For example, a required value of -200 gives a balance of 500, so intake
    // rises by 71 and sport is set to 300.
    if (requiredSportCaloriePerWeek < 300) {
      // Continuing the 80 to 75 kg male example: 4501 − 750 × 7 = −749, so the balance is 1049 and
      // intake rises by 149 to 1399.
      Double balance = 300 - requiredSportCaloriePerWeek;
      realIntake += (long)(balance / 7);
      requiredSportCaloriePerWeek = 300.0;
    }

    // realIntake already includes any amount added back from the sport minimum.
    TextView dailyIntakeTV = (TextView) findViewById(R.id.daily_calorie);
    dailyIntakeTV.setText(realIntake + " " + getBaseContext().getResources().getString(R.string.unit_kcal));
    TextView sportCalorieTV = (TextView) findViewById(R.id.sport_calorie);
    // The weekly sport figure is truncated for display, while the field keeps the full value for
    // the dialog.
    sportCalorieTV.setText(requiredSportCaloriePerWeek.longValue() + " " + getBaseContext().getResources().getString(R.string.unit_kcal));

    // previous step
    Button previousBtn = (Button) findViewById(R.id.previous_step);
    previousBtn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  // return to previous step
	  finish();
	}
    });

    // create a plan to database and write to share preference
    Button saveBtn = (Button) findViewById(R.id.save_plan);
    // Any earlier plan rows are deleted before one row is created, and all previous report
    // preferences are overwritten. So saving again keeps only the latest plan.
    saveBtn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  // clear old record first
	  mDbHelper.deleteFitnessPlans();

	  // store the weight into database
	  mDbHelper.createFitnessPlan(weightOrig, weightUnitArr[weightUnitPosBmi]);

	  // Each value is committed by its own editor, so every key is written before the next one
	  // starts. The unit and position values are stored as ints and the measurements as strings.
	  SharedPreferences sp = getSharedPreferences("PREF_DATA", Activity.MODE_PRIVATE);
	  sp.edit().putString("REPORT_SEX", sex).commit();
	  sp.edit().putString("REPORT_AGE", age.toString()).commit();
	  sp.edit().putString("REPORT_HEIGHT", heightOrig.toString()).commit();
	  sp.edit().putString("REPORT_WEIGHT", weightOrig.toString()).commit();
	  sp.edit().putInt("REPORT_HEIGHT_UNIT", heightUnitPosBmi).commit();
	  sp.edit().putInt("REPORT_WEIGHT_UNIT", weightUnitPosBmi).commit();
	  sp.edit().putInt("REPORT_ACTIVITY_LEVEL", activityLevel).commit();
	  sp.edit().putInt("REPORT_TIME_LIMIT", periodPos).commit();
	  sp.edit().putString("REPORT_TARGET_WEIGHT", targetWeight.toString()).commit();
	  // STATE 1 is written last, after all report values have been stored.
	  sp.edit().putInt("STATE", 1).commit();

	  // back to main page
	  Intent intent = new Intent(getApplication(), Main.class);
	  startActivityForResult(intent, 0);
	}
    });

    // The day count and weight must be set before showDialog, because onCreateDialog reads them to
    // size each session.
    Button showSport3Btn = (Button) findViewById(R.id.show_sport3);
    showSport3Btn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  // These fields must be set before the sport dialog, because onCreateDialog reads them along
	  // with requiredSportCaloriePerWeek.
	  sportDayPerWeek = 3;
	  currentWeight = weightOrig;

	  showDialog(Util.DIALOG_SPORT_SUGGESTION);
	}
    });

    // The same as the 3-day button except for the day count. A 5-day plan can fall back to the
    // extended search in the dialog.
    Button showSport5Btn = (Button) findViewById(R.id.show_sport5);
    showSport5Btn.setOnClickListener(new OnClickListener() {
      @Override
	public void onClick(View v) {
	  currentWeight = weightOrig;
	  sportDayPerWeek = 5;

	  showDialog(Util.DIALOG_SPORT_SUGGESTION);
	}
    });
  }

  /* calculate the BMI information */
  private void changeTargetBmi() {
    // This runs on each non-empty edit. Text that does not parse, such as a lone "-", returns
    // early and leaves the previous BMI shown.
    Double targetWeight;
    // check target weight
    try {
      targetWeight = Double.parseDouble(targetWeightET.getText().toString());
    } catch (Exception e) {
      return;
    }

    DecimalFormat df = new DecimalFormat("#.#");

    // It uses the height and units stored by showStepTwo, so it must not run before that method
    // has set them.
    Double bmi = Util.getBmi(currentHeightDouble, targetWeight, heightUnitPos, weightUnitPos);
    targetBmiTV.setText(df.format(bmi));
  }

  /**
   * Because the dialog is dropped here, the next showDialog with the same id builds it again.
   * Without this, the sport suggestion dialog would keep the rows from the first day count chosen.
   */
  @Override
  protected void onPrepareDialog (int id, Dialog dialog) {
    // remove the dialog to make sure it is always new created
    removeDialog(id);
  }

  /**
   * Each dialog is built fresh, because onPrepareDialog removes it after it is first shown. Ids
   * not handled in the switch return null.
   */
  @Override
  protected Dialog onCreateDialog (int id) {
    Dialog dialog = null;
    LayoutInflater factory = LayoutInflater.from(this);
    final View aboutV;
    View errorV;
    View suggestionV;

    // check which dialog id should be created
    switch(id) {
      // OK opens the fitness plan flow at its first step; cancel only closes the dialog.
      case Util.DIALOG_SET_TARGET: // ask whether to set a target weight with a fitness plan
	dialog = new AlertDialog.Builder(this)
	  .setIcon(android.R.drawable.ic_dialog_info)
	  .setTitle(R.string.ask_set_target)
	  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	      Intent intent = new Intent(getApplication(), FitnessPlan.class);
	      intent.putExtra("STEP", 0);
	      startActivityForResult(intent, 0);
	    }
	  })
	  .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	  })
	  .create();
	break;
      case Util.DIALOG_ERROR_TIME_LIMIT: // the target weight needs a longer period
	// This reuses the about layout only for its content text view, filled with a unit-specific
	// message.
	final View errorTimeLimitV = factory.inflate(R.layout.dialog_about, null);
	TextView contentTV = (TextView) errorTimeLimitV.findViewById(R.id.content);
      if (weightUnitPos == 1) {
	contentTV.setText(R.string.error_target_gt_max_lbs);
      } else {
	contentTV.setText(R.string.error_target_gt_max_kg);
      }

      dialog = new AlertDialog.Builder(this)
	.setIcon(android.R.drawable.ic_dialog_alert)
	.setView(errorTimeLimitV)
	.setTitle(R.string.error_target_title)
	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int whichButton) {
	  }
	})
	.create();
      break;
      // This dialog needs mDbHelper, currentWeight, sportDayPerWeek and
      // requiredSportCaloriePerWeek, so it can only be built from the plan result screen after a
      // sport button has set them.
      case Util.DIALOG_SPORT_SUGGESTION: // sport suggestion according to different criteria
	int titleId;
	final DecimalFormat df = new DecimalFormat("#");
	// Any count other than 3 gets the 5-day title.
	if (sportDayPerWeek == 3) {
	  titleId = R.string.sport_suggestion3;
	} else {
	  titleId = R.string.sport_suggestion5;
	}

	factory = LayoutInflater.from(this);
	suggestionV = factory.inflate(R.layout.dialog_sport_suggestion, null);
	
	// get a list of sport that the user can have 
	Double weightInKg = currentWeight;
	// Pounds are converted to kg because the search and the minutes formula both work in
	// kilograms.
	if (weightUnitPos == 1) {
	  weightInKg = currentWeight / 2.2046;
	}
	// The second argument is the calories per session. For example, 900 kcal a week over 3 days
	// asks for sports that reach 300 kcal in a session.
	Cursor c = mDbHelper.fetchSportSuggestion(weightInKg, requiredSportCaloriePerWeek / sportDayPerWeek, false);

	// first try with the limited search
	if (c.getCount() <= 0) {
	  // The empty cursor is closed before the fallback search replaces it.
	  c.close();
	  // With 3 days there is no second search, and an error dialog replaces the list. With 5 days
	  // the extended search is tried once more.
	  if (sportDayPerWeek ==3) {
	    // show an error dialog with no suggestion
	    errorV = factory.inflate(R.layout.dialog_error, null);
	    TextView contentTV2 = (TextView) errorV.findViewById(R.id.content);
	    contentTV2.setText(R.string.no_suggestion);

	    dialog = new AlertDialog.Builder(this)
	      .setIcon(android.R.drawable.ic_dialog_alert)
	      .setView(errorV)
	      .setTitle(titleId)
	      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
	      })
	      .create();
	    break;
	  } else {
	    // search again with the extended search
	    c = mDbHelper.fetchSportSuggestion(weightInKg, requiredSportCaloriePerWeek / sportDayPerWeek, true);
	    // When both searches are empty, only a toast appears and the dialog variable stays null.
	    if (c.getCount() <= 0) {
	      Toast.makeText(getBaseContext(), 
		  getBaseContext().getResources().getString(R.string.no_suggestion), 
		  Toast.LENGTH_LONG).show();	      
	      c.close();
	      break;
	    }
	  }
	}

	// When this is reached, the cursor holds at least one row, so the do-while reads the first row
	// before advancing.
	c.moveToFirst();
      int chiIndex = c.getColumnIndex("chi");
      int metIndex = c.getColumnIndex("met");
      Double time;
      // Calories are converted to MET-minutes using kcal = MET × kg × hours. For example, 300 kcal
      // per session at 60 kg gives 300 × (60 / 60) = 300 MET-minutes.
      final Double metMinutes = this.requiredSportCaloriePerWeek / sportDayPerWeek * (60 / weightInKg);
      LinearLayout tableLL = (LinearLayout) suggestionV.findViewById(R.id.tbody);
      do {
	Double met = c.getDouble(metIndex);
	String chi = c.getString(chiIndex);
	// Minutes per session for this sport: 300 MET-minutes at MET 5 gives 60, formatted with no
	// decimals.
	time = metMinutes / met;

	// fill the row in list
	View row = factory.inflate(R.layout.sport_suggestion_row, null);
	TextView nameTV = (TextView) row.findViewById(R.id.name);
	TextView timeTV = (TextView) row.findViewById(R.id.time);
	TextView metTV = (TextView) row.findViewById(R.id.met);
	nameTV.setText(chi);
	timeTV.setText(df.format(time));
	metTV.setText(met.toString());

	// One row per cursor row, appended in the order the query returned them.
	tableLL.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      } while (c.moveToNext());
      c.close();

      dialog = new AlertDialog.Builder(this)
	.setIcon(android.R.drawable.ic_dialog_info)
	.setView(suggestionV)
	.setTitle(titleId)
	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	  public void onClick(DialogInterface dialog, int whichButton) {
	  }
	})
	.create();
      break;
      case Util.DIALOG_ABOUT: // create an about dialog box, which does nothing
	aboutV = factory.inflate(R.layout.dialog_about, null);
	dialog = new AlertDialog.Builder(this)
	  .setIcon(android.R.drawable.ic_dialog_info)
	  .setView(aboutV)
	  .setTitle(R.string.about)
	  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    }
	  })
	  .create();
	break;
    }

    // Null for the no-result branch and for ids not handled in the switch.
    return dialog;
  }

  /* -- menu management -- */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    // Returning true makes the inflated menu show.
    return true;
  }

  /* handle menu option selections */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent;

    switch (item.getItemId()) {
      case R.id.menu_home:
	intent = new Intent(getApplication(), Main.class);
	startActivityForResult(intent, 0);
	break;
      case R.id.menu_about:
	showDialog(Util.DIALOG_ABOUT);
	break;
      default:
	// do nothing
	break;
    }
    // Returning true also for unknown items marks every selection as handled here.
    return true;
  }

  @Override
  protected void onActivityResult(int request, int result, Intent data)
  {
    super.onActivityResult( request, result, data );
    // print the result code
    Util.logResult(getClass().getName(), result);

    // RESULT_CLOSE_ALL from a started activity is passed back to this screen's caller, and this
    // screen closes too, so the whole chain unwinds.
    if (result == Util.RESULT_CLOSE_ALL) {
      // pass RESULT_CLOSE_ALL on to the caller and close
      setResult(Util.RESULT_CLOSE_ALL);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // only the plan result screen opens the database
    if (mDbHelper != null) {
      // Closing the adapter here pairs with the open done in onCreate on the plan result screen.
      mDbHelper.close();
    }
  }

  /* load ad via admob */
  private void loadAd() {
    // Layouts without an ad view get null here and simply skip the ad request.
    AdView adView = (AdView) findViewById(R.id.adView);
    if (adView != null) {
      AdRequest adRequest = new AdRequest.Builder().build();

      adView.loadAd(adRequest);
    }
  }
}
