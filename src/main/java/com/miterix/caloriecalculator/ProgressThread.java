/*
 * Loads the foods table from three XML resources on a background thread inside one transaction and
 * reports progress to a Handler. Each item tag becomes one row whose columns come from its
 * attributes by position, bound through a DatabaseUtils.InsertHelper. Category ids are shifted per
 * resource so the sources do not share cid values. Progress messages carry a percentage in arg1
 * every 1000 rows and a final 100 after the commit, and the caller's handler closes its dialog on
 * that. The thread expects locking to have been switched off by its caller and switches it back on
 * at the end.
 */
package com.miterix.caloriecalculator;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import org.xmlpull.v1.XmlPullParser;

public class ProgressThread extends Thread {
	
	SQLiteDatabase mDb ;
    Handler mHandler;
    Context mContext;
    
    ProgressThread(Handler h, SQLiteDatabase db, Context c) {
        mHandler = h;
        mDb = db;
        mContext = c;
    }
 
    @Override
    public void run() {
    	// One transaction covers all three resources, so other connections see no foods until it
    	// commits and rows are not committed one by one.
    	mDb.beginTransaction();
    	
    	int count = 0;
    	// Row count taken as 100 percent; a count above it would give more than 100.
    	int MAX = 7521;
    	
    	// Column indexes are looked up once so each row only binds by index.
    	DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, "foods");
        final int indexCid = ih.getColumnIndex("cid");
        final int indexSid = ih.getColumnIndex("sid");
        final int indexChi = ih.getColumnIndex("chi");
        final int indexEng = ih.getColumnIndex("eng");
        final int indexBarcode = ih.getColumnIndex("barcode");
        final int indexTotalWeight = ih.getColumnIndex("total_weight");
        final int indexSpp = ih.getColumnIndex("spp");
        final int indexSs = ih.getColumnIndex("ss");
        final int indexEnergy = ih.getColumnIndex("energy");
        final int indexProtein = ih.getColumnIndex("protein");
        final int indexTotalFat = ih.getColumnIndex("total_fat");
        final int indexSaturatedFat = ih.getColumnIndex("saturated_fat");
        final int indexTransFat = ih.getColumnIndex("trans_fat");
        final int indexCarbohydrates = ih.getColumnIndex("carbohydrates");
        final int indexSugars = ih.getColumnIndex("sugars");
        final int indexDietaryFibre = ih.getColumnIndex("dietary_fibre");
        final int indexCholesterol = ih.getColumnIndex("cholesterol");
        final int indexSodium = ih.getColumnIndex("sodium");
        final int indexPotassium = ih.getColumnIndex("potassium");
        final int indexVitaminA = ih.getColumnIndex("vitamin_a");
        final int indexVitaminC = ih.getColumnIndex("vitamin_c");
        final int indexCalcium = ih.getColumnIndex("calcium");
        final int indexIron = ih.getColumnIndex("iron");
    	
    	final int[] resIdArr = { R.xml.restaurant_item, R.xml.supermarket_item, R.xml.cfs_item };
		for (int i=0; i<resIdArr.length; i++) {
			int offset = 0;
			// restaurant_item keeps its cid, supermarket_item adds 10000 and cfs_item 20000; cid 3
			// from supermarket_item is stored as 10003.
			switch (resIdArr[i]) {
    		case R.xml.cfs_item:
    			offset = 20000;
    			break;
    		case R.xml.supermarket_item:
    			offset = 10000;
    			break;
    		}
    		
    		XmlPullParser parser = mContext.getResources().getXml(resIdArr[i]);
    		try {
                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String tagName = parser.getName();

                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName != null) {
                            if (tagName.equals("item")) {
                            	ih.prepareForInsert();
                            	// Attribute order is fixed: 0 sid, 1 cid, 2 chi, 3 eng, then
                            	// barcode through iron at 4 to 22. A non-numeric sid or cid makes
                            	// Integer.valueOf throw, which ends this resource through the
                            	// catch.
                            	ih.bind(indexSid, Integer.valueOf(parser.getAttributeValue(0)));
                            	ih.bind(indexCid, Integer.valueOf(parser.getAttributeValue(1)) + offset);
                            	ih.bind(indexChi, parser.getAttributeValue(2));
                            	ih.bind(indexEng, parser.getAttributeValue(3));
                            	ih.bind(indexBarcode, parser.getAttributeValue(4));
                            	ih.bind(indexTotalWeight, parser.getAttributeValue(5));
                            	ih.bind(indexSpp, parser.getAttributeValue(6));
                            	ih.bind(indexSs, parser.getAttributeValue(7));
                            	ih.bind(indexEnergy, parser.getAttributeValue(8));
                            	ih.bind(indexProtein, parser.getAttributeValue(9));
                            	ih.bind(indexTotalFat, parser.getAttributeValue(10));
                            	ih.bind(indexSaturatedFat, parser.getAttributeValue(11));
                            	ih.bind(indexTransFat, parser.getAttributeValue(12));
                            	ih.bind(indexCarbohydrates, parser.getAttributeValue(13));
                            	ih.bind(indexSugars, parser.getAttributeValue(14));
                            	ih.bind(indexDietaryFibre, parser.getAttributeValue(15));
                            	ih.bind(indexCholesterol, parser.getAttributeValue(16));
                            	ih.bind(indexSodium, parser.getAttributeValue(17));
                            	ih.bind(indexPotassium, parser.getAttributeValue(18));
                            	ih.bind(indexVitaminA, parser.getAttributeValue(19));
                            	ih.bind(indexVitaminC, parser.getAttributeValue(20));
                            	ih.bind(indexCalcium, parser.getAttributeValue(21));
                            	ih.bind(indexIron, parser.getAttributeValue(22));
                            	ih.execute();
                            	
                            	// update progress
                            	count++;
                            	// Example: at count 3000, arg1 is 300000 / 7521 = 39 by integer
                            	// division.
                            	if (count%1000 == 0) {
                            		Message m = mHandler.obtainMessage();
	                                m.arg1 = count * 100 / MAX;
	                                mHandler.sendMessage(m);
                            	}
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                // a parse error skips the rest of this resource
            }
    	}
		
		// Commits even when a resource stopped early on an exception, keeping every row inserted
		// before it.
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
		ih.close();
    	// Undoes the setLockingEnabled(false) made in xmlToDb before this thread started.
    	mDb.setLockingEnabled(true);
    	
    	Message m = mHandler.obtainMessage();
        // Sent after the commit, so the dialog closes only once the foods are stored, even when
        // the last rows did not reach another multiple of 1000.
        m.arg1 = 100;
        mHandler.sendMessage(m);
    }
}
