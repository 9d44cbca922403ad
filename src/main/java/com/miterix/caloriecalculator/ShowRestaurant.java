/*
 * Lets the user drill down through restaurants to their foods, reusing one activity for three
 * levels chosen by the TYPE extra. SHOP lists every shop element in the restaurant XML resource,
 * CATEGORY lists the category elements inside the shop whose second attribute matches ENG, and
 * FOODS lists the database rows fetched for a category id. Each row's button starts the next level
 * for a result: another ShowRestaurant, or finally ShowNutritionInfo. The screens therefore form a
 * stack that onActivityResult can close level by level on RESULT_CLOSE_ALL. Every level shares the
 * list_of_buttons layout, title bar buttons, options menu, about dialog and ad banner.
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
import android.util.Log;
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

public class ShowRestaurant extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The level needs different extras: SHOP needs no further keys, CATEGORY reads ENG and CHI
        // as showShop puts them, and FOODS reads CID and NAME as showCategory puts them. A TYPE
        // matching none of the three sets no layout.
        Bundle extras = getIntent().getExtras();
        String type = extras.getString("TYPE");
        if (type.equals("SHOP")) {
            showShop();
        } else if (type.equals("CATEGORY")) {
            String engName = extras.getString("ENG");
            String chiName = extras.getString("CHI");
            showCategory(chiName, engName);
        } else if (type.equals("FOODS")) {
            String name = extras.getString("NAME");
            int cid = extras.getInt("CID");
            showFoods(cid, name);
        }
        // Runs after the show method because the ad view is looked up in the layout that method
        // set.
        loadAd();
    }

    private void initTitleBarButtons() {
        Button homeBtn = (Button) findViewById(R.id.home);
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

        // A layout without an info view makes findViewById return null; the exception from the
        // call on it is swallowed, leaving the screen usable without that button.
        try {
            Button infoBtn = (Button) findViewById(R.id.info);
            infoBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showDialog(Util.DIALOG_ABOUT); // about dialog
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds the top level: one row for each shop start tag in R.xml.restaurant, read with a pull
     * parser until END_DOCUMENT.
     */
    private void showShop() {
        setContentView(R.layout.list_of_buttons);
        initTitleBarButtons();

        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(R.string.show_restaurant);

        LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());

        XmlResourceParser parser = getResources().getXml(R.xml.restaurant);

        try {
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {

                // getName returns null for events that are not tags, such as text, hence the null
                // check before equals.
                String tagName = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (tagName != null && tagName.equals("shop")) {
                        // Attributes are read by position, not by name: the first becomes the
                        // button label and the second the line under it, and both are passed on as
                        // CHI and ENG. Swapping their order in the XML would swap them on screen
                        // and in the extras.
                        final String chiName = parser.getAttributeValue(0);
                        final String engName = parser.getAttributeValue(1);

                        View row = factory.inflate(R.layout.search_result_row,
                                null);
                        Button nameTV = (Button) row.findViewById(R.id.name);
                        TextView engNameTV = (TextView) row
                                .findViewById(R.id.eng_name);

                        nameTV.setText(chiName);
                        engNameTV.setText(engName);

                        // chiName and engName are final so that each listener keeps its own row's
                        // values; a click opens the CATEGORY level for this shop.
                        nameTV.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(getApplication(),
                                        ShowRestaurant.class);
                                intent.putExtra("TYPE", "CATEGORY");
                                intent.putExtra("ENG", engName);
                                intent.putExtra("CHI", chiName);
                                startActivityForResult(intent, 0);
                            }
                        });

                        tableLL.addView(row, new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT));
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // A parse error ends the loop early, keeps the rows already added and is only logged.
            Log.e("ShowShop", e.getMessage());
        }
        // Reached whether or not the loop threw, since the catch does not rethrow.
        parser.close();
    }

    /**
     * Lists the foods of category cid from the database, each row showing the chi column on its
     * button and the food id in a separate TextView.
     */
    private void showFoods(int cid, final String title) {
        setContentView(R.layout.list_of_buttons);
        initTitleBarButtons();

        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(title);

        LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());

        MyDbAdapter mDbHelper = new MyDbAdapter(this);
        mDbHelper.open();
        mDbHelper.setOrder("_id", "");
        Cursor c = mDbHelper.fetchFoods(cid);
        c.moveToFirst();

        // Column indices are looked up once, outside the loop, and reused for every row.
        int fid = c.getColumnIndex("_id");
        int fname = c.getColumnIndex("chi");

        // The do-while handles the current row before the first moveToNext, so it runs only when
        // the cursor holds a row.
        if (c.getCount() > 0) do {
            View row = factory.inflate(R.layout.search_result_row, null);
            Button nameTV = (Button) row.findViewById(R.id.name);
            TextView fidTV = (TextView) row.findViewById(R.id.fid);

            // Copied into finals so that each row's listener keeps its own id and name after the
            // cursor moves on and is closed.
            final int foodId = c.getInt(fid);
            final String foodName = c.getString(fname);
            nameTV.setText(foodName);
            fidTV.setText(Integer.toString(foodId));
            nameTV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getApplication(),
                            ShowNutritionInfo.class);
                    // FID and NAME are the keys ShowNutritionInfo.onCreate reads.
                    intent.putExtra("FID", foodId);
                    intent.putExtra("NAME", foodName);
                    startActivityForResult(intent, 0);
                }
            });
            tableLL.addView(row, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        } while (c.moveToNext());
        c.close();
        mDbHelper.close();
    }

    /**
     * Lists the categories of the shop whose second attribute equals engName by scanning the whole
     * XML again; chiName becomes the title.
     */
    private void showCategory(String chiName, String engName) {
        setContentView(R.layout.list_of_buttons);
        initTitleBarButtons();

        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(chiName);

        LinearLayout tableLL = (LinearLayout) findViewById(R.id.tbody);
        LayoutInflater factory = LayoutInflater.from(getBaseContext());

        XmlResourceParser parser = getResources().getXml(R.xml.restaurant);
        // targetArea is true only between the start and end tags of the matching shop, so only
        // categories nested in it produce rows. For example, with engName "X", a shop whose second
        // attribute is "X" sets the flag, each category inside it adds a row, and that shop's end
        // tag clears the flag before the next shop.
        Boolean targetArea = false;

        try {
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                    .next()) {

                String tagName = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (tagName != null) {
                        if (tagName.equals("shop")) {
                            String attrValue = parser.getAttributeValue(1);
                            if (attrValue != null && attrValue.equals(engName)) {
                                targetArea = true;
                            }
                        }
                        if (tagName.equals("category") && targetArea) {

                            View row = factory.inflate(R.layout.search_result_row, null);
                            final Button nameTV = (Button) row.findViewById(R.id.name);
                            final TextView cidTV = (TextView) row.findViewById(R.id.cid);

                            // The first attribute is the category id, kept as a string and shown
                            // in the cid TextView; the second is the label and the next screen's
                            // title.
                            final String cid = parser.getAttributeValue(0);
                            final String categoryName = parser.getAttributeValue(1);

                            nameTV.setText(categoryName);
                            cidTV.setText(cid);

                            nameTV.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            getApplication(),
                                            ShowRestaurant.class);
                                    intent.putExtra("TYPE", "FOODS");
                                    // The id string is converted to an integer only when the row
                                    // is clicked, for the CID extra that showFoods receives.
                                    intent.putExtra("CID", Integer.valueOf(cid));
                                    intent.putExtra("NAME", categoryName);
                                    startActivityForResult(intent, 0);
                                }
                            });

                            tableLL.addView(row, new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Any shop end tag clears the flag, so categories of later shops are not
                    // listed.
                    if (tagName != null && tagName.equals("shop")) {
                        targetArea = false;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("ShowArea2", e.getMessage());
        }
        parser.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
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

    @Override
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
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                }
                            }).create();

            break;
        }

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Util.logResult(getClass().getName(), resultCode);
        // A child finishing with RESULT_CLOSE_ALL makes this level pass it up and close too, so
        // every level in the chain closes in turn.
        if (resultCode == Util.RESULT_CLOSE_ALL) {
            // setResult precedes finish so that the parent level receives RESULT_CLOSE_ALL.
            setResult(Util.RESULT_CLOSE_ALL);
            finish();
        }
    }

    private void loadAd() {
        AdView adView = (AdView) findViewById(R.id.adView);
        // A layout without an adView gives null here, and the ad request is skipped.
        if (adView != null) {
            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }
    }

}
