/*
 * Shows a list of twelve fitness lessons and the text of a single lesson, picked by the TYPE extra
 * of the starting intent. SHOW_TABLE lists every lesson title as a button, and each button starts
 * another ShowLesson with SHOW_LESSON and a lesson number counted from 1. showLesson turns that
 * number back into an index into two parallel arrays of string resources for the title and the
 * content. Both levels share the title bar buttons, the options menu, the about dialog and the
 * passing up of RESULT_CLOSE_ALL.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ShowLesson extends Activity {
	/**
	 * This array and lessonContentResId are parallel: the same index gives the title and the
	 * content of one lesson, so a lesson must be added to both at the same position.
	 */
	private static int lessonTitleResId[] = {R.string.lesson1_title, R.string.lesson2_title,
											R.string.lesson3_title, R.string.lesson4_title,
											R.string.lesson5_title, R.string.lesson6_title,
											R.string.lesson7_title, R.string.lesson8_title,
											R.string.lesson9_title, R.string.lesson10_title,
											R.string.lesson11_title, R.string.lesson12_title};
	
	private static int lessonContentResId[] = {R.string.lesson1_content, R.string.lesson2_content,
											 R.string.lesson3_content, R.string.lesson4_content,
											 R.string.lesson5_content, R.string.lesson6_content,
											 R.string.lesson7_content, R.string.lesson8_content,
											 R.string.lesson9_content, R.string.lesson10_content,
											 R.string.lesson11_content, R.string.lesson12_content};
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
        // TYPE must be present, since equals is called on it; a type matching no branch that sets
        // a layout leaves the screen without one.
        String type = extras.getString("TYPE");
        
        if(type.equals("SHOW_TABLE")){
            showTable();
        }
        else if(type.equals("SHOW_LESSON")){
        	// LESSON must lie between 1 and the array length; getInt returns 0 when it is missing,
        	// which would give index -1 in showLesson.
        	int lesson = extras.getInt("LESSON");
        	showLesson(lesson);
        }
        else if(type.equals("FOODS")){
        }
        
        // Called after the branches so the ad view is looked up in whatever layout was set;
        // without one, findViewById gives null and no ad is loaded.
        loadAd();
		
	}
	
	private void showTable(){
		setContentView(R.layout.list_of_buttons);
    	
    	initTitleBarButtons();
    	
    	TextView titleTV = (TextView) findViewById(R.id.title);
    	titleTV.setText(R.string.keepfit_lesson);    	
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());
        
        // The row count follows the title array only; showLesson reads the content array at the
        // same index.
        for(int i = 0; i < lessonTitleResId.length ; i++){  	        
			View row = factory.inflate(R.layout.lesson_row, null);
	        Button nameTV = (Button) row.findViewById(R.id.name);
	        
	        nameTV.setText(getString(lessonTitleResId[i]));
	        // Numbers are counted from 1: the button at index 0 sends LESSON 1, and showLesson
	        // subtracts 1 to get back to index 0.
	        final int lesson_num = i+1;
	        nameTV.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v) {    		        	
		        	Intent intent = new Intent(getApplication(), ShowLesson.class);
		        	intent.putExtra("TYPE", "SHOW_LESSON");
		        	intent.putExtra("LESSON", lesson_num);
		        	startActivityForResult(intent, 0);
		        }
		    });
	        
    		// Rows are inflated without a parent, so full width and wrapping height are set here.
    		tableLL.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    	}
	}
	
	private void showLesson(int lesson){
		// The lesson uses its own layout, which must still hold the home and back buttons that
		// initTitleBarButtons looks up without a try.
		setContentView(R.layout.lesson_content);
    	
    	initTitleBarButtons();
    	
    	TextView titleTV = (TextView) findViewById(R.id.title);
    	// Example: LESSON 3 reads index 2, giving lesson3_title here and lesson3_content below.
    	titleTV.setText(getString(lessonTitleResId[lesson-1]));
    	
    	TextView contentTV = (TextView) findViewById(R.id.content);
    	contentTV.setText(getString(lessonContentResId[lesson-1]));
	}
	
	/**
	 * Initialize buttons in title bar
	 */
	private void initTitleBarButtons(){
		Button homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	        	Intent intent = new Intent(getApplication(), Main.class);
	        	startActivityForResult(intent, 0);
	        }
	    });
		
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	        	// Finishes without setResult, so the caller gets RESULT_CANCELED and stays open.
	        	finish();
	        }
	    });
		
		// the info button may be missing from the layout
		try{
			Button infoBtn = (Button) findViewById(R.id.info);
			infoBtn.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v) {
		        	showDialog(Util.DIALOG_ABOUT);
		        }
		    });
		}
		catch(Exception e){}
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.menu_home:
				Intent intent = new Intent(getApplication(), Main.class);
	        	startActivityForResult(intent, 0);
				break;
			case R.id.menu_about:
				showDialog(Util.DIALOG_ABOUT);
				break;
		}
		// Returns true for every item, including ids the switch ignores.
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		View aboutV;
		// Only DIALOG_ABOUT, the about dialog shown by both the info button and the menu, is built;
		// any other id returns null.
		switch (id){
			case Util.DIALOG_ABOUT:
				aboutV = LayoutInflater.from(this).inflate(R.layout.dialog_about, null);
				dialog = new AlertDialog.Builder(this)
			        .setIcon(android.R.drawable.ic_dialog_info)
					.setView(aboutV)
			        .setTitle(R.string.about)
			        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			            // An empty listener; the positive button closes the dialog by default.
			            public void onClick(DialogInterface dialog, int whichButton) {}
			        })
			        .create();
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Util.logResult(getClass().getName(), resultCode);
		
		// RESULT_CLOSE_ALL from a child is returned to this screen's caller as well, and this
		// screen closes.
		if(resultCode == Util.RESULT_CLOSE_ALL){
			setResult(Util.RESULT_CLOSE_ALL);
			finish();
		}
	}
	
	private void loadAd() {
		// Both lesson layouts are looked up the same way; a layout without adView gives null and
		// the ad is skipped.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}	
}
