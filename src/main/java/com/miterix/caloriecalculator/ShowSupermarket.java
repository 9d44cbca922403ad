/*
 * Shows a three-level drill-down over supermarket foods, chosen by the "TYPE" intent extra. "CAT1"
 * lists the top categories from the bundled supermarket XML. "CAT2" lists the subcategories inside
 * one top category. "FOODS" lists the database foods for one subcategory. Each tap starts a new
 * instance of this activity (or ShowNutritionInfo) for a result, so the levels stack up. A
 * RESULT_CLOSE_ALL coming back from any child is passed upward, which unwinds the whole stack.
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

import org.xmlpull.v1.XmlPullParser;

public class ShowSupermarket extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = this.getIntent().getExtras();
		// The type picks one of three screens; any other value leaves no content view set.
		String type = b.getString("TYPE");
		
		if (type.equals("CAT1")) {
			showCategory1();
		}
		else if (type.equals("CAT2")) {
			String engName = b.getString("ENG");
			String chiName = b.getString("CHI");
			showCategory2(chiName, engName);
		}
		else if (type.equals("FOODS")) {
			String name = b.getString("NAME");
			int cid = b.getInt("CID");
			showFoods(cid, name);
		}
		
		// This runs after a show method has called setContentView, so findViewById searches that
		// layout; loadAd skips the ad when the layout has no R.id.adView.
		loadAd();
	}
	
	
	/*
	 * Title Bar buttons
	 */
	private void initTitleBarButtons() {
		// Home button
		Button homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplication(), Main.class);
				// Launched for a result so that a RESULT_CLOSE_ALL from Main reaches
				// onActivityResult here.
				startActivityForResult(i,0);
			}
		});
		
		// Back button
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing returns to the previous drill-down level, which is another instance of
				// this activity or the screen that opened it.
				finish();
			}
		});

		// About button
		try {
			// When the layout lacks R.id.info, findViewById returns null and the
			// NullPointerException from setOnClickListener is caught below, leaving home and back
			// already wired.
			Button infoBtn = (Button) findViewById(R.id.info);
			infoBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(Util.DIALOG_ABOUT);
				}
			});
		}
		catch (Exception e) {
			// just in case info button does not exist
		}
	}
	
	private void showCategory1() {
		setContentView(R.layout.list_of_buttons);
		initTitleBarButtons();
		
		// title
		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(R.string.show_supermarket);
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
		LayoutInflater factory = LayoutInflater.from(this.getBaseContext());
		
		// Attributes are read by position, not by name: attribute 0 is the Chinese name and
		// attribute 1 the English name, so their order in the XML matters.
		XmlPullParser xpp = this.getResources().getXml(R.xml.supermarket);
		try {
			int eventType = xpp.getEventType();
			String tag = null;
					
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName returns null for text and document events, which is why each tag test
				// checks for null first.
				tag = xpp.getName();
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tag != null && tag.equals("cat1")) {
						final String chiName = xpp.getAttributeValue(0);
						final String engName = xpp.getAttributeValue(1);
						View row = factory.inflate(R.layout.search_result_row, null);
						
						Button nameTV = (Button) row.findViewById(R.id.name);
						TextView engNameTV = (TextView) row.findViewById(R.id.eng_name);
						nameTV.setText(chiName);
						engNameTV.setText(engName);
						nameTV.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent i = new Intent(getApplication(), ShowSupermarket.class);
								i.putExtra("TYPE", "CAT2");
								i.putExtra("ENG", engName);
								i.putExtra("CHI", chiName);
								// Both names are passed on; showCategory2 uses the English one to
								// find this category in the XML and the Chinese one as its title.
								startActivityForResult(i, 0);
							}		
						});
						tableLL.addView(row, new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					}
					
					break;
				}
				eventType = xpp.next();
			}
		}
		catch (Exception e) {
		}
	}

	private void showFoods(int cid, String title) {
		setContentView(R.layout.list_of_buttons);
		initTitleBarButtons();
		
		// title
		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(title);
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
		LayoutInflater factory = LayoutInflater.from(this.getBaseContext());
		
		MyDbAdapter mDbHelper = new MyDbAdapter(ShowSupermarket.this);
		mDbHelper.open();
		// The foods are listed in _id order.
		mDbHelper.setOrder("_id", "");
		// The subcategory id is offset by 10000 before the query; for example, cid 5 fetches foods
		// for 10005.
		Cursor c = mDbHelper.fetchFoods(cid + 10000);
		
		c.moveToFirst();
		// Column indexes are looked up once and reused for every row.
		int fid = c.getColumnIndex("_id");
		int fname = c.getColumnIndex("chi");
		// The do-while reads the first row before testing, so it runs only when the category holds
		// at least one food.
		if (c.getCount() > 0) do {
			View row = factory.inflate(R.layout.search_result_row, null);
			Button nameTV = (Button) row.findViewById(R.id.name);
			TextView fidTV = (TextView) row.findViewById(R.id.fid);
			
			// for onClickListener to work
			final String foodName = c.getString(fname);
			final int foodId = c.getInt(fid);
			
			nameTV.setText(foodName);
			fidTV.setText(Integer.toString(foodId));
			
			nameTV.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(getApplication(), ShowNutritionInfo.class);
					i.putExtra("FID", foodId);
					i.putExtra("NAME", foodName);
					startActivityForResult(i, 0);
				}
			});
			tableLL.addView(row, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		} while (c.moveToNext());
		// Every row has been built by now, and the listeners hold only copied values, so the
		// cursor and database can be closed.
		c.close();
		mDbHelper.close();
	}
	
	
	private void showCategory2(String chiName, String engName) {
		setContentView(R.layout.list_of_buttons);
		initTitleBarButtons();
		
		// title
		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(chiName);
		
		LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
		LayoutInflater factory = LayoutInflater.from(this.getBaseContext());
		
		XmlPullParser xpp = this.getResources().getXml(R.xml.supermarket);
		// This flag is true only between the start and end tags of the cat1 element whose
		// attribute 1 equals engName, so only that group's cat2 elements become rows.
		Boolean targetArea = false;
		
		try {
			int eventType = xpp.getEventType();
			String tag = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				tag = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tag != null && tag.equals("cat1")) {
						String attrValue = xpp.getAttributeValue(1);
						if (attrValue != null && attrValue.equals(engName))
							targetArea = true;
					}
					
					if (tag != null && tag.equals("cat2") && targetArea == true) {
						View row = factory.inflate(R.layout.search_result_row, null);
						Button nameTV = (Button) row.findViewById(R.id.name);
						TextView cidTV = (TextView) row.findViewById(R.id.cid);
						// Attribute 0 is the numeric subcategory id as a string, and attribute 1
						// is its display name.
						final String cid = xpp.getAttributeValue(0);
						final String categoryName = xpp.getAttributeValue(1);
						nameTV.setText(categoryName);
						cidTV.setText(cid);
						nameTV.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent i = new Intent(getApplication(), ShowSupermarket.class);
								i.putExtra("TYPE", "FOODS");
								// The id is parsed to an int because showFoods reads it with
								// getInt.
								i.putExtra("CID", Integer.valueOf(cid));
								i.putExtra("NAME", categoryName);
								startActivityForResult(i, 0);
							}
						});
						tableLL.addView(row, new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing the flag at the matching cat1 end tag keeps cat2 elements of later
					// groups off the list.
					if (tag != null && tag.equals("cat1"))
						targetArea = false;
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The two menu items repeat the title-bar home and info buttons.
		switch (item.getItemId()) {
        case R.id.menu_home:
            Intent i = new Intent(getApplication(), Main.class);
    		startActivityForResult(i,0);
            break;
        case R.id.menu_about:
            showDialog(Util.DIALOG_ABOUT);
            break;
		}
		// Returning true marks every item as handled, including ids not listed above.
		return true;
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        // showDialog calls this once per id; an unknown id returns null.
        Dialog dialog = null;

    	switch (id) {
        case Util.DIALOG_ABOUT:
		    LayoutInflater factory = LayoutInflater.from(this);
		    final View about_dialog = factory.inflate(R.layout.dialog_about, null);
        	
            dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(about_dialog)
                .setTitle(R.string.about)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                	// Left empty because the positive button dismisses the dialog by itself.
                	public void onClick(DialogInterface dialog, int whichButton) {
                		// do nothing and auto-dismiss
                    }
                })
                .create();
            break;
        default:
            break;
        }
        return dialog;
    }

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Util.logResult(getClass().getName(), resultCode);
		// A child's RESULT_CLOSE_ALL is set as this activity's result before finishing, so each
		// level closes in turn; all other result codes keep this screen open.
		switch(resultCode) {
		case Util.RESULT_CLOSE_ALL:
			setResult(Util.RESULT_CLOSE_ALL);
			finish();
			break;
		}
	}

	private void loadAd() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		if(adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}	
}
