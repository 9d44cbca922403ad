/*
 * Wraps the app's SQLite database: a foods catalog, a sport table with MET values, and a
 * fitness_plan log of weights with creation times. open() must be called before any query, since
 * it sets mDb through DatabaseHelper. When the database is first created the helper builds the
 * three tables, loads sport rows from an XML resource on the calling thread, then hands the foods
 * load to a ProgressThread that fills it in the background behind a non-cancelable progress
 * dialog.
 */
package com.miterix.caloriecalculator;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public class MyDbAdapter {
	private static final String DATABASE_NAME = "nutrition_info_db";
	/**
	 * Raising this runs onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String TAG = "MyDbAdapter";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	private String orderBy = "chi";
	private String orderDirection = "";

	static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Kept for xmlToDb, which needs it for resources and for the progress dialog.
		 */
		private Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Util.printLog(TAG, "DatabaseHelper: onCreate");

			// Every nutrient column is text, so values are stored as the XML gives them, not as
			// numbers.
			db.execSQL("CREATE TABLE IF NOT EXISTS foods ("
					+ "_id \t\tinteger primary key autoincrement, "
					+ "cid\t\tinteger not null, " + "sid\t\tinteger not null, "
					+ "chi \t\ttext not null, "
					+ "eng \t\ttext not null, "
					+ "barcode \ttext not null, "
					+ "total_weight text not null, "
					+ "spp \t\ttext not null, "
					+ "ss \t\ttext not null, "
					+ "energy \ttext not null, "
					+ "protein \ttext not null, "
					+ "total_fat\ttext not null, "
					+ "saturated_fat text not null, "
					+ "trans_fat\ttext not null, "
					+ "carbohydrates text not null, "
					+ "sugars\t\ttext not null, "
					+ "dietary_fibre text not null, "
					+ "cholesterol text not null, "
					+ "sodium\t\ttext not null, "
					+ "potassium\ttext not null, "
					+ "vitamin_a \ttext not null, "
					+ "vitamin_c\ttext not null, "
					+ "calcium\ttext not null, "
					+ "iron \t\ttext not null " + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS sport ("
					+ "_id \t\tinteger primary key autoincrement, "
					+ "chi \t\ttext not null, "
					+ "eng \t\ttext not null, "
					+ "met\t\tfloat not null default 0, "
					+ "position\tinteger not null "
					+ ");");
			
			// createtime has a default, but createFitnessPlan always supplies its own timestamp.
			db.execSQL("CREATE TABLE IF NOT EXISTS fitness_plan ("
					+ "_id \t\tinteger primary key autoincrement, "
					+ "weight \tfloat not null default 0, "
					+ "unit \t\ttext not null, "
					+ "createtime timestamp NOT NULL default CURRENT_TIMESTAMP " 
					+ ");");

			this.xmlToDb(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// fitness_plan is not dropped and onCreate's IF NOT EXISTS leaves it, so weight
			// history survives an upgrade while foods and sport are rebuilt.
			db.execSQL("DROP TABLE IF EXISTS foods");
			db.execSQL("DROP TABLE IF EXISTS sport");

			onCreate(db);
		}

		public void xmlToDb(SQLiteDatabase db) {
			XmlPullParser parser = context.getResources().getXml(
					R.xml.sport);
			try {
				int eventType = parser.getEventType();
				// position numbers sport rows 1, 2, 3 and so on in the document order of the row
				// tags.
				int position = 1;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName = parser.getName();

					switch (eventType) {
					case XmlPullParser.START_TAG:

						if (tagName != null && tagName.equals("row")) {
							ContentValues cv = new ContentValues();
							// Attributes are read by index: 1 is the MET value and 0 the name. A
							// value Float cannot parse ends the loop through the catch, keeping
							// rows already inserted.
							cv.put("met", Float.valueOf(parser.getAttributeValue(1)));
							cv.put("chi", parser.getAttributeValue(0));
							cv.put("eng", parser.getAttributeValue(0));
							cv.put("position", position++);
							db.insert("sport", null, cv);
							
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
				Log.e(TAG, e.getMessage());
			}

			// Locking is switched off for the bulk load; ProgressThread switches it back on when
			// it finishes.
			db.setLockingEnabled(false);

			final ProgressDialog pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage(context.getString(R.string.init_database));
			pd.setCancelable(false);
			pd.show();

			// The Handler binds to the looper of the thread running onCreate, so progress reaches
			// the dialog on that thread; arg1 is a percentage and 100 or more dismisses the
			// dialog.
			final Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					pd.setProgress(msg.arg1);
					if (msg.arg1 >= 100){
						pd.dismiss();
					}
					return false;
				}
			});
			ProgressThread progressThread = new ProgressThread(handler,
					db, context);
			// onCreate returns while this thread is still inserting foods, which become visible
			// only when its single transaction commits.
			progressThread.start();
		}
	}

	public MyDbAdapter(Context ctx) {
		this.mCtx = ctx;
		this.orderBy = "chi";
		this.orderDirection = "";
	}

	public MyDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// getWritableDatabase runs onCreate or onUpgrade when needed, so the first open starts the
		// import.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	
	public long createFitnessPlan(Double weight, String unit) {
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		ContentValues cv = new ContentValues();
		cv.put("weight", weight);
		cv.put("unit", unit);
		// Stored as Timestamp.toString text, date first, so the ORDER BY createtime queries follow
		// insertion time.
		cv.put("createtime", ts.toString());

		return mDb.insert("fitness_plan", null, cv);
	}
	
	public Double fetchCurrentWeight() throws SQLException {
		// Newest row first, with _id breaking ties; column 1 is weight in the table's column
		// order.
		Cursor c = mDb.rawQuery("SELECT * FROM fitness_plan ORDER BY createtime DESC, _id DESC ", null);
		c.moveToFirst();
		Double weight = c.getDouble(1);
		c.close();
		return weight;
	}
	
	public Cursor fetchFitnessPlan(int cid) throws SQLException {
		return mDb.rawQuery("SELECT * FROM fitness_plan ORDER BY createtime ASC ", null);
	}
	
	public String fetchStartDate() {
		// date() cuts createtime to its YYYY-MM-DD part; the oldest row gives the start date.
		Cursor c = mDb.rawQuery("SELECT date(createtime) FROM fitness_plan ORDER BY createtime ASC ", null);
		c.moveToFirst();
		String startDate = c.getString(0);
		c.close();
		return startDate;
	}
	//delete_plan
	public boolean deleteFitnessPlans() {
		return mDb.delete("fitness_plan", "", null) > 0;
	}
	
	public boolean isTodayRecordExist() {
		Cursor c = mDb.rawQuery("SELECT date(createtime) FROM fitness_plan ORDER BY createtime DESC ", null);
		// With no record there is none for today.
		if (!c.moveToFirst()) {
			c.close();
			return false;
		}
		
		String latestDate = c.getString(0);
		c.close();
		// Removes the dashes from YYYY-MM-DD so the value compares as a YYYYMMDD integer with
		// today's date.
		latestDate = latestDate.substring(0, 4) + latestDate.substring(5, 7) + latestDate.substring(8, 10);
		
		Calendar now = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String today = sdf.format(now.getTime());
		
		// True when the newest record is dated today or later by the device's calendar.
		return (Integer.valueOf(today) <= Integer.valueOf(latestDate));
	}

	public Cursor fetchSports() {
		// Highest MET first, ties ordered by chi ascending.
		return mDb.rawQuery("SELECT * FROM sport ORDER BY met DESC, chi ASC ", null);
	}
	
	public Cursor fetchSportSuggestion(Double weight, Double calorie, boolean ignoreTimeLimit) {
		// Example: calorie 300 and weight 60 give minMET 18000/3600 = 5 and maxMET 18000/900 = 20;
		// the formulas equal calorie*60/(weight*minutes) with 60 and with 15 minutes.
		Double minMET = (calorie * 60) / (weight * 60);
		Double maxMET = (calorie * 60) / (15 * weight);
		
		Util.printLog("MDA", 
				"calorie=[" + calorie + "], weight=[" + weight + "], minMET=[" + minMET + "], maxMET=[" + maxMET + "]");
		// ignoreTimeLimit drops the lower bound, so only maxMET limits the rows.
		return ignoreTimeLimit?
				mDb.rawQuery("SELECT * FROM sport WHERE met<=" + maxMET + " ORDER BY met DESC ", null):
				mDb.rawQuery("SELECT * FROM sport WHERE met>=" + minMET + " AND met<=" + maxMET + " ORDER BY met DESC ", null);
	}
	
	public Cursor fetchFoods(int cid) throws SQLException {
		// cid values carry the per-resource offset ProgressThread adds, so cid 3 from
		// supermarket_item is looked up as 10003.
		return mDb.rawQuery("SELECT * FROM foods WHERE cid=" + cid + " ORDER BY chi ASC", null);
	}

	public Cursor fetchFoods(String keyword) throws SQLException {
		// The keyword is bound as a parameter between % wildcards, so it matches anywhere in chi
		// or eng.
		String pattern = "%" + keyword + "%";
		return mDb.rawQuery("SELECT * FROM foods WHERE chi like ? OR eng like ? ORDER BY chi ASC",
				new String[] { pattern, pattern });
	}

	public Cursor fetchFood(int fid) throws SQLException {
		return mDb.rawQuery("SELECT * FROM foods WHERE _id=" + fid, null);
	}

	public void setOrder(String by, String direction) {
		this.orderBy = by;
		this.orderDirection = direction;
	}

	public String getOrderBy() {
		return this.orderBy;
	}

	public String getOrderDirection() {
		return this.orderDirection;
	}
}
