/*
 * Lists the foods whose records match a search keyword passed in the starting intent, one button
 * per food, and opens the nutrition screen for the food that is tapped. onCreate reads the
 * keyword, showFoods builds the layout and queries MyDbAdapter, and loadAd then looks for an ad
 * view in that layout. The title bar buttons, the options menu and the about dialog give ways
 * home, back and to the about text. Screens opened from here are started for a result, so a
 * RESULT_CLOSE_ALL they return is passed up to this screen's caller.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SearchFoodResult extends Activity {	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras();
        // The starting intent must carry extras with a KEYWORD string, since getExtras() returns
        // null for an intent without extras; the keyword goes unchanged to the database query.
        String keyword = extras.getString("KEYWORD");
        
        showFoods(keyword);
        // This runs after showFoods because the ad view can only be found once showFoods has set
        // the layout; called earlier, loadAd would find null and skip the ad.
        loadAd();
	}	
	
	/**
	 * Initialize buttons in title bar
	 */
	private void initTitleBarButtons(){
		Button homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	        	Intent intent = new Intent(getApplication(), Main.class);
	        	// Main is started for a result with request code 0, so a RESULT_CLOSE_ALL it
	        	// returns reaches onActivityResult here.
	        	startActivityForResult(intent, 0);
	        }
	    });
		
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	        	// Finishes without calling setResult, so the caller gets the default
	        	// RESULT_CANCELED rather than RESULT_CLOSE_ALL.
	        	finish();
	        }
	    });
		
		// the info button may be missing from the layout
		try{
			Button infoBtn = (Button) findViewById(R.id.info);
			infoBtn.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v) {
		        	// Activity.showDialog builds this dialog through onCreateDialog the first time
		        	// the id is used and reuses it after that.
		        	showDialog(Util.DIALOG_ABOUT);
		        }
		    });
		}
		catch(Exception e){}
	}
	
    private void showFoods(String keyword){
    	// The layout is set before any findViewById call, because the title, tbody and msg views
    	// and the title bar buttons are all looked up in list_of_buttons.
    	setContentView(R.layout.list_of_buttons);
    	
    	initTitleBarButtons();
    	
    	TextView titleTV = (TextView) findViewById(R.id.title);
    	titleTV.setText(R.string.search_result);    	
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());
        // open db
        final MyDbAdapter mDbHelper = new MyDbAdapter(this);
    	mDbHelper.open();
    	
    	// query
    	Cursor c = mDbHelper.fetchFoods(keyword);
    	// The count check guards the do-while, whose body reads a row before moveToNext is ever
    	// tested; an empty cursor goes to the message branch instead.
    	if(c.getCount() > 0){
    		c.moveToFirst();
    		int fid = c.getColumnIndex("_id");
    		// Column indexes are looked up once, outside the loop; the chi column gives the text
    		// shown on each button.
    		int fname = c.getColumnIndex("chi");
    		do{
    			View row = factory.inflate(R.layout.search_result_row, null);
    	        Button nameTV = (Button) row.findViewById(R.id.name);
    	        TextView fidTV = (TextView) row.findViewById(R.id.fid);    	        
    	        
    	        // Copied into final locals so each click listener keeps its own row's id and name
    	        // after the cursor has moved on.
    	        final int foodId = c.getInt(fid);
    	        final String foodName = c.getString(fname);
    	        nameTV.setText(foodName);
    	        fidTV.setText(Integer.toString(foodId));
    	        
    	        nameTV.setOnClickListener(new View.OnClickListener(){
    		        public void onClick(View v) {    		        	
    		        	Intent intent = new Intent(getApplication(), ShowNutritionInfo.class);
    		        	intent.putExtra("FID", foodId);
    		        	intent.putExtra("NAME", foodName);
    		        	startActivityForResult(intent, 0);
    		        }
    		    });
    	        
        		// Rows are inflated with no parent, so their size is given here: full width, with
        		// the height wrapping the content.
        		tableLL.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    		}while(c.moveToNext());
    	}
    	else{
    		// error msg
    		TextView msgTV = (TextView) findViewById(R.id.msg);
    		msgTV.setText(R.string.error_no_result_found);
    		msgTV.setVisibility(View.VISIBLE);
    	}
    	// The cursor is closed before the database helper it came from, on both the empty and the
    	// non-empty path.
    	c.close();
    	mDbHelper.close();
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
			case R.id.menu_home:{
				Intent intent = new Intent(getApplication(), Main.class);
	        	startActivityForResult(intent, 0);
				break;
			}
			case R.id.menu_about:{
				showDialog(Util.DIALOG_ABOUT);
				break;
			}
		}
		// Returns true for every item, including ids that neither case handles.
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		View aboutV;
		// Only DIALOG_ABOUT, the about dialog, is built; any other id returns null.
		switch (id){
			case Util.DIALOG_ABOUT:
				aboutV = LayoutInflater.from(this).inflate(R.layout.dialog_about, null);
				dialog = new AlertDialog.Builder(this)
			        .setIcon(android.R.drawable.ic_dialog_info)
					.setView(aboutV)
			        .setTitle(R.string.about)
			        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			            // The OK listener does nothing; the dialog button still dismisses the
			            // dialog by default.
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
		
		// RESULT_CLOSE_ALL from any screen started here is passed on, and this screen closes too.
		// The value therefore travels back through every screen opened with startActivityForResult.
		// All request codes are 0 and are not checked.
		if(resultCode == Util.RESULT_CLOSE_ALL){
			setResult(Util.RESULT_CLOSE_ALL);
			finish();
		}
	}
	
	private void loadAd() {
		// Layouts without an adView give null here, and then no ad is requested.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}	

}
