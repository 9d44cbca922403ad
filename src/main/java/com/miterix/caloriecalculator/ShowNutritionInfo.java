/*
 * Shows the nutrition values of one food: onCreate reads the food's name and id from the NAME and
 * FID extras, which ShowRestaurant.showFoods supplies, loads that row through MyDbAdapter and
 * copies each column into a TextView. Numeric columns go through getValue, so only parseable
 * numbers are shown before their unit. The title bar buttons and the options menu lead to Main or
 * open the about dialog built in onCreateDialog. Main is started for a result, so onActivityResult
 * can pass a RESULT_CLOSE_ALL result up the chain and close this screen.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShowNutritionInfo extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String foodName = extras.getString("NAME");
        int fid = extras.getInt("FID");

        // The layout must be set before initTitleBarButtons and the findViewById calls below,
        // which look up views in it.
        setContentView(R.layout.nutrition_info);
        initTitleBarButtons();

        TextView foodNameTV = (TextView) findViewById(R.id.food_name);
        foodNameTV.setText(foodName);

        MyDbAdapter mDbHelper = new MyDbAdapter(this);
        mDbHelper.open();
        Cursor c = mDbHelper.fetchFood(fid);
        c.moveToFirst();

        String unitKcal = getString(R.string.unit_kcal);
        String unitG = getString(R.string.unit_g);
        String unitMg = getString(R.string.unit_mg);

        TextView sppTV = (TextView) findViewById(R.id.spp_value);
        TextView ssTV = (TextView) findViewById(R.id.ss_value);
        TextView energyTV = (TextView) findViewById(R.id.energy_value);
        TextView proteinTV = (TextView) findViewById(R.id.protein_value);
        TextView totalFatTV = (TextView) findViewById(R.id.total_fat_value);
        TextView saturatedFatTV = (TextView) findViewById(R.id.saturated_fat_value);
        TextView transFatTV = (TextView) findViewById(R.id.trans_fat_value);
        TextView carbohydratesTV = (TextView) findViewById(R.id.total_carbohydrates_value);
        TextView fibreTV = (TextView) findViewById(R.id.dietary_fibre_value);
        TextView sugarsTV = (TextView) findViewById(R.id.sugars_value);
        TextView sodiumTV = (TextView) findViewById(R.id.sodium_value);

        // The spp and ss columns are shown as stored, with no numeric check and no unit.
        sppTV.setText(c.getString(c.getColumnIndex("spp")));
        ssTV.setText(c.getString(c.getColumnIndex("ss")));
        // The unit is appended in every case, so a stored "12.5" shows as "12.5 kcal", while a
        // null or non-numeric value shows only a space and the unit.
        energyTV.setText(getValue(c.getString(c.getColumnIndex("energy"))) + " " + unitKcal);
        proteinTV.setText(getValue(c.getString(c.getColumnIndex("protein"))) + " " + unitG);
        totalFatTV.setText(getValue(c.getString(c.getColumnIndex("total_fat"))) + " " + unitG);
        saturatedFatTV.setText(getValue(c.getString(c.getColumnIndex("saturated_fat"))) + " " + unitG);
        transFatTV.setText(getValue(c.getString(c.getColumnIndex("trans_fat"))) + " " + unitG);
        carbohydratesTV.setText(getValue(c.getString(c.getColumnIndex("carbohydrates"))) + " " + unitG);
        fibreTV.setText(getValue(c.getString(c.getColumnIndex("dietary_fibre"))) + " " + unitG);
        sugarsTV.setText(getValue(c.getString(c.getColumnIndex("sugars"))) + " " + unitG);
        sodiumTV.setText(getValue(c.getString(c.getColumnIndex("sodium"))) + " " + unitMg);
        c.close();
        mDbHelper.close();

    }

    /**
     * Returns inputStr unchanged when isNumeric accepts it, otherwise an empty string; the number
     * is not reformatted, so "7.0" stays "7.0".
     */
    private String getValue(String inputStr){
        return isNumeric(inputStr) ? inputStr : "";
    }

    /**
     * Tries Double.parseDouble and treats any exception as false, so null (NullPointerException)
     * and text such as "abc" (NumberFormatException) both give false, while anything Java parses
     * as a double, including "1e3", " 5 " and "NaN", gives true.
     */
    private boolean isNumeric(String value) {
        boolean result = false;

        try {
            Double.parseDouble(value);
            result = true;
        } catch(Exception e) {
        }

        return result;
    }

    private void initTitleBarButtons() {
        // Home starts Main for a result with request code 0, so a RESULT_CLOSE_ALL from it reaches
        // onActivityResult below.
        Button homeBtn = (Button)findViewById(R.id.home);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), Main.class);
                startActivityForResult(intent, 0);
            }
        });

        Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // If the layout has no view with id info, findViewById returns null and the call on it
        // throws; the empty catch swallows that, so the screen still opens without an info button.
        try {
            Button infoBtn = (Button) findViewById(R.id.info);
            infoBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The id must match the case in onCreateDialog.
                    showDialog(Util.DIALOG_ABOUT); // about dialog
                }
            });
        } catch(Exception e) {
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Handles the same two actions as the title bar and returns true for every item, including ids
     * the switch does not match.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_home:
            Intent intent = new Intent(getApplication(), Main.class);
            startActivityForResult(intent, 0);
            break;
        case R.id.menu_about:
            showDialog(Util.DIALOG_ABOUT);
            break;
        }

        return true;
    }

    /**
     * showDialog calls this the first time an id is used and reuses the returned dialog
     * afterwards; any id other than Util.DIALOG_ABOUT yields null.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;

        switch (id) {
        case Util.DIALOG_ABOUT: // about dialog
            LayoutInflater factory = LayoutInflater.from(this);
            View aboutV = factory.inflate(R.layout.dialog_about, null);
            dialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(aboutV)
                    .setTitle(R.string.about)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                // Left empty because the AlertDialog positive button dismisses the
                                // dialog by itself.
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();

            break;
        }

        return dialog;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Util.logResult(getClass().getName(), resultCode);
        // A child finishing with RESULT_CLOSE_ALL makes this screen pass it up and close as well.
        // So it closes every screen in the chain, one after another.
        if (resultCode == Util.RESULT_CLOSE_ALL) {
            // setResult comes before finish so that the result reaches the screen that started
            // this one.
            setResult(Util.RESULT_CLOSE_ALL);
            finish();
        }
    }
}
