/*
 * Browses a food category tree in three levels, each shown by a new instance of this same
 * activity, chosen by the TYPE extra. CAT1 lists the top categories read from the cfs XML
 * resource. CAT2 lists the subcategories inside one top category, found by its English name. FOODS
 * lists the foods of a category id from the database, and each food opens the nutrition screen. A
 * row either jumps straight to FOODS, when its category carries an id, or goes through CAT2 first.
 * Every level is started for a result, so RESULT_CLOSE_ALL unwinds the whole chain.
 */
package com.miterix.caloriecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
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

import org.xmlpull.v1.XmlPullParser;

public class ShowCfs extends Activity {	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // TYPE must be present, because equals is called on it. A value other than CAT1, CAT2 or
        // FOODS sets no layout, so loadAd then finds no ad view.
        String type = extras.getString("TYPE");
        
        if(type.equals("CAT1")){
            showCategory1();
        }
        else if(type.equals("CAT2")){
            // CAT2 needs ENG, which showCategory2 matches against the second attribute of each
            // cat1 element, and CHI, which becomes the screen title.
            String engName = extras.getString("ENG");
            String chiName = extras.getString("CHI");
        	showCategory2(chiName, engName);
        }
        else if(type.equals("FOODS")){
        	String title = extras.getString("NAME");
        	// Bundle.getInt returns 0 when CID is missing, and showFoods then queries with 0 +
        	// 20000.
        	int cid = extras.getInt("CID");
            showFoods(cid, title);
        }
        
        // The ad is requested only after one of the branches has set a layout that may hold the ad
        // view.
        loadAd();
	}
	
	/**
	 * Initialize buttons in title bar
	 */
	private void initTitleBarButtons(){
		// Home and back are looked up outside any try, so every layout used by this class must
		// contain both; only info is optional.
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
	        	// Finishes without setResult, so the parent level receives RESULT_CANCELED and
	        	// stays open.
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
	
	
	/**
	 * Adds one row for each cat1 element in the order it appears in the XML; nested cat2 elements
	 * are skipped at this level.
	 */
	private void showCategory1(){
		setContentView(R.layout.list_of_buttons);
    	
    	initTitleBarButtons();

    	TextView titleTV = (TextView) findViewById(R.id.title);
    	titleTV.setText(R.string.show_cfs);
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());
        
        // open cfs.xml
    	XmlResourceParser parser = getResources().getXml(R.xml.cfs);
    	try{
    		// The loop starts at the parser's current event (the document start) and advances with
    		// next() until the document ends; only START_TAG events are acted on.
    		for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
    			// getName() is null for text events, which is why each tag test checks for null
    			// first.
    			String tagName = parser.getName();
    			switch(eventType){
					case XmlPullParser.START_TAG:
						if(tagName != null && tagName.equals("cat1")){
							// Attributes are read by position, not by name, so the XML must list
							// the Chinese name first and the English name second.
							final String chiName = parser.getAttributeValue(0);
							final String engName = parser.getAttributeValue(1);
							int tmpCid = 0;
							// a third attribute holds the category id
							if(parser.getAttributeCount() == 3){
								// A non-numeric value throws here; the outer catch then ends the
								// whole loop, keeping the rows already added and dropping the
								// rest.
								tmpCid = Integer.parseInt(parser.getAttributeValue(2));
							}
							final int cid = tmpCid;
							
							View row = factory.inflate(R.layout.search_result_row, null);
							Button nameTV = (Button) row.findViewById(R.id.name);
							TextView engNameTV = (TextView) row.findViewById(R.id.eng_name);
							nameTV.setText(chiName);
							engNameTV.setText(engName);
							// category with foods
							if(cid > 0){
								nameTV.setOnClickListener(new View.OnClickListener(){
							        public void onClick(View v) {
							        	Intent intent = new Intent(getApplication(), ShowCfs.class);
							        	intent.putExtra("TYPE", "FOODS");
							        	intent.putExtra("NAME", chiName);
							        	intent.putExtra("CID", cid);
							        	startActivityForResult(intent, 0);
							        }
							    });	        		
							}
							// category with subcategories
							else{
								nameTV.setOnClickListener(new View.OnClickListener(){
							        public void onClick(View v) {
							        	Intent intent = new Intent(getApplication(), ShowCfs.class);
							        	// send to ShowCfs activity
							        	intent.putExtra("TYPE", "CAT2");
							        	// The English name is the key showCategory2 uses to find
							        	// this same cat1 element again.
							        	intent.putExtra("ENG", engName);
							        	intent.putExtra("CHI", chiName);
							        	startActivityForResult(intent, 0);							        	
							        }
							    });			
							}
							tableLL.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));	
						}
						break;
				}
    		}
    	}catch(Exception e){}
    	// The parser is closed both after a full read and after an error.
    	parser.close();
	}
	
	/**
	 * Lists only the cat2 elements nested inside the cat1 element whose second attribute equals
	 * engName, tracking with targetArea whether the parser is inside that element.
	 */
	private void showCategory2(String chiName, String engName){
		setContentView(R.layout.list_of_buttons);
    	
    	initTitleBarButtons();

    	TextView titleTV = (TextView) findViewById(R.id.title);
    	titleTV.setText(chiName);
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());
        
        // open cfs.xml
    	XmlResourceParser parser = getResources().getXml(R.xml.cfs);
    	// read until the <cat1 eng="engName">
    	Boolean targetArea = false;
    	try{
    		for(int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()){
    			String tagName = parser.getName();
    			switch(eventType){
					case XmlPullParser.START_TAG:
						if(tagName != null && tagName.equals("cat1")){
							// Index 1 is the same English-name position that showCategory1 read
							// and passed along as ENG.
							String attrValue = parser.getAttributeValue(1);
							if(attrValue != null && attrValue.equals(engName)){
								targetArea = true;
							}
						}
						// A cat2 is listed only while targetArea is true. Example: with ENG set to
						// X, the flag turns on at the start tag of the cat1 whose second attribute
						// is X and stays on until that cat1's end tag, so only its children become
						// rows.
						if(tagName != null && tagName.equals("cat2") && targetArea){
							View row = factory.inflate(R.layout.search_result_row, null);
							Button nameTV = (Button) row.findViewById(R.id.name);
							TextView cidTV = (TextView) row.findViewById(R.id.cid);
	        	            // cat2 attributes are also positional: the first is the displayed name
	        	            // and the third the category id; the second is not read here.
	        	            final String cid = parser.getAttributeValue(2);
	        	            final String categoryName = parser.getAttributeValue(0);
	        	            nameTV.setText(categoryName);
	        	            // The id is shown as text in the row's cid view and kept as a string
	        	            // until the row is clicked.
	        	            cidTV.setText(cid);
	        	            
	        	            nameTV.setOnClickListener(new View.OnClickListener(){
	        			        public void onClick(View v) {
	        			        	// show the foods of this category
	        			        	Intent intent = new Intent(getApplication(), ShowCfs.class);
	        			        	intent.putExtra("TYPE", "FOODS");
	        			        	// The id string is converted to a number only at click time,
	        			        	// for the FOODS level to read back with getInt.
	        			        	intent.putExtra("CID", Integer.valueOf(cid));
	        			        	intent.putExtra("NAME", categoryName);
	        			        	startActivityForResult(intent, 0);
	        			        }
	        			    });
	    	        		tableLL.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));	
						}
						break;
						
					case XmlPullParser.END_TAG:
						if(tagName != null && tagName.equals("cat1")){
							// Any cat1 end tag clears the flag, so cat2 elements after the
							// matching category ends are not listed.
							targetArea = false;
						}
						break;
				}
    		}
    	}catch(Exception e){}
    	parser.close();
	}
	
    /**
     * Lists the foods of one category from the database, titled with the name passed in, with each
     * food opening the nutrition screen.
     */
    private void showFoods(int cid, String title){
    	setContentView(R.layout.list_of_buttons);
    	
    	initTitleBarButtons();
    	
    	TextView titleTV = (TextView) findViewById(R.id.title);
    	titleTV.setText(title);    	
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());
        
        // open db
        final MyDbAdapter mDbHelper = new MyDbAdapter(this);
    	mDbHelper.open();
    	// setOrder is called before fetchFoods, with _id as its first argument, so that it is in
    	// place for the query.
    	mDbHelper.setOrder("_id", "");
    	
    	// query
    	Cursor c = mDbHelper.fetchFoods(cid + 20000);
    	// moveToFirst runs before the count is known; on an empty cursor it returns false and no
    	// row is read, because the count check below skips the loop.
    	c.moveToFirst();
    	int fid = c.getColumnIndex("_id");
		int fname = c.getColumnIndex("chi");
		// The do-while reads the first row before testing moveToNext, so it is entered only when
		// the cursor holds at least one row.
		if(c.getCount() > 0) do{			
			View row = factory.inflate(R.layout.search_result_row, null);
	        Button nameTV = (Button) row.findViewById(R.id.name);
	        TextView fidTV = (TextView) row.findViewById(R.id.fid);    	        
	        
	        // Final copies keep each listener tied to its own food after the cursor moves on.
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
	        
    		tableLL.addView(row, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}while(c.moveToNext());
		// The cursor is closed before the helper; an empty result leaves the list blank with no
		// message.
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
			case R.id.menu_home:
				Intent intent = new Intent(getApplication(), Main.class);
	        	startActivityForResult(intent, 0);
				break;
			case R.id.menu_about:
				showDialog(Util.DIALOG_ABOUT);
				break;
		}
		// Returns true for every item, handled or not.
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		View aboutV;
		// Only DIALOG_ABOUT, the about dialog, is built here; any other id gives null.
		switch (id){
			case Util.DIALOG_ABOUT:
				aboutV = LayoutInflater.from(this).inflate(R.layout.dialog_about, null);
				dialog = new AlertDialog.Builder(this)
			        .setIcon(android.R.drawable.ic_dialog_info)
					.setView(aboutV)
			        .setTitle(R.string.about)
			        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			            // An empty listener; the positive button dismisses the dialog by default.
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
		
		// RESULT_CLOSE_ALL is passed back up and this screen closes, so repeated drill-downs all
		// unwind together.
		if(resultCode == Util.RESULT_CLOSE_ALL){
			setResult(Util.RESULT_CLOSE_ALL);
			finish();
		}
	}
	
	private void loadAd() {
		// findViewById returns null when the current layout has no adView, and the ad is then
		// skipped.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}	

}
